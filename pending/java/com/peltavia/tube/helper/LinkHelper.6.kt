package com.peltavia.tube.helper

import androidx.appcompat.app.c
import androidx.lifecycle.q
import androidx.lifecycle.r
import com.peltavia.tube.App
import kotlinx.coroutines.ar
import kotlinx.coroutines.az
import kotlinx.coroutines.bt
import kotlinx.coroutines.g
import org.json.JSONArray
import unnamed.crq
import unnamed.crs
import unnamed.cwn

open class LinkHelper(private val activity: c) {

    interface LinkResultCallback {
        fun onLinkInfo(linkInfo: LinkInfoModel?)
    }

    inner class AnimePlusModel {
        private var sub: String? = null
        private var source: String? = null
        var link: String? = null
            private set
        private var quality: String? = null
        private var filename: String? = null

        override fun toString(): String {
            return "AnimePlusModel [sub = $sub, source = $source, link = $link, quality = $quality, filename = $filename]"
        }
    }

    private var nextLinkJob: bt? = null
    private var job: ar<Unit>? = null

    private var callback: LinkQueue

    init {
        callback = LinkQueue()
    }

    private var linkChannel: kotlinx.coroutines.channels.e<LinkInfoModel>? = null

    private var isLoading = false

    private var linkRequest: LinkRequest? = null





    private suspend fun getLinkOtakustream(inLink: String?): kotlin.Triple<String?,String?,String?>? {
        var returnLinkRV: kotlin.String? = null
        var returnLinkSH: kotlin.String? = null
        var returnLinkVD: kotlin.String? = null

        var link = inLink

        // Null, empty or blank input returns null before any request is made.
        if(link.isNullOrEmpty() || link.isNullOrBlank())
            return null

        try {
            cwn.a("extractDebug getLinkOtakustream: link: $link")

            val req = crq.a().apply {
                a(link).apply {
                    b("user-agent", "Mozilla/5.0 (Macintosh; Intel Mac OS X 10_14_2) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/71.0.3578.98 Safari/537.36")
                    b("referer", link!!)
                }
            }
                .a()
                .c()
            val client = App.instance.fallbackBuilder!!
                .b(false)
                .a()

            val response: crs = client.a(req).b()

            if (response.d()) {

                var query = "ddData = "
                val htmlContent = response.h()
                // If "ddData = " is missing, substringAfter returns the whole page, so the JSON
                // parse below throws and is caught.
                var data = htmlContent?.f()?.substringAfter(query)?.substringBefore(";</script>")?.replace("\n", "")?.replace("\t", "")

                if(!data.isNullOrEmpty() && !data.isNullOrBlank()){

                    // Rewrites "},]" to "}]" so the last element is not followed by a comma.
                    val jsonArray = JSONArray(data.replace("},]","}]"))

                    // Entries with an unmatched "text" are skipped, and a later entry with the
                    // same text overwrites an earlier one.
                    for (i in 0 until jsonArray.length()) {
                        val jsonObject = jsonArray.getJSONObject(i)
                        if(jsonObject.getString("text") == "Rapidvideo"){
                            returnLinkRV = getVideoLinkFromOtakuStreamWrapper(jsonObject.getString("description"))
                        } else if(jsonObject.getString("text") == "OSPlayer"){
                            returnLinkSH = getVideoLinkFromOtakuStreamWrapper(jsonObject.getString("description"))
                        } else if(jsonObject.getString("text") == "Vidlox"){
                            returnLinkVD = getVideoLinkFromOtakuStreamWrapper(jsonObject.getString("description"))
                        }
                    }
                }
            } else {
                cwn.a("getLinkOtakustream: response unsuccessful")
                // Null means the request failed, while a Triple can still hold three nulls after a
                // parse error.
                return null
            }

        } catch (e: Exception) {
            // Exceptions fall through to return whatever links were found before the failure.
            cwn.a(e)
            cwn.a("getLinkOtakustream: exception: ${e.message ?: "error"}")
        }
        cwn.a("extractDebug getLinkOtakustream: return rapidLink: $returnLinkRV, mp4ShLink: $returnLinkSH")
        return Triple(returnLinkRV,returnLinkSH,returnLinkVD)
    }

    private suspend fun getVideoLinkFromOtakuStreamWrapper(inLink: String?): String? {
        var link: String?

        if(inLink.isNullOrEmpty() || inLink.isNullOrBlank()) {
            return null
        }else
            link = inLink


        try {
            // The "description" value is treated as a path on this host.
            link = "https://otakustream.tv$link"
            cwn.a("extractDebug getVideoLinkFromOtakuStreamWrapper: link: $link")
            val response = NetworkHelper.get(link)

            if (response.isSuccessful) {
                val parsedDocument = org.jsoup.a.a(response.getBody())
                // Only the first iframe is used.
                val src = parsedDocument?.g("iframe")?.c()
                if (src != null && src.b("src")) {
                    val src2 = src.c("src")
                    if (!src2.isNullOrEmpty() && !src2.isNullOrBlank()) {
                        cwn.a("extractDebug getVideoLinkFromOtakuStreamWrapper: return src: $src2")
                        return src2
                    }
                }
            } else {
                cwn.a("extractDebug getVideoLinkFromOtakuStreamWrapper: response unsuccessful")
                return null
            }

        } catch (e: Exception) {
            cwn.a(e)
            cwn.a("extractDebug getVideoLinkFromOtakuStreamWrapper: exception: ${e.message}")
        }
        cwn.a("extractDebug getVideoLinkFromOtakuStreamWrapper: end return null")
        return null

    }




    private suspend fun getNextLinkInternal(callback: LinkResultCallback) {
        cwn.a("nextLinkDebug getNextLinkInternal() called channelClose: ${linkChannel?.d()}")
        // A missing or d()-true channel gives a null result without calling a().
        val result = if (linkChannel != null && !linkChannel!!.d()) linkChannel!!.a() else null

        cwn.a("getNextLinkInternal() channelDebug: received: $result")
        // Cleared before the listener runs, so the listener can call getNextLink again without
        // being ignored.
        isLoading = false
        // Nothing was received from the channel: fall back to the stored link
        if (result == null && this.callback.a() && linkRequest != null) {
            cwn.a("getNextLinkInternal() channelDebug: received: weak reference $result")
            val quality = this.callback.b()!!
            callback.onLinkInfo(LinkInfoModel(linkRequest!!, quality).setResult(quality, 720))
        } else {
            callback.onLinkInfo(result)
        }
    }

    /**
     * Calls made while a request is loading return at once, and their listener is never called.
     */
    fun getNextLink(listener: LinkResultCallback) {
        if (isLoading) {
            cwn.a("nextLinkDebug getNextLink() *ignoreAlreadyExtracting")
            return
        }
        cwn.a("nextLinkDebug getNextLink() called")
        isLoading = true

        // The activity must be castable to q, or this throws ClassCastException.
        nextLinkJob = g.b(
            r.a(activity as q),
            az.b()
        ) { getNextLinkInternal(listener) }
    }




}
