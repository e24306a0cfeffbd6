/*
 * Suspends the caller until a config listener resumes it, then detaches the provider's listener.
 */
package com.peltavia.tube.activities

import com.peltavia.tube.provider.AppContentProvider
import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.suspendCancellableCoroutine

class AwaitConfigCoroutine(val activity: HomeActivity) {
    suspend fun run() {
        suspendCancellableCoroutine<Boolean> { cont: CancellableContinuation<Boolean> ->
            AppContentProvider.setRealListener(ConfigCallback(cont, this))
        }
        // Not reached if the wait is cancelled, since the suspension then throws.
        AppContentProvider.setRealListener(null)
    }
}
