package com.peltavia.tube.helper

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import java.io.File
import java.io.FileOutputStream

/**
 * Sharing and toasts for the player screen.
 */
object Utils {
    /** Opens the system share sheet with the text. */
    @JvmStatic
    fun shareText(context: Context, text: String) {
        val intent = Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, text)
        context.startActivity(Intent.createChooser(intent, null).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
    }

    @JvmStatic
    fun showToast(message: String?) = AppUtils.showToast(message)

    @JvmStatic
    fun showToastRes(messageRes: Int) = AppUtils.showToast(messageRes)

    /**
     * Writes the bitmap as a PNG into the app's cache (images/) and returns its uri, or null when
     * it can't be written.
     */
    @JvmStatic
    fun saveBitmapToCache(context: Context, bitmap: Bitmap): Uri? = try {
        val folder = File(context.cacheDir, "images").apply { mkdirs() }
        val file = File(folder, "frame_${System.currentTimeMillis()}.png")
        FileOutputStream(file).use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        Uri.fromFile(file)
    } catch (e: Exception) {
        unnamed.logException(e, "saveBitmapToCache")
        null
    }
}
