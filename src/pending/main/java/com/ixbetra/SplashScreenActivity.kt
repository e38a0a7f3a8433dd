package com.ixbetra

import android.os.Build
import com.ixbetra.auth.AuthActivity
import splash.SplashScreenApi31
import splash.SplashScreenCompat

class SplashScreenActivity : AuthActivity() {
    /**
     * The compat splash is used below Android 12; install runs when the layout id is requested.
     */
    override fun getLayoutResId() = if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S){
        SplashScreenCompat(this)
    } else {
        SplashScreenApi31(this)
    }.also {
        it.install()
        // Keep the splash screen shown until the stored login has been checked
        it.setKeepOnScreenCondition { !loginFailed }
    }.let {
        R.layout.activity_auth
    }

    companion object {
        const val STATE_IDLE = 0
    }
}
