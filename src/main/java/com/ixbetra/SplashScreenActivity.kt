package com.ixbetra

import androidx.core.splashscreen.SplashScreen.Companion.installSplashScreen
import com.ixbetra.auth.AuthActivity

class SplashScreenActivity : AuthActivity() {
    /**
     * The splash screen is installed when the layout id is requested.
     */
    override fun getLayoutResId() = installSplashScreen().also {
        // Keep the splash screen shown until the stored login has been checked
        it.setKeepOnScreenCondition { !loginFailed }
    }.let {
        R.layout.activity_auth
    }

    companion object {
        const val STATE_IDLE = 0
    }
}
