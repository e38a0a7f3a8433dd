/*
 * Provides a helper that raises an exception after a real suspension, instead of throwing it
 * straight from the call.
 */
package retrofit

import kotlinx.coroutines.Dispatchers
import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED
import kotlin.coroutines.intrinsics.intercepted
import kotlin.coroutines.intrinsics.suspendCoroutineUninterceptedOrReturn
import kotlin.coroutines.resumeWithException

// Suspends and resumes the caller with [e] through Dispatchers.Default
internal suspend fun suspendAndThrow(e: Exception) {
    suspendCoroutineUninterceptedOrReturn<Unit> {
        Dispatchers.Default.dispatch(it.context) {
            // Resuming the intercepted continuation hands the resumption to the coroutine's own
            // dispatcher.
            it.intercepted().resumeWithException(e)
        }
        COROUTINE_SUSPENDED
    }
}
