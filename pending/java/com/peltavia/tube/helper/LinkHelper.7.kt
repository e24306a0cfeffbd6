package com.peltavia.tube.helper

import com.peltavia.tube.App
import com.peltavia.tube.model.video.Media
import com.peltavia.tube.model.video.VideoBaseResponse
import kotlinx.coroutines.ar
import unnamed.cwn

class LinkHelper {
    private var linkRequest: LinkRequest? = null
    private var job: ar<Unit>? = null
    private var isLoading = false

    suspend fun extractLinksFromApi(request: LinkRequest) {
        // Without a wrapper nothing is delivered.
        val wrapper = request.wrapperModel ?: return
        if (!wrapper.anime1Id.isNullOrBlank()) {
            val link = getAnime1Link(wrapper.anime1Id)
            if (!link.isNullOrBlank()) {
                val model = LinkInfoModel(request, wrapper.anime1Id!!).setResult(link, 720)
                deliverResult(model, KEY_ANIME1)
            }
        }
        // This runs whether or not the anime1 link was delivered, so one request can deliver two
        // results, at 720 and then at 480.
        if (wrapper.animeplusId.isNullOrBlank()) return
        val link = getAnimePlusLink(wrapper.animeplusId)
        if (!link.isNullOrBlank()) {
            val model = LinkInfoModel(request, wrapper.animeplusId!!).setResult(link, 480)
            deliverResult(model, KEY_ANIME_PLUS)
        }
    }

    suspend fun getStreamMangoVideoLinkByAnime9Id(id: String?): String? {
        val fetchedId = getLinkFromAnim9(id)
        return getVideoLinkFromStreaMangoWithWebView(fetchedId)
    }

    /**
     * A null id gives null. "abc" gives the embed prefix followed by "abc".
     */
    private fun buildStreamangoUrl(id: String?) = id?.let { STREAMANGO_VIDEO_URL_PREFIX + it }

    suspend fun getVideoLinkFromStreaMangoWithWebView(id: String?): String? {
        id ?: return null
        val results = parseFromWeb(id, 1)
        return results.data1
    }

    suspend fun getVideoLinkFromCrunchId(cId: Int, bToken: String? = null): String {
        cwn.a("cruncId: $cId")
        // Non-positive ids return "" without any request.
        if (cId <= 0) return ""
        // Any failure of the request is turned into a 503 error response
        val videoResponse: VideoBaseResponse<Media>? = try {
            // The token is taken from bToken, then the user token, then an empty string.
            ApiClient.get().getMediaInfo(
                "media.stream_data,media.free_available",
                cId,
                bToken ?: App.helper.user.token ?: "",
                "enUS",
                "448",
            )
        } catch (e: Exception) {
            cwn.a(e, "Extensions#videoSafeApi")
            VideoBaseResponse<Media>().apply {
                error = true
                code = "503"
            }
        }

        // Retry once with the backup token when the given one is refused
        if (videoResponse?.code == "forbidden") {
            val token = App.helper.user.backupToken
            // The retry passes the backup token as bToken, so the nested call never retries again.
            // A refused token that the caller passed in is not replaced.
            if (!token.isNullOrBlank() && bToken.isNullOrBlank()) {
                return getVideoLinkFromCrunchId(cId, token)
            }
        }

        // Exceptions were already turned into a response, so this only covers the call returning
        // null.
        if (videoResponse == null) {
            if (App.fetch.debugEnabled) {
                val vi = linkRequest?.videoId ?: 0
                DebugLogHelper.sendVideoLogs(
                        vi,
                        "getVideoLinkFromCrunchId#Exception:" +
                                "\n" +
                                "linkRequest: " +
                                linkRequest +
                                ", crunchId: " +
                                cId
                )
            }
            return ""
        }

        val media = videoResponse.data
        // Missing media, media that is not free, or no streams all yield an empty string, never
        // null.
        return if (
                media == null || !media.free_available || media.stream_data?.streams.isNullOrEmpty()
        ) {
            ""
        } else {
            // Only the first stream is used. The check above guarantees the list is non-empty
            // here.
            val stream = media.stream_data!!.streams!![0]
            if (stream.url.isNullOrEmpty()) "" else stream.url!!
        }
    }

    interface LinkResultCallback {
        fun onLinkInfo(model: LinkInfoModel?)
    }

    inner class AnimePlusModel {
        private var sub: String? = null
        private var source: String? = null
        private var link: String? = null
        private var quality: String? = null
        private var filename: String? = null
        val link1: String?
            get() = link
        override fun toString(): String {
            return "AnimePlusModel [sub = $sub, source = $source, link = $link, quality = $quality, filename = $filename]"
        }
    }

    companion object {
        private const val KEY_ANIME1 = "anime1Id"
        private const val KEY_ANIME_PLUS = "animeplusId"
        const val STREAMANGO_VIDEO_URL_PREFIX = "https://streamango.com/embed/"
    }
}
