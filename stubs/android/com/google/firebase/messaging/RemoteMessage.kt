// Stand-in for Firebase Cloud Messaging's message: its data.
package com.google.firebase.messaging

/**
 * Data only; no sender, notification or id.
 */
class RemoteMessage(val data: Map<String, String>)
