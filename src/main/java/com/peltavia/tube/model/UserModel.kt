package com.peltavia.tube.model

/**
 * The signed-in user, as the server returns it and as PlaybackPreferences keeps it (Gson JSON).
 * `token` and `backupToken` are the tokens for the video host's media requests.
 */
class UserModel {
    var userId: Int = 0
    var authToken: String? = null
    var name: String? = null
    var image: String? = null
    var token: String? = null
    var backupToken: String? = null

    // The permission flag as the server sends it. Its key is a guess (the field name); until the
    // real one is known it stays false and the add-episode menus stay hidden.
    private var canAddEpisode: Boolean = false

    fun canAddEpisode(): Boolean = canAddEpisode
}
