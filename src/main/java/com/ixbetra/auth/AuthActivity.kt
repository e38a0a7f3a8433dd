/*
 * Routes the user at launch from the stored session. Once injection has supplied the session,
 * onCreate collects its flow. A null value sets loginFailed. Otherwise the role picks the manager
 * or engineer screen, and an unknown role wipes the stored user and reports the error. Any
 * non-null value then finishes the activity.
 */
package com.ixbetra.auth

import account.Session
import app.auth.AuthActivityInjector
import app.network.AuthApi
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.Toast
import androidx.lifecycle.lifecycleScope
import base.BaseActivity
import com.ixbetra.R
import com.google.firebase.crashlytics.FirebaseCrashlytics
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.launch
import network.NetworkHelper

open class AuthActivity : BaseActivity() {
    /**
     * Becomes true when the session flow emits null, and never returns to false here.
     */
    @JvmField
    var loginFailed = false
    lateinit var session: Session
    lateinit var authApi: AuthApi
    @JvmField
    var networkHelper: NetworkHelper? = null

    override fun getLayoutResId(): Int = R.layout.activity_auth

    init {
        addOnContextAvailableListener {
            (generatedComponent() as AuthActivityInjector).injectAuthActivity(this)
        }
    }

    final override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val session = session
        lifecycleScope
            .launch {
                // The return inside the null branch skips only that emission; collection goes on
                // for later values until lifecycleScope ends.
                session.flow.collect {
                    if (it == null) {
                        loginFailed = true
                        return@collect
                    }

                    // The role is read from session, not from the emitted value, and is matched
                    // ignoring case.
                    val role = session.role
                    when {
                        "manager".equals(role, ignoreCase = true) -> {
                            // The target is named by a string, so a wrong or renamed class fails
                            // only when it is started.
                            startActivity(Intent().setClassName(this@AuthActivity, "com.ixbetra.manager.ManagerActivity"))
                        }
                        "engineer".equals(role, ignoreCase = true) || "mechanic".equals(role, ignoreCase = true) -> {
                            startActivity(Intent().setClassName(this@AuthActivity, "com.ixbetra.engineer.EngineerActivity"))
                        }
                        else -> {
                            // Unknown role: drop the stored user and report the error
                            session.context.getSharedPreferences("spUser", Context.MODE_PRIVATE).edit().clear().apply()
                            session.setAuth(null)
                            // A null role appears as empty text in the log but as the word null in
                            // the toast built below.
                            val message = "e#21 ${role ?: ""}"
                            FirebaseCrashlytics.getInstance().log(message)
                            Toast.makeText(
                                this@AuthActivity,
                                "error #21: " + getString(R.string.error_unknown_role) + " \"" + role + '"',
                                Toast.LENGTH_LONG
                            ).show()
                        }
                    }

                    // This runs for every non-null emission, including the unknown-role case.
                    finish()
                }
            }
    }
}
