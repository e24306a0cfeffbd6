@file:JvmName("ExtensionsKt")

package unnamed

import timber.log.Timber

/**
 * The app's debug log. The code reaches it under several names (log, logDebug, debugLog, …); each
 * of them writes one line through Timber, and the exception forms log the throwable with it.
 */
fun log(message: String) {
    Timber.d(message)
}

fun logDebug(message: String) = log(message)

fun debugLog(message: String) = log(message)

fun logMessage(message: String) = log(message)

fun logWarning(message: String) = log(message)

fun logTrace(message: String) = log(message)

fun logStep(message: String) = log(message)

fun logCall(message: String) = log(message)

fun logSafeApiCall(message: String) = log(message)

fun logException(throwable: Throwable, message: String? = null) {
    Timber.e(throwable, message)
}

fun logSafeApiError(throwable: Throwable, message: String? = null) = logException(throwable, message)

fun reportError(throwable: Throwable) = logException(throwable)

fun reportError(message: String) {
    Timber.e(message)
}

object DebugLog {
    @JvmStatic
    fun d(message: String) = log(message)

    @JvmStatic
    fun log(message: String) = unnamed.log(message)
}

object Logger {
    @JvmStatic
    fun log(message: String) = unnamed.log(message)

    @JvmStatic
    fun trace(message: String) = unnamed.log(message)
}

object ErrorLogger {
    @JvmStatic
    fun log(throwable: Throwable, message: String? = null) = logException(throwable, message)
}

// ---- Link extraction (helper/LinkHelper) log forms ----
// The Throwable forms of the log names above, and the Log.d / Log.e object form.

fun log(throwable: Throwable) = logException(throwable)

fun log(throwable: Throwable, message: String) = logException(throwable, message)

@JvmName("logThrowable")
fun Throwable.log() = logException(this)

fun logDebug(throwable: Throwable) = logException(throwable)

fun logError(throwable: Throwable) = logException(throwable)

fun DebugLog.log(throwable: Throwable) = logException(throwable)

object Log {
    @JvmStatic
    fun d(message: String) = unnamed.log(message)

    @JvmStatic
    fun e(throwable: Throwable) = logException(throwable)
}
