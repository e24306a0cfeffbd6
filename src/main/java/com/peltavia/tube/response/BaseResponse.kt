package com.peltavia.tube.response

/**
 * The fields every backend reply carries. Subclasses add the payload.
 *
 * `code` 0 is taken as success and anything else as an error: 1 is the server's invalid-session
 * code (see showResponseError) and 503 the code the callers give a reply they had to make up after
 * a failed request. A reply without a `code` key (as from the third-party host LinkHelper reads
 * into ApiResponse) therefore counts as a success.
 *
 * `code` and `message` stay settable and the class keeps a public no-arg constructor, because the
 * callers build fallback replies with `X().apply { code = 503; message = "…" }` or
 * `X::class.java.newInstance()`.
 */
open class BaseResponse {
    var code: Int = 0
    var message: String? = null

    fun code(): Int = code

    fun message(): String? = message

    fun hasError(): Boolean = code != 0

    fun isSuccess(): Boolean = !hasError()
}
