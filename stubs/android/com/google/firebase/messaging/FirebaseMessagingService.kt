// Stand-in for Firebase Cloud Messaging's service: a started intent with the MESSAGING_EVENT
// action is one push message, its extras the message's data.
package com.google.firebase.messaging

import android.app.Service
import android.content.Intent
import android.os.IBinder

open class FirebaseMessagingService : Service() {
    /**
     * Never called in this stub; FCM calls it when the token changes.
     */
    open fun onNewToken(token: String) {}

    open fun onMessageReceived(message: RemoteMessage) {}

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        val extras = intent?.extras
        if (intent?.action == "com.google.firebase.MESSAGING_EVENT" && extras != null) {
            onMessageReceived(RemoteMessage(extras.keySet().associateWith { extras.get(it).toString() }))
        }
        stopSelf(startId)
        return START_NOT_STICKY
    }

    override fun onBind(intent: Intent?): IBinder? = null
}
