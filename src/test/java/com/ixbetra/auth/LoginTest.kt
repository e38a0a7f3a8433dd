/*
 * Drives the splash activity's login flow under Robolectric against the test server. A fresh start
 * without a stored user ends on the phone screen, and a phone plus the texted code logs in. Stored
 * logins skip straight to the role's activity, while bad codes or an unknown role leave no token
 * behind. The helpers reach the shown screen through the navHost's primary navigation fragment.
 */
package com.ixbetra.auth

import android.content.Context
import android.widget.Button
import android.widget.EditText
import androidx.work.Configuration
import androidx.hilt.work.HiltWorkerFactory
import com.ixbetra.App
import com.ixbetra.R
import com.ixbetra.SplashScreenActivity
import com.ixbetra.auth.ui.EnterPhoneFr
import com.ixbetra.auth.ui.EnterSmsFr
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import testing.FleetTest

class LoginTest : FleetTest() {

    /**
     * setup() takes the activity through create, start and resume before the test looks at it.
     */
    private fun startSplash() = Robolectric.buildActivity(SplashScreenActivity::class.java).setup().get()

    /**
     * The nav host's child manager holds the shown screen, and the !! fails fast if the layout
     * lacks navHost.
     */
    private fun SplashScreenActivity.current() =
        supportFragmentManager.findFragmentById(R.id.navHost)!!.childFragmentManager.primaryNavigationFragment

    private fun SplashScreenActivity.type(id: Int, text: String) =
        findViewById<EditText>(id).setText(text)

    /**
     * Waits for the code screen before calling code(), so the code is read only after the phone
     * number was sent.
     */
    private fun SplashScreenActivity.logIn(phone: String, code: () -> String?) {
        type(R.id.phone, phone)
        findViewById<Button>(R.id.sendPhoneBtn).performClick()
        waitFor("the code screen") { current() is EnterSmsFr }
        type(R.id.code, code() ?: "")
        findViewById<Button>(R.id.sendCodeBtn).performClick()
    }

    @Test
    fun startWithoutStoredUserShowsThePhoneScreen() {
        val app = context as App
        // The app itself must supply WorkManager's configuration, using Hilt's worker factory.
        assertTrue((app as Configuration.Provider).workManagerConfiguration.workerFactory is HiltWorkerFactory)
        val splash = startSplash()
        waitFor("the login check") { splash.loginFailed }
        assertTrue(splash.current() is EnterPhoneFr)
    }

    @Test
    fun managerLogsInWithTheTextedCode() {
        val splash = startSplash()
        waitFor { splash.current() is EnterPhoneFr }
        splash.logIn(MANAGER) { server.lastCode(MANAGER) }
        // Either signal counts as leaving the splash, whichever the app produces first.
        waitFor("the manager screen") { shadowOf(splash).nextStartedActivity != null || splash.isFinishing }
        val prefs = context.getSharedPreferences("spUser", Context.MODE_PRIVATE)
        // Logging in stores the role in the spUser preferences.
        assertEquals("manager", prefs.getString("role", null))
        assertTrue(splash.isFinishing)
    }

    @Test
    fun engineerAndMechanicOpenTheEngineerScreen() {
        // Both roles are expected to open the same engineer activity, and each pass stores a login
        // and builds a new splash.
        for (phone in listOf(ENGINEER, MECHANIC)) {
            storeLogin(phone)
            val splash = Robolectric.buildActivity(SplashScreenActivity::class.java).setup().get()
            waitFor { splash.isFinishing }
            assertEquals(
                "com.ixbetra.engineer.EngineerActivity",
                shadowOf(splash).nextStartedActivity.component!!.className
            )
        }
    }

    @Test
    fun storedManagerOpensTheManagerScreenWithoutLogin() {
        storeLogin(MANAGER)
        val splash = startSplash()
        waitFor { splash.isFinishing }
        assertEquals("com.ixbetra.manager.ManagerActivity", shadowOf(splash).nextStartedActivity.component!!.className)
    }

    @Test
    fun emptyAndWrongCodesAreRefused() {
        val splash = startSplash()
        waitFor { splash.current() is EnterPhoneFr }
        splash.logIn(MANAGER) { "" }
        waitFor { ShadowToast.getTextOfLatestToast() != null }
        assertEquals(context.getString(R.string.error_empty_code), ShadowToast.getTextOfLatestToast())
        // A code that does not match is refused only after the server answers, so the test waits
        // for the toast.
        splash.type(R.id.code, "99999")
        splash.findViewById<Button>(R.id.sendCodeBtn).performClick()
        waitFor { ShadowToast.getTextOfLatestToast() == context.getString(R.string.error_wrong_code) }
        // Neither refusal leaves a token behind or closes the splash.
        assertNull(context.getSharedPreferences("spUser", Context.MODE_PRIVATE).getString("token", null))
        assertTrue(!splash.isFinishing)
    }

    @Test
    fun unknownRoleDropsTheStoredUser() {
        val splash = startSplash()
        waitFor { splash.current() is EnterPhoneFr }
        splash.logIn(DRIVER) { server.lastCode(DRIVER) }
        waitFor { splash.isFinishing }
        // The splash closes with the error toast but starts no activity and clears the token.
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("error #21: "))
        assertNull(context.getSharedPreferences("spUser", Context.MODE_PRIVATE).getString("token", null))
        assertNull(shadowOf(splash).nextStartedActivity)
        // Launched again, the app asks for a phone, and a manager can log in.
        val again = startSplash()
        waitFor("the login check") { again.loginFailed }
        assertTrue(again.current() is EnterPhoneFr)
        again.logIn(MANAGER) { server.lastCode(MANAGER) }
        waitFor("the manager screen") { again.isFinishing }
        assertEquals("com.ixbetra.manager.ManagerActivity", shadowOf(again).nextStartedActivity.component!!.className)
    }
}
