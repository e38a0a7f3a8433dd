// Stand-in for Firebase Crashlytics, which needs Google Play services on the device: log lines go
// to the device log.
package com.google.firebase.crashlytics

import android.util.Log

class FirebaseCrashlytics private constructor() {
    fun log(message: String) {
        Log.i("Crashlytics", message)
    }

    fun recordException(throwable: Throwable) {
        // Only a logcat warning; Crashlytics itself would report it.
        Log.w("Crashlytics", throwable)
    }

    companion object {
        private val crashlytics = FirebaseCrashlytics()

        @JvmStatic
        fun getInstance(): FirebaseCrashlytics = crashlytics
    }
}
