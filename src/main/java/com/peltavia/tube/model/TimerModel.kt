package com.peltavia.tube.model

/**
 * A row of the `timer` table: watch time waiting to be uploaded. The list is sent as Gson JSON,
 * so the property names are the keys the server receives.
 *
 * `secs` holds the encrypted seconds while stored and is replaced by the decrypted text just
 * before upload. `id` 0 makes the DAO assign a new key; `sent` 0 means not uploaded yet.
 */
class TimerModel(val videoId: Int, var secs: String?, val video_type: String?) {
    var id: Int = 0
    var sent: Int = 0
}
