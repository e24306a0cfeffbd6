package com.peltavia.tube.response

/** A reply that carries only its status (code and message). */
typealias StatusResponse = BaseResponse

/** A reply with one `data` payload (see ApiResponse). */
typealias DataResponse<T> = ApiResponse<T>
