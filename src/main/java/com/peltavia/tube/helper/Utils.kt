package com.peltavia.tube.helper

import android.content.ContentValues
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.provider.MediaStore
import java.io.File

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
     * Writes the bitmap as a PNG into the shared Pictures collection and returns its content uri
     * (readable by the app a share sheet hands it to), or null when it can't be written.
     */
    @JvmStatic
    fun saveBitmapToCache(context: Context, bitmap: Bitmap): Uri? = try {
        val name = "frame_${System.currentTimeMillis()}.png"
        val values = ContentValues().apply {
            put(MediaStore.Images.Media.DISPLAY_NAME, name)
            put(MediaStore.Images.Media.MIME_TYPE, "image/png")
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                put(MediaStore.Images.Media.RELATIVE_PATH, Environment.DIRECTORY_PICTURES)
            } else {
                val folder = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).apply { mkdirs() }
                put(MediaStore.Images.Media.DATA, File(folder, name).path)
            }
        }
        val resolver = context.contentResolver
        resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values)?.also { uri ->
            resolver.openOutputStream(uri)!!.use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        }
    } catch (e: Exception) {
        unnamed.logException(e, "saveBitmapToCache")
        null
    }
}
