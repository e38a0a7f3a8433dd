package com.ixbetra

import android.app.Activity
import android.os.Build
import androidx.core.splashscreen.SplashScreen
import androidx.core.splashscreen.SplashScreen.Companion.installSplashScreen
import com.ixbetra.auth.AuthActivity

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

/**
 * core-splashscreen's splash screen of an activity. [install] installs it; the library takes the
 * compat way below Android 12 and the platform's from 12 on, so both names are this one class.
 */
private class SplashScreenCompat(private val activity: Activity) {
    private lateinit var splashScreen: SplashScreen

    fun install() {
        splashScreen = activity.installSplashScreen()
    }

    fun setKeepOnScreenCondition(condition: SplashScreen.KeepOnScreenCondition) =
        splashScreen.setKeepOnScreenCondition(condition)
}

private typealias SplashScreenApi31 = SplashScreenCompat
