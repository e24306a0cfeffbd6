/*
 * Shows a long Toast that reports a failed or missing response, with text chosen from the
 * response's code() and message() and the caller's optional message. The check and the Toast both
 * run inside a coroutine on the main dispatcher, so callers on any thread can use it.
 */
package com.peltavia.tube.response

import android.widget.Toast
import com.peltavia.tube.App
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

fun BaseResponse?.showResponseError(message:String? = null) {
    // Main.immediate runs the block at once when the caller is already on the main thread, and
    // otherwise posts it there, because a Toast must be shown from the main thread.
    GlobalScope.launch(Dispatchers.Main.immediate) {
        if (this@showResponseError != null) {
            // With code 1, a non-null message() wins over the fixed session text, and the caller's
            // message argument is not used.
            if (code() == 1) {
                Toast.makeText(
                    App.instance.applicationContext,
                    message()
                        ?: "Invalid session please logout and login again!",
                    Toast.LENGTH_LONG
                ).show()
            } else {
                // For any other code, a null or empty message() falls back to the caller's message
                // and then to the generic text.
                if (message().isNullOrEmpty()) {
                    Toast.makeText(
                        App.instance.applicationContext,
                        message ?: "Something went wrong! Please try again later!",
                        Toast.LENGTH_LONG
                    )
                        .show()
                } else {
                    Toast.makeText(
                        App.instance.applicationContext,
                        message(),
                        Toast.LENGTH_LONG
                    ).show()
                }
            }
        } else {
            // With a null receiver there is no server text, so only the caller's message or the
            // generic text can be shown.
            Toast.makeText(
                App.instance.applicationContext,
                message ?: "Something went wrong! Please try again later!",
                Toast.LENGTH_LONG
            )
                .show()
        }
    }
}
