package com.peltavia.tube.response

import com.peltavia.tube.model.UpcomingModel

/**
 * A page of the release schedule. This reply has its own `success` flag, which is what
 * UpcomingFragment checks.
 */
class UpcomingResponse : BaseResponse() {
    val success: Boolean = false
    val data: List<UpcomingModel>? = null
}
