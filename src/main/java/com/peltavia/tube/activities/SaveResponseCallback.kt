/*
 * Retrofit callback that stores the returned user in the app helper when the body is marked
 * successful; failures change nothing.
 */
package com.peltavia.tube.activities

import com.peltavia.tube.App
import com.peltavia.tube.response.UserResponse
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class SaveResponseCallback : Callback<UserResponse> {

    override fun onFailure(call: Call<UserResponse>, t: Throwable) {

    }

    override fun onResponse(call: Call<UserResponse>, response: Response<UserResponse>) {
        // Retrofit gives a null body for non-2xx responses, hence the null check.
        val body: UserResponse? = response.body();
        if (body != null && body.isSuccess()) {
            App.getInstance().helper.user = body.user;
        }
    }

}
