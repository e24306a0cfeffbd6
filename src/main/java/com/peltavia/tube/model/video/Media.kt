package com.peltavia.tube.model.video

/**
 * One media item of the video host, as VideoApi.getMediaInfo asks for it
 * (fields=media.stream_data,media.free_available). The property names are the JSON keys.
 */
class Media {
    var free_available: Boolean = false
    var stream_data: StreamData? = null

    class StreamData {
        var streams: List<Stream>? = null
    }

    class Stream {
        var url: String? = null
    }
}
