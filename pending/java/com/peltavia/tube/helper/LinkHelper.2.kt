package com.peltavia.tube.helper

import android.os.Build
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.async
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.withContext
import unnamed.logDebug

open class LinkHelper(val context: AppCompatActivity) {

    private var job: Deferred<Unit>? = null
    private var nextLinkJob: Job? = null
    private var extracting = false
    private var linkChannel: Channel<LinkInfoModel>? = null
    private var links: MutableList<String> = mutableListOf()
    private var callback = LinkQueue()
    private var linkRequest: LinkRequest? = null
    private var isLoading = false

    val currentRequest: LinkRequest?
        get() = linkRequest

    /**
     * Starts extracting links for the given request.
     *
     * Does nothing if the same request is already being extracted; otherwise
     * the previous state is reset first.
     */
    fun startLinkExtract(request: LinkRequest): LinkHelper = apply {
        logDebug("nextLinkDebug startLinkExtract() called with: linkRequest: $request")
        // A repeated call for an equal request is ignored only while extraction is still running;
        // once it has stopped, the same request starts over.
        if (linkRequest == request && extracting) {
            logDebug("startLinkExtract() ignored already extracting")
            return@apply
        }
        reset2()
        this.linkRequest = request
        // An unlimited channel means senders never suspend waiting for a reader.
        linkChannel = Channel(Channel.UNLIMITED)
        extracting = true
        logDebug("startLinkExtract() launch")

        // The job runs in the activity's lifecycle scope, so it is cancelled when the activity is
        // destroyed.
        job = context.lifecycleScope.async {
            resolveLinks(request)
        }
        logDebug("startLinkExtract() after launch")
    }

    suspend fun parseFromWeb(
        anicodecVideoUrl: String,
        timeoutInMills: Int,
        userAgent: String? = null
    ): WebLinkHelper.WebData {
        // Below KitKat, and whenever parsing throws, this returns an empty WebData instead of
        // failing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            try {
                // The parser is created and run on the main dispatcher.
                return withContext(Dispatchers.Main) {
                    AniCodecCoroutine(context).parse(
                        anicodecVideoUrl,
                        timeoutInMills,
                        userAgent
                    )
                }
            } catch (e: Exception) {
                // falls back to empty web data below
            }
        }
        return WebLinkHelper.WebData()
    }

    suspend fun resolveLinks(request: LinkRequest) {
        withContext(Dispatchers.IO) {
            // Extraction is built on the IO dispatcher, off the main thread.
            LinkExtractCoroutine(this@LinkHelper, request)
        }
    }

    interface LinkResultCallback {
        fun onLinkInfo(result: LinkInfoModel)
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

    companion object {
        private val TAG = LinkHelper::class.java.simpleName
    }
}
