package com.peltavia.tube.helper

import com.peltavia.tube.response.BaseResponse
import unnamed.Extensions

/**
 * A backend call that never throws: see Extensions.safeApi (a failure comes back as a reply with
 * code 503).
 */
suspend inline fun <reified T : BaseResponse> safeApi(noinline block: suspend () -> T): T = Extensions.safeApi(block)
