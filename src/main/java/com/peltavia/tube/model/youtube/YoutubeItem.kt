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
    }
}
