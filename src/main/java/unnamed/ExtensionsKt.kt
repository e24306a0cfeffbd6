@file:JvmName("ExtensionsKt")

package unnamed

import timber.log.Timber

/** The app's debug log line. */
fun log(message: String) {
    Timber.d(message)
}
