package com.peltavia.tube.response

/**
 * A reply whose payload is one `data` value of type [T].
 */
class ApiResponse<T> : BaseResponse() {
    val data: T? = null
}
