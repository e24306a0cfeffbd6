package com.peltavia.tube.activities

import com.peltavia.tube.response.BaseResponse
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
* Callback that ignores the result of the request.
*/
class EmptyResponseCallback : Callback<BaseResponse> {
    /**
     * Failures are dropped silently, so callers get no error or retry signal.
     */
    override fun onFailure(call: Call<BaseResponse>, t: Throwable) {}

    override fun onResponse(call: Call<BaseResponse>, response: Response<BaseResponse>) {}
}
