/*
 * Drives a WebView to load a page, run JavaScript chosen by the request type that reads media
 * links from the page, and return the strings to a suspended coroutine. parseWebLink switches to
 * the main thread and suspends in awaitWebData, which stores the continuation and starts the load.
 * LinkWebViewClient.onPageFinished then schedules a script, and when that script sets fetchResult
 * it calls JsBridge.onLinkExtracted through the injected "animetube" object. resumeWebCoroutine is
 * the only place the continuation is resumed: it blanks the WebView, then resumes only while the
 * continuation is still active. A new awaitWebData cancels any earlier wait, so one request is
 * pending at a time.
 */
package com.peltavia.tube.helper

import android.os.Build
import android.os.Handler
import android.webkit.ConsoleMessage
import android.webkit.JavascriptInterface
import android.webkit.JsResult
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.webkit.WebViewClient

import androidx.annotation.Keep

import kotlin.coroutines.resume

import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext

import unnamed.log

class WebLinkHelper(private val webView: WebView?, private val request: WebRequest) {
    /**
     * URLs already handled by the generic branch of onPageFinished, so a second finish for the
     * same URL schedules no second script.
     */
    private var visitedUrls = mutableListOf<String>()
    /**
     * The coroutine waiting for the current result, shared by awaitWebData, resumeWebCoroutine,
     * JsBridge and destroy.
     */
    private var continuation: CancellableContinuation<WebData>? = null

    init {
        // WebView setup must run on the main thread. JavaScript is enabled so the injected scripts
        // run, and the bridge is registered as "animetube", the name every script uses for
        // fetchResult, the data fields and onLinkExtracted.
        GlobalScope.launch(Dispatchers.Main.immediate) {
            visitedUrls = mutableListOf()
            try {
                webView?.settings?.javaScriptEnabled = true

                webView?.settings?.domStorageEnabled = true

                webView?.webViewClient = LinkWebViewClient()
                webView?.webChromeClient = LinkChromeClient()
                webView?.addJavascriptInterface(JsBridge(), "animetube")
            } catch (e: Exception) {}
        }
    }

    private inner class LinkWebViewClient : WebViewClient() {
        override fun onPageFinished(view: WebView, url: String) {
            super.onPageFinished(view, url)
            log("onPageFinished: $url")
            // Type 3 runs a first script at once that calls launcher() and pauses player[2] when
            // Fembed exists. After 5000 ms it joins each video source as "res|src" with "||" into
            // data1, so sources 720 and 360 give "720|a||360|b". Fembed goes into data2, and
            // RapidVideo or null into data3.
            if (request.type == 3) {
                runJavascriptAndReturnResult("console.log('TYPE_ANIMEKISA 1'); if(typeof Fembed !== 'undefined') { launcher(); if(typeof player[2] !== \"undefined\") { player[2].pause()}}")
                Handler().postDelayed({
                    runJavascriptAndReturnResult("animetube.fetchResult = false; animetube.data1 = null; animetube.data2 = null; animetube.data3 = null;;" +
                        "console.log('TYPE_ANIMEKISA 2'); if(typeof player !== 'undefined' && typeof player[2] !== \"undefined\") { player[2].pause()}; " +
                        "if(typeof Fembed !== 'undefined') {" +
                        " animetube.fetchResult = true; " +
                        " var gVideo = null; document.querySelectorAll('video source').forEach(function(e){var q = $(e).attr('res'); var link = e.src; gVideo = (gVideo != null ? gVideo + '||' : '') + q + '|' + link}); animetube.data1 = gVideo; animetube.data2 = Fembed; animetube.data3 = (typeof RapidVideo !== 'undefined') ? RapidVideo : null; console.log(animetube.data1)" +
                        "}"
                    )
                }, 5000)
            } else if (request.type == 2) {
                // Type 2 waits 2000 ms, then puts the first iframe's src in data1. fetchResult is
                // set only when that src is non-null, so a page without an iframe never resumes
                // the coroutine.
                Handler().postDelayed({
                    runJavascriptAndReturnResult(
                        "animetube.fetchResult = false; animetube.data1 = null; animetube.data2 = null; animetube.data3 = null;;" +
                                "var el = document.querySelector('iframe'); animetube.data1 = (el != null) ? el.src : null; if(animetube.data1 != null) {animetube.fetchResult = true;}"
                    )
                }, 2000)
            } else if(!visitedUrls.contains(url) && !url.equals("about:blank", true)) {
                // about:blank is excluded because resetWebView loads it after every result.
                visitedUrls.add(url)
                Handler().postDelayed({
                    // Only type 1 runs a script here. It sets fetchResult even when no video
                    // element exists, so the coroutine resumes with a null data1. Any other type
                    // schedules nothing and waits until cancelled.
                    if (request.type == 1) {
                        runJavascriptAndReturnResult(
                            "animetube.fetchResult = false; animetube.data1 = null; animetube.data2 = null; animetube.data3 = null;;" +
                                    "var el = document.querySelector('video'); animetube.data1 = (el != null) ? el.src : null; animetube.fetchResult = true;"
                        )
                    }
                }, 2000)
            }
            log("onPageFinished: $url")
        }
    }

    private inner class LinkChromeClient : WebChromeClient() {

        override fun onConsoleMessage(consoleMessage: ConsoleMessage): Boolean {
            log("onConsoleMessage() called with: consoleMessage = [" + consoleMessage.message() + "]")
            return true
        }

        override fun onJsAlert(view: WebView?, url: String?, message: String?, result: JsResult?): Boolean {
            return true
        }
    }

    /**
     * Returns an empty WebData at once for an empty URL or a null WebView.
     */
    suspend fun parseWebLink(): WebData {
        return withContext(Dispatchers.Main) {
            log("parseWebLink: request: $request")
            val url = request.url
            awaitWebData(url)
        }
    }

    private suspend fun awaitWebData(url: String): WebData = run {
        // Drops any earlier waiter before registering the new one.
        continuation?.cancel()
        when {
            url.isEmpty() -> WebData()
            else -> {
                suspendCancellableCoroutine<WebData> { cont ->
                    continuation = cont
                    when {
                        cont.isCancelled || url.isEmpty() ->
                            resumeWebCoroutine(WebData())
                        // The load starts only for a live continuation with a WebView; the result
                        // arrives later through JsBridge.
                        !cont.isCancelled && cont.isActive && webView != null ->
                            loadUrl(url)
                        else ->
                            resumeWebCoroutine(WebData())
                    }
                }
            }
        }
    }

    private fun loadUrl(url: String) {
        GlobalScope.launch(Dispatchers.Main.immediate) {
            webView?.loadUrl(url)
        }
    }

    /**
     * The parameter holds script text. A tail calls onLinkExtracted when fetchResult is true. API
     * 19+ uses evaluateJavascript without a callback, and older versions load it as a javascript:
     * URL.
     */
    private fun runJavascriptAndReturnResult(url: String) {
        when {
            Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT -> try {
                GlobalScope.launch(Dispatchers.Main.immediate) {
                    webView?.evaluateJavascript("$url; " +
                            "if(animetube.fetchResult) {" +
                            "animetube.onLinkExtracted(animetube.videoId, animetube.videoType, animetube.data1, animetube.data2, animetube.data3);" +
                            "}", null)
                }
            } catch (exception: Exception) { }
            else -> {
                loadUrl("javascript:$url; " +
                        "if(animetube.fetchResult){" +
                        "animetube.onLinkExtracted(animetube.videoId, animetube.videoType, animetube.data1, animetube.data2, animetube.data3);" +
                        "}")
            }
        }
    }

    private fun resumeWebCoroutine(data: WebData) {
        // Guards against resuming a continuation twice or after cancellation, which would throw.
        // The WebView is blanked before the caller resumes.
        if (continuation?.isCancelled != true && continuation?.isActive == true) {
            log("resumeWebCoroutine: $data")
            resetWebView()
            continuation?.resume(data)
        }
    }

    private fun resetWebView() {
        log("resetWebView")
        try {
            GlobalScope.launch(Dispatchers.Main.immediate) {
                webView?.loadUrl("about:blank")
            }
        } catch (e: Exception) {
            log(e)
        }
    }

    /**
     * Cancelling makes a pending parseWebLink caller receive a CancellationException.
     */
    fun destroy() {
        log("destroy")
        resetWebView()
        continuation?.cancel()
        GlobalScope.launch(Dispatchers.Main.immediate) {
            webView?.destroy()
        }
    }

    inner class JsBridge {
        /**
         * Called by WebView from JavaScript on a background thread, not the main thread. The
         * WebView work in resetWebView is therefore launched on Main.
         */
        @JavascriptInterface
        fun onLinkExtracted(videoId: Int, videoType: String, data1: String?, data2: String?, data3: String?) {
            log("onLinkExtracted() called with: data1 = [$data1], data2 = [$data2], data3 = [$data3] videoId = [$videoId], videoType = [$videoType]")
            if(continuation?.isCompleted != true && continuation?.isActive == true && continuation?.isCancelled != true) {
                resumeWebCoroutine(WebData(data1, data2, data3))
            }
        }
    }

    /**
     * type selects the script in onPageFinished; extra is not read in this class.
     */
    @Keep
    data class WebRequest(
        val url: String,
        val type: Int,
        val extra: String? = null
    )

    /**
     * All fields null means no link was extracted.
     */
    @Keep
    data class WebData(
        val data1: String? = null,
        val data2: String? = null,
        val data3: String? = null
    )

    companion object {
        private val TAG = WebLinkHelper::class.java.simpleName
    }
}
