package com.peltavia.tube.helper

import java.net.URLDecoder
import java.net.URLEncoder

/**
 * Small helpers shared by the screens.
 */
object AppUtils {
    // Comment and name text travel URL-encoded (UTF-8), so that any character survives the form
    // post and the server's storage.
    fun encodeText(text: String): String = URLEncoder.encode(text, "UTF-8")

    fun decodeText(text: String): String = try {
        URLDecoder.decode(text, "UTF-8")
    } catch (e: IllegalArgumentException) {
        text
    }
}
