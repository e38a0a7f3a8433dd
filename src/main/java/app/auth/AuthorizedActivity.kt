/*
 * Sends the user back to the login screen when the session ends, and checks for app updates while
 * it lasts. On create, it collects the injected session's state in the lifecycle scope. A non-null
 * state registers the updater as a lifecycle observer and passes it the fetched update info. A
 * null state cancels notifications, opens the auth activity and finishes this one.
 */
package app.auth

import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.os.Bundle

import androidx.lifecycle.lifecycleScope
import app.session.Session
import base.BaseActivity

import com.ixbetra.auth.AuthActivity
import com.ixbetra.core.utills.AppUpdater

import javax.inject.Inject

import kotlinx.coroutines.launch

abstract class AuthorizedActivity : BaseActivity() {
    @Inject
    lateinit var session: Session
    /**
     * Built on first use, which happens only after a non-null session state.
     */
    private val updater: AppUpdater by lazy {
        AppUpdater(this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The coroutine keeps the session instance that was injected by this point.
        val currentSession = session
        lifecycleScope.launch {
            currentSession.state.collect { state ->
                if (state != null) {
                    lifecycle.addObserver(updater)
                    updater.appUpdateManager.appUpdateInfo.addOnSuccessListener { info ->
                        updater.onUpdateInfo(info)
                    }
                } else {
                    // Session ended: clear notifications and go back to the login screen
                    (getSystemService(Context.NOTIFICATION_SERVICE) as? NotificationManager)?.cancelAll()
                    startActivity(Intent(this@AuthorizedActivity, AuthActivity::class.java))
                    finish()
                }
            }
        }
    }

}
