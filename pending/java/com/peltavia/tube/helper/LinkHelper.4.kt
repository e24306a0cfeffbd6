package com.peltavia.tube.helper

import android.annotation.SuppressLint
import androidx.appcompat.app.AppCompatActivity
import com.peltavia.tube.App
import com.peltavia.tube.response.ApiResponse
import com.peltavia.tube.response.isSuccess
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.MediaType
import okhttp3.Request
import okhttp3.RequestBody
import org.jsoup.Jsoup
import unnamed.Log
import java.util.ArrayList

@SuppressLint("CheckResult")
open class LinkHelper private constructor(private val activity: AppCompatActivity) {

    interface LinkListener {
        fun onLinkReceived(linkInfoModel: LinkInfoModel)
    }

    inner class AnimePlusModel {
        private val sub: String? = null
        private val source: String? = null
        private val link: String? = null
        private val quality: String? = null
        private val filename: String? = null

        fun getLink(): String? {
            return link
        }

        override fun toString(): String {
            return ("AnimePlusModel [sub = " + sub + ", source = " + source
                    + ", link = " + link + ", quality = " + quality
                    + ", filename = " + filename + "]")
        }
    }

    private var linkRequest: LinkRequest? = null


    private var isLoading = false


    private var job: Deferred<Unit>? = null
    private suspend fun getLinkFromAnime1(link: String?, videoType: String?, forceExtract: Boolean): String? {
        if (link.isNullOrBlank()) {
            return null
        }
        try {
            val baseUrl = "http://www.animemobile.com/watch/"
            val link1 = baseUrl + link
            Log.d("extractDebug: getLinkFromAnime1: link: $link1, videoType: $videoType")
            val response = NetworkHelper.get(link1)
            if (response.isSuccessful) {
                val html = response.body
                val tempDoc = Jsoup.parse(html)
                var vLink: String?
                if (videoType == "dub") {
                    val dubLinks = tempDoc.select("#selmir option")
                    for (dubLink in dubLinks) {
                        val title = dubLink.text()
                        if (title.contains("Dubbed")) {
                            //Check already selected
                            if (dubLink.hasAttr("selected")) {
                                vLink = tempDoc.selectFirst("video source")?.attr("src")
                                Log.d("extractDebug: getLinkFromAnime1: return link: $vLink")
                                return vLink
                            } else if(!forceExtract) {
                                val optionLink = dubLink.attr("value")
                                if (optionLink.isNullOrBlank()) {
                                    continue
                                }
                                Log.d("extractDebug: getLinkFromAnime1: recursive try select link: $optionLink")
                                val path = optionLink.replace(baseUrl, "")
                                vLink = getLinkFromAnime1(path, videoType, true)
                                return vLink
                            }
                        }
                    }
                } else {
                    //default
                    vLink = tempDoc.selectFirst("video source")?.attr("src")
                    Log.d("extractDebug: getLinkFromAnime1: return link: $vLink")
                    return vLink
                }
            } else {
                Log.d("extractDebug: getLinkFromAnime1: response: unsuccessful")
                return null
            }
        } catch (e: Exception) {
            Log.e(e)
            Log.d("extractDebug: getLinkFromAnime1: exception: " + e.message)
        }
        Log.d("extractDebug: getLinkFromAnime1: end return null")
        return null
    }

    private fun getVideoLinkXstreamcdn(link: String?): List<FileTypeClass> {
        if (link.isNullOrBlank()) {
            return ArrayList()
        }
        try {
            val vLinks: List<FileTypeClass>?
            //Extract
            val body: RequestBody = RequestBody.create(
                MediaType.parse("text/plain"), "r=&d=xstreamcdn.com")
            val rLink = link.replace("xstreamcdn.com/v/", "xstreamcdn.com/api/source/")
            Log.d("extractDebug: getVideoLinkXstreamcdn: link: $link, rLink: $rLink")
            //Request
            val request: Request = Request.Builder().url(rLink)
                .header("user-agent",
                    "Mozilla/5.0 (Macintosh; Intel Mac OS X 10_14_2) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/71.0.3578.98 Safari/537.36")
                .header("referer", link)
                .header("Origin", "https://xstreamcdn.com")
                .header("X-Requested-With", "XMLHttpRequest")
                .header("Content-Type", "application/json")
                .post(body).build()
            val response = App.instance.getOkHttpClient().newCall(request).execute()
            if (response.isSuccessful) {
                //Parse result
                val json: String? = response.body()?.string()
                var fileTypeClasses: ApiResponse? = null
                if (json != null) {
                    try {
                        fileTypeClasses = Gson().fromJson<ApiResponse>(json, object : TypeToken<ApiResponse>() {}.type)
                    } catch (e: Exception) {
                        Log.d("toObject: jsonError: $json")
                        Log.e(e)
                    }
                }
                //Result
                if (fileTypeClasses.isSuccess() && (fileTypeClasses?.data?.size ?: 0) > 0) {
                    vLinks = fileTypeClasses?.data ?: ArrayList()
                    Log.d("extractDebug: getVideoLinkXstreamcdn: return vLinks: $vLinks")
                    return vLinks
                }
            } else {
                Log.d("extractDebug: getVideoLinkXstreamcdn: response: unsuccessful")
                return ArrayList()
            }
        } catch (e: Exception) {
            Log.e(e)
            Log.d("extractDebug: getVideoLinkXstreamcdn: exception: " + e.message)
        }

        Log.d("extractDebug: getVideoLinkXstreamcdn: end return emptyList")
        return ArrayList()
    }

    private suspend fun getVideoLinkFromHydrax(url: String?): String? {
        val hydraxKey = App.getFetch2().getHydraxKey()
        if (url.isNullOrBlank()) {
            return null
        }
        if (hydraxKey.isNullOrBlank()) {
            return null
        }
        //Convert
        val rLink = "https://multi.hydrax.net/$hydraxKey?type=slug&value=$url"
        Log.d("extractDebug: getVideoLinkFromHydrax: link: $rLink")
        //Header
        val headers = mapOf(
            "Content-Type" to "application/json",
            "Origin" to "https://hydrax.net"
        )
        //Request
        val response = NetworkHelper.get(rLink, headers)
        if (response.isSuccessful) {
            //Parse result
            val json = response.body
            val vLink = (json?.getJsonValue("link"))
            //Success
            if (vLink.isValidUrl()) {
                Log.d("extractDebug: getVideoLinkFromHydrax: return vLink: $vLink")
                return vLink
            }
        }
        Log.d("extractDebug: getVideoLinkFromHydrax: return: null")
        return null
    }

    private suspend fun getVideoLinkFromUltimaUrl(ultimaUrl: String?) {
        if (ultimaUrl.isNullOrBlank()) {
            return
        }
        val ultimaWrapperLink = withContext(Dispatchers.IO) {
            parseFromWeb(ultimaUrl, 2).getData1()
        }
        Log.d("getVideoLinkFromUltima:ultimaWrapperLink: $ultimaWrapperLink")
        if (ultimaWrapperLink.isNullOrBlank()) {
            return
        }
        //Load according to source
        val links = mutableListOf<String>()
        if (ultimaWrapperLink.contains("faststream", true)) {
            links.addAll(getVideoLinkFromFastStream(ultimaWrapperLink))
        } else if (ultimaWrapperLink.contains("alpha.animeultima", true)) {
            val responseText = getVideoLinkFromFastStreamAlpha(ultimaWrapperLink)
            links.addAll(responseText?.let { listOf(it) } ?: ArrayList())
        }
        Log.d("getVideoLinkFromUltima:getVideoLinkFromFastStream:links: $links")
        //Add link
        links.forEach { link ->
            Log.d("getVideoLinkFromUltima:getVideoLinkFromFastStream:link: $link")
            val linkInfoModel = LinkInfoModel(linkRequest!!, ultimaWrapperLink).setResult(link, 720)
            consumeLink(linkInfoModel, "ultima")
        }
    }

}
