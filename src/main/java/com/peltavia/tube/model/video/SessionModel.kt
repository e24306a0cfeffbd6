package com.peltavia.tube.model.video

/**
 * The session VideoApi.startSession opens; its id is what getMediaInfo takes as session_id.
 * The property name is the JSON key.
 */
class SessionModel {
    var session_id: String? = null
}
