/*
 * Retrofit callback that marks the token as sent once any response arrives, whatever its status or
 * body; network failures leave the flag unchanged.
 */
package com.peltavia.tube.activities

import com.peltavia.tube.App
import com.peltavia.tube.response.BaseResponse
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class TokenSentCallback : Callback<BaseResponse> {

    override fun onFailure(call: Call<BaseResponse>, t: Throwable) {

    }

    override fun onResponse(call: Call<BaseResponse>, response: Response<BaseResponse>) {
        App.getInstance().helper.isTokenSent = true

    }

}
