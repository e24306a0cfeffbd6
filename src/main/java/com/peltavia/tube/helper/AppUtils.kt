package com.peltavia.tube.helper

import android.Manifest
import android.annotation.SuppressLint
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.drawable.Drawable
import android.net.ConnectivityManager
import android.net.Uri
import android.provider.Settings
import android.widget.ImageView
import android.widget.Toast
import androidx.core.content.ContextCompat
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestListener
import com.peltavia.tube.App
import java.net.URLDecoder
import java.net.URLEncoder
import java.text.SimpleDateFormat
import java.util.Locale
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

/**
 * Small helpers shared by the screens.
 */
object AppUtils {
    // Java-style access to the object (AppUtils.accessor.x()).
    val accessor: AppUtils
        get() = this

    // Comment and name text travel URL-encoded (UTF-8), so that any character survives the form
    // post and the server's storage.
    fun encodeText(text: String): String = URLEncoder.encode(text, "UTF-8")

    fun decodeText(text: String): String = try {
        URLDecoder.decode(text, "UTF-8")
    } catch (e: IllegalArgumentException) {
        text
    }

    fun log(message: String) = unnamed.log(message)

    fun logMessage(message: String) = unnamed.log(message)

    // Toasts go through the main thread, so any thread may call these.
    fun showToast(message: String?) {
        GlobalScope.launch(Dispatchers.Main) {
            Toast.makeText(App.app, message, Toast.LENGTH_SHORT).show()
        }
    }

    fun showToast(messageRes: Int) = showToast(App.app.getString(messageRes))

    fun showMessage(message: String?) {
        GlobalScope.launch(Dispatchers.Main) {
            Toast.makeText(App.app, message, Toast.LENGTH_LONG).show()
        }
    }

    fun showMessage(messageRes: Int) = showMessage(App.app.getString(messageRes))

    fun loadImage(imageView: ImageView, url: String?, listener: RequestListener<Drawable?>?) {
        Glide.with(imageView).load(url?.let { App.resolveImageUrl(it) }).listener(listener).into(imageView)
    }

    @Suppress("DEPRECATION")
    fun isNetworkAvailable(context: Context = App.app): Boolean {
        val manager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        return manager.activeNetworkInfo?.isConnected == true
    }

    fun isConnected(): Boolean = isNetworkAvailable()

    @SuppressLint("HardwareIds")
    fun getAndroidId(context: Context): String =
        Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID) ?: ""

    fun isPackageInstalled(packageName: String): Boolean = try {
        App.app.packageManager.getPackageInfo(packageName, 0)
        true
    } catch (e: PackageManager.NameNotFoundException) {
        false
    }

    fun openPlayStore(context: Context, packageName: String) {
        try {
            context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=$packageName")))
        } catch (e: ActivityNotFoundException) {
            context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=$packageName")))
        }
    }

    fun hasStoragePermission(context: Context): Boolean =
        ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED

    // A release date ("yyyy-MM-dd HH:mm:ss", or just the date) as the day it falls on, for the
    // schedule's group headers: "Monday, 01 March".
    fun formatHeader(releaseDate: String): String {
        val date = SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH).parse(releaseDate.take(10)) ?: return releaseDate
        return SimpleDateFormat("EEEE, dd MMMM", Locale.ENGLISH).format(date)
    }

    fun formatHeaderKey(releaseDate: String): String = formatHeader(releaseDate)

    // Milliseconds as "h:mm:ss", or "mm:ss" under an hour.
    fun formatDuration(millis: Long): String {
        val hours = TimeUnit.MILLISECONDS.toHours(millis)
        val minutes = TimeUnit.MILLISECONDS.toMinutes(millis) % 60
        val seconds = TimeUnit.MILLISECONDS.toSeconds(millis) % 60
        return if (hours > 0) String.format(Locale.ENGLISH, "%d:%02d:%02d", hours, minutes, seconds)
        else String.format(Locale.ENGLISH, "%02d:%02d", minutes, seconds)
    }

    // A release date ("yyyy-MM-dd HH:mm:ss" or "yyyy-MM-ddTHH:mm:ss") split into its date and time
    // parts; the overview tab shows the first.
    fun parseDate(releaseDate: String): List<String> =
        releaseDate.trim().split(' ', 'T').filter { it.isNotEmpty() }
}
