package com.peltavia.tube.model

/**
 * A push message's content: the JSON under the "json" key of an FCM data message, read by Gson
 * (firebase/MyFirebaseMessagingService) and shown by helper/NotificationHelper.
 *
 * - type: one of the TYPE_ constants; it picks the preference that may mute the message and the
 *   picture shown (the episode's, the anime's or image).
 * - minVersion / maxVersion: the app versions (version code) the message is for; null is no bound.
 * - allowNotAnime: shown even when the app's anime content is off.
 * - videosModel / animeModel: the episode or anime the message carries; it is stored locally.
 * - title / message: the notification's text (when absent, the episode's or anime's titles).
 */
class NotificationModel {
    var type: Int = 0
    var allowNotAnime: Boolean = false
    var minVersion: Int? = null
    var maxVersion: Int? = null
    var videosModel: EpisodeModel? = null
    var animeModel: AnimeModel? = null
    var image: String? = null
    var title: String? = null
    var message: String? = null

    companion object {
        const val TYPE_NEW_EPISODE = 1
        const val TYPE_NEW_ANIME = 2
        const val TYPE_DUB = 3
        const val TYPE_PUBLIC = 4
    }
}
