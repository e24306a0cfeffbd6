package com.peltavia.tube.model.youtube

/**
 * One row of the trend list: a video (itemType 0) or a date header (itemType 3), with the video's
 * snippet as the server sends it.
 */
class YoutubeItem {
    var itemType: Int = 0
    var snippet: Snippet? = null

    class Snippet {
        var publishedAt: String? = null

        // The title and pictures (YoutubeVideoPlayerActivity and the trend list's rows).
        var title: String? = null
        var thumbnails: Thumbnails? = null
    }

    // The video's id (what getTrendVideoData and likeVideo take), and the pictures as the
    // video sites send them (snippet.thumbnails.default/medium/high.url).
    var id: String? = null

    class Thumbnails {
        var default: Thumbnail? = null
        var medium: Thumbnail? = null
        var high: Thumbnail? = null
    }

    class Thumbnail {
        var url: String? = null
    }

    /** The largest picture the item has, or null. */
    fun imageUrl(): String? {
        val pictures = snippet?.thumbnails ?: return null
        return pictures.high?.url ?: pictures.medium?.url ?: pictures.default?.url
    }
}
