package com.peltavia.tube.model.video

/**
 * The envelope of every reply of the video host's API (VideoApi): `error`, a text `code`
 * ("ok", "forbidden", …) and the payload in `data`.
 */
open class VideoBaseResponse<T> {
    var error: Boolean = false
    var code: String? = null
    var data: T? = null
}
