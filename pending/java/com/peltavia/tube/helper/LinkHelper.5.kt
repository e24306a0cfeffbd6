package com.peltavia.tube.helper

import com.peltavia.tube.App
import com.google.gson.reflect.TypeToken
import com.squareup.duktape.Duktape
import kotlinx.coroutines.ar
import org.json.JSONArray
import unnamed.crq
import unnamed.logDebug
import unnamed.logException

class LinkHelper {

    private var job: ar<Unit>? = null

    interface LinkResultCallback {
        fun onLinkInfo(linkInfo: LinkInfoModel)
    }

    inner class AnimePlusModel(

    ) {
        private var sub: String? = null

        private var source: String? = null

        private var link: String? = null

        private var quality: String? = null

        private var filename: String? = null

        fun getLink(): String? {
            return link
        }

        override fun toString(): String {
            return ("AnimePlusModel [sub = " + sub + ", source = " + source + ", link = " + link
                    + ", quality = " + quality + ", filename = " + filename + "]")
        }
    }

    /**
     * Returns link if available from "alpha.animeultima.ch"
     */
    private suspend fun getVideoLinkFromFastStreamAlpha(link: String?): String? {
        if (link.isNullOrBlank()) {
            return null
        }

        val newLink = "https://alpha.animeultima.ch/$link"
        logDebug("extractDebug: getVideoLinkFromFastStreamAlpha: link: $newLink")
        try {
            val response = NetworkHelper.instance.get(newLink)
            if (!response.isSuccessful) {
                logDebug("extractDebug: getVideoLinkFromFastStreamAlpha: response unsuccessful")
                return null
            }

            val responseText = response.body
            var script: String? = responseText?.substringAfter("eval(")?.substringBefore("</script>")

            if (script.isNullOrBlank()) {
                logDebug("extractDebug: getVideoLinkFromFastStreamAlpha: script null")
                return null
            }

            Duktape.create().use { duktape ->
                try {
                    // Turn the packed eval script into a named function and call it to get the unpacked code
                    script = "var animeFun = $script"
                        .replaceFirst("}(", "}; (animeFun(")

                    script = duktape.evaluate(script)
                        .toString()
                        .substringAfter("= \"")
                        .substringBefore("\";")

                    logDebug("extractDebug: getVideoLinkFromFastStreamAlpha: return vLink: $script")
                    return script
                } catch (e: Exception) {
                    logException(e)
                    logDebug("extractDebug: getVideoLinkFromFastStreamAlpha: duktape exception: ${e.message}")
                }
            }
        } catch (e: Exception) {
            logDebug("extractDebug: getVideoLinkFromFastStreamAlpha: exception: " + e.message)
        }

        logDebug("extractDebug: getVideoLinkFromFastStreamAlpha: end return null")
        return null
    }

    /**
     * Returns the list of video links found in the "sources" of the given page
     */
    private suspend fun getVideoLinkFromFastStream(link: String?): List<String> {
        val sources: MutableList<String> = mutableListOf()

        if (link.isNullOrBlank()) return sources

        logDebug("extractDebug: getVideoLinkFromFastStream: link: $link")

        try {
            val response = NetworkHelper.instance.get(link)
            if (!response.isSuccessful) {
                logDebug("extractDebug: getVideoLinkFromFastStream: response: unsuccessful")
                return sources
            }

            val responseText = response.body

            var sourcesJson: String? = responseText?.substringAfter("sources: [")?.substringBefore("]")

            if (sourcesJson.isNullOrBlank()) {
                logDebug("extractDebug: getVideoLinkFromFastStream: sourcesJson null or blank")
            } else {
                sourcesJson = "[$sourcesJson]"
                    .replace("},]", "}]")

                val jsonObjArray = JSONArray(sourcesJson)
                val size = jsonObjArray.length()
                for (i in 0 until size) {
                    val obj = jsonObjArray.getJSONObject(i)
                    val file = obj.getString("file")
                    sources.add(file)
                }
            }
        } catch (e: Exception) {
            logDebug("extractDebug: getVideoLinkFromFastStream: exception: " + e.message)
        }

        logDebug("extractDebug: getVideoLinkFromFastStream: return sources: $sources")
        return sources
    }

    /**
     * This function generate link of "anime plus" with given ID.
     *
     * link: http://api.animeplus.tv/GetVideos/ + [__ID__] + ?direct
     */
    private suspend fun getLinkFromAnimePlusId(link: String?): String? {
        if (link.isNullOrBlank()) return null

        try {
            val animePlusLink = "http://api.animeplus.tv/GetVideos/$link?direct"
            logDebug("extractDebug: getLinkFromAnimePlusId: link: $animePlusLink")

            val response = NetworkHelper.instance.get(animePlusLink)
            if (!response.isSuccessful) {
                logDebug("extractDebug: getLinkFromAnimePlusId: response: unsuccessful")
                return null
            }

            val responseText = response.body?.replace("[[", "")?.replace("]]", "")
            val videosModel: AnimePlusModel? =
                if (responseText == null) null
                else try {
                    com.google.gson.Gson().fromJson<AnimePlusModel>(
                        responseText,
                        object : TypeToken<AnimePlusModel>() {}.type
                    )
                } catch (e: Exception) {
                    logDebug("toObject: jsonError: $responseText")
                    logException(e)
                    null
                }
            val videoLink = videosModel?.getLink()
            logDebug("extractDebug: getLinkFromAnimePlusId: return link: $videoLink")
            return videoLink
        } catch (e: Exception) {
            logException(e)
            logDebug("extractDebug: getLinkFromAnimePlusId: exception: " + e.message)
        }

        logDebug("extractDebug: getLinkFromAnimePlusId: return null")
        return null
    }

    /**
     * Returns video link from "animemobile"
     */
    private fun getAnimeMobileLink(id: String?): String? {
        if (id.isNullOrBlank()) {
            return null
        }

        try {
            val link = "http://www.animemobile.com/service/v2/mobile2.php?episode_id=$id"
            val request: crq = crq.a()
                .a(link)
                .b(
                    "user-agent",
                    "Mozilla/5.0 (Macintosh; Intel Mac OS X 10_14_2) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/71.0.3578.98 Safari/537.36"
                )
                .b("referer", link)
                .a()
                .c()

            val call = App.instance.clientWithoutSsl.a(request).b()
            if (call.d()) {
                val response = call.h()
                val responseString = response?.f()

                val animeMobileModelList: List<AnimePlusModel> =
                    com.google.gson.Gson().fromJson(responseString, object : TypeToken<List<AnimePlusModel>>() {}.type)
                return "http://st6.anime1.com" + animeMobileModelList[0].getLink()
            }
        } catch (e: Exception) {
            logException(e)
            logDebug(e.message ?: "error")
        }

        return null
    }
}
