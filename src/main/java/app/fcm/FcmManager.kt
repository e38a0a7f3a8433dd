/*
 * Keeps a Firebase messaging token cached in the "FCM" shared preferences and uploads it through
 * NetworkApi. A collector on dataSource.keys drives everything: a non-null value loads the cached
 * token and times, then fetches a new token if none is stored or it is over 28 days old, or else
 * retries the upload; null cancels any upload and clears the preferences. A successful upload
 * calls saveKey with fromServer set, which stores a server time equal to the local time, so later
 * loads skip the upload.
 */
package app.fcm

import android.content.Context
import app.network.NetworkApi
import app.storage.KeyStore
import com.google.firebase.messaging.FirebaseMessaging
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.yield

class FcmManager(
    private val context: Context,
    private val api: NetworkApi,
    private val dataSource: KeyStore,
) {

    private var fcmKey: String? = null
    /**
     * -1 marks a token the server has not confirmed, so any stored localTime is greater.
     */
    private var serverTime = -1L
    private var localTime = 0L
    private var updateJob: Job? = null

    init {
        GlobalScope.launch(Dispatchers.Default) {
            dataSource.keys.collect {
                if (it != null) {
                    with(context.getSharedPreferences("FCM", Context.MODE_PRIVATE)) {
                        fcmKey = getString("fcm_key", null)
                        serverTime = getLong("fcm_server_time", -1L)
                        localTime = getLong("fcm_local_time", 0L)
                        // 1000 * 60 * 60 * 24 * 28 is 2,419,200,000 ms, computed in Long so it
                        // cannot overflow Int.
                        if (fcmKey == null || System.currentTimeMillis() - localTime > 1000L * 60L * 60L * 24L * 28L) { // Update every 4 weeks
                            FirebaseMessaging.getInstance().token.addOnCompleteListener { task ->
                                if (task.isSuccessful) {
                                    // A failed token request is dropped; nothing retries until
                                    // keys emits again.
                                    saveKey(task.result, false)
                                }
                            }
                        } else {
                            updateOnServer()
                        }
                    }
                }
                if (it == null) {
                    // An upload still in flight is stopped, so its answer cannot save the key
                    // again after the wipe below.
                    updateJob?.cancel()
                    with(context.getSharedPreferences("FCM", Context.MODE_PRIVATE)) {
                        edit().clear().apply()
                    }
                }
            }
        }
    }

    fun saveKey(key: String, fromServer: Boolean) {
        with(context.getSharedPreferences("FCM", Context.MODE_PRIVATE).edit()) {
            fcmKey = key
            localTime = System.currentTimeMillis()
            putString("fcm_key", fcmKey)
            putLong("fcm_server_time", if (fromServer) localTime else -1L)
            putLong("fcm_local_time", localTime)
            apply()
            if (!fromServer)
                updateOnServer()
        }
    }

    private fun updateOnServer() {
        // Example: with localTime 5000 and serverTime -1 the upload runs, and after success the
        // preferences hold 5000 for both times.
        if (fcmKey != null && localTime > serverTime) {
            // Only the newest upload may finish and save.
            updateJob?.cancel()
            updateJob = GlobalScope.launch(Dispatchers.Default) {
                try {
                    api.updateKey(fcmKey!!)
                } catch (e: Exception) {
                    if (e is CancellationException) throw e
                    withContext(Dispatchers.Main) {
                        yield()
                    }
                    return@launch
                }
                withContext(Dispatchers.Main) {
                    // yield throws if the job was cancelled meanwhile, so a cancelled upload never
                    // saves the key.
                    yield()
                    fcmKey?.let { saveKey(it, true) }
                }
            }
        }
    }
}
