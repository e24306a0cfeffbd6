package com.peltavia.tube.response

/**
 * No code reads a member of this reply yet.
 */
class PurchaseResponse : BaseResponse()
