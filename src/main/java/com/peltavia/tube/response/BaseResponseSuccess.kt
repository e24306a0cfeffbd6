package com.peltavia.tube.response

/*
 * The success test under the names some callers import (com.peltavia.tube.response.isSuccess and
 * isSuccessful). Both accept a null reply, which is never a success. On a non-null reply the member
 * BaseResponse.isSuccess() is the same test.
 */

fun BaseResponse?.isSuccess(): Boolean = this != null && !hasError()

fun BaseResponse?.isSuccessful(): Boolean = this != null && !hasError()
