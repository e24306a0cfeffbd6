/*
 * Small helpers for the rest of the app: case-insensitive string comparison, toasts that always
 * post to the main thread through GlobalScope, duration formatting, URL checks, null-tolerant JSON
 * string lookups, IO-bound async, and running UI work only while an activity is still alive. The
 * free functions at the end let callers use these without a receiver.
 */
package com.peltavia.tube.helper

import android.app.Activity
import android.content.Context
import android.os.Build
import android.webkit.URLUtil
import android.widget.Toast
import androidx.fragment.app.Fragment
import com.peltavia.tube.App
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.json.JSONObject
import unnamed.ErrorLogger

fun String.equalsIgnoreCase(that: String?): Boolean = this.equals(that, true)

fun Context.toast(message: String?, duration: Int = Toast.LENGTH_SHORT) {
    GlobalScope.launch(Dispatchers.Main) {
        Toast.makeText(this@toast,message, duration).show()
    }
}
/**
 * Uses the application context rather than the fragment's, so the toast can still show after the
 * fragment is detached.
 */
fun Fragment.toast(message: String?, duration: Int = Toast.LENGTH_SHORT) {
    GlobalScope.launch(Dispatchers.Main) {
        Toast.makeText(App.getHelper().getApplicationContext(),message, duration).show()
    }
}
fun Long.formatDuration() =
    AppUtils.accessor.formatDuration(this)

fun String?.isValidUrl(): Boolean = URLUtil.isValidUrl(this)

/**
 * Returns null when the object is null or when getString throws, for example because the key is
 * absent.
 */
fun JSONObject?.getStringOrNull(key: String): String? = try {
    this?.getString(key)
} catch (ex: Exception) {
    null
}

/**
 * A string that fails to parse is logged and yields null. A missing key yields null without
 * logging, because the null receiver is passed to getStringOrNull. For example,
 * "{\"a\":1}".getJsonValue("a") gives "1".
 */
fun String?.getJsonValue(key: String): String? = try {
    val json = JSONObject(this)
    (if (json.has(key)) json else null).getStringOrNull(key)
} catch (ex: Exception) {
    ErrorLogger.log(ex)
    null
}

/**
 * The block gets the async coroutine's own scope, and the caller receives a Deferred that it must
 * await.
 */
fun <T> CoroutineScope.ioAsync(block: suspend (CoroutineScope) -> T) =
        this.async(Dispatchers.IO) { block.invoke(this) }

/**
 * Runs the block on the main thread unless the activity is finishing or destroyed
 */
suspend fun launchStateSafeUI(activity: Activity, block: suspend (CoroutineScope) -> Unit) {
    withContext(Dispatchers.Main) {
        // Activity.isDestroyed exists only from API 17, so older devices check isFinishing alone.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            if(activity.isDestroyed || activity.isFinishing) return@withContext
        }else{
            if(activity.isFinishing) return@withContext
        }

        // Runs inside withContext, so the caller suspends until the block completes on the main
        // thread.
        block.invoke(this)
    }
}

// The forms the callers use without a receiver, or with the activity as receiver. Each hands on
// to the extension above.

@JvmName("equalsIgnoreCaseOf")
fun equalsIgnoreCase(a: String?, b: String?): Boolean = a.equals(b, true)

fun toast(context: Context, message: String?) = context.toast(message)

@JvmName("getStringOrNullOf")
fun getStringOrNull(json: JSONObject?, key: String): String? = json.getStringOrNull(key)

@JvmName("launchStateSafeUIOn")
suspend fun Activity.launchStateSafeUI(block: suspend (CoroutineScope) -> Unit) =
    launchStateSafeUI(this, block)
