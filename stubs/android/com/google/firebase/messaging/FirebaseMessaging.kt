// Stand-in for Firebase Cloud Messaging, which needs Google Play services on the device: it hands
// out this install's push key. Only the members the app calls.
package com.google.firebase.messaging

import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import java.util.UUID

class FirebaseMessaging private constructor() {
    /**
     * A random UUID per process, not a server-issued FCM token.
     */
    private val key = UUID.randomUUID().toString()

    val token: Task<String> get() = Tasks.forResult(key)

    companion object {
        private val messaging by lazy { FirebaseMessaging() }

        @JvmStatic
        fun getInstance(): FirebaseMessaging = messaging
    }
}
