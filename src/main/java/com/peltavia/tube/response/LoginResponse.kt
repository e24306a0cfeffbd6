package com.peltavia.tube.response

/**
 * The login reply is the UserResponse that AppApi.login returns (user and errorCode included).
 */
typealias LoginResponse = UserResponse

/**
 * The success test as a property (`response.isSuccess`), as the login, season and player screens read it;
 * the same test as BaseResponse?.isSuccess().
 */
val BaseResponse?.isSuccess: Boolean
    get() = this != null && !hasError()
