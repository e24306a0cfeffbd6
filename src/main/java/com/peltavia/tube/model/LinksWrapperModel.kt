/*
 * Holds per-source stream ids that Gson fills from snake_case JSON keys, and picks an id for a
 * requested video quality. Each ByQuality method checks an id against its own list of quality
 * labels.
 */
package com.peltavia.tube.model

import android.text.TextUtils
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class LinksWrapperModel {

    @Expose
    @SerializedName("vidstreaming_id")
    var vidStreamingId: String? = null

    @Expose
    @SerializedName("gogo_rapid_id")
    var gogoRapidId: String? = null

    @Expose
    @SerializedName("gogo_rapid_qualities")
    var gogoRapidQualities: List<String>? = null


    @Expose
    @SerializedName("anime9_rapid_id")
    var anime9RapidId: String? = null

    @Expose
    @SerializedName("anime9_rapid_qualities")
    var anime9RapidQualities: List<String>? = null

    @Expose
    @SerializedName("otaku_rapid_id")
    var otakuRapidId: String? = null

    @Expose
    @SerializedName("otaku_rapid_qualities")
    var otakuRapidQualities: List<String>? = null


    @Expose
    @SerializedName("animeplus_id")
    var animeplusId: String? = null

    @Expose
    @SerializedName("anime1_id")
    var anime1Id: String? = null

    @Expose
    @SerializedName("anime9")
    var anime9Ids: Anime9? = null

    /**
     * The quality becomes a label with p appended, e.g. 720 gives "720p". The id is returned only
     * if it is non-empty and the list holds that label, so a null or empty id, a null list or a
     * missing label gives null.
     */
    fun getAnime9RapidIdByQuality(quality: Int): String? {
        return if (!TextUtils.isEmpty(anime9RapidId) && anime9RapidQualities?.contains("${quality}p") == true) {
            anime9RapidId
        } else null
    }

    fun getGogoRapidIdByQuality(quality: Int): String? {
        return if (!TextUtils.isEmpty(gogoRapidId) && gogoRapidQualities?.contains("${quality}p") == true) {
            gogoRapidId
        } else null
    }

    fun getOtakuRapidIdByQuality(quality: Int): String? {
        return if (!TextUtils.isEmpty(otakuRapidId) && otakuRapidQualities?.contains("${quality}p") == true) {
            otakuRapidId
        } else null
    }

    /**
     * Ids nested under the JSON key anime9; the key f5 maps to f5Beta.
     */
    data class Anime9(

        @SerializedName("rapid")
        var rapid: String? = null,

        @SerializedName("mp4upload")
        var mp4upload: String? = null,

        @SerializedName("streammango")
        var streammango: String? = null,

        @SerializedName("f5")
        var f5Beta: String? = null

    )
}
