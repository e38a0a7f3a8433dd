/*
 * Robolectric tests of the login session: logging out from the profile, the Authorization header
 * on requests, the upload and keeping of the push key, push notifications and the in-app update
 * offer. They read the app's own shared preferences, "spUser" for token and role and "FCM" for the
 * push key with its local and server times, and they reach the session and HTTP client through the
 * application's generated injection component, so they touch the same objects the app uses. Most
 * tests call storeLogin before any activity starts, then drive screens and wait on server request
 * counts or on preference changes.
 */
package com.ixbetra.session

import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.Button
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import app.injection.ApplicationComponentImpl
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.android.play.core.appupdate.testing.FakeAppUpdateManager
import com.google.android.play.core.install.model.AppUpdateType
import com.google.firebase.messaging.FirebaseMessaging
import com.ixbetra.App
import com.ixbetra.R
import com.ixbetra.auth.AuthActivity
import com.ixbetra.auth.core.data.api.dto.AuthResponce
import com.ixbetra.auth.core.domain.model.fcm.FirebaseNotificationService
import com.ixbetra.core.domain.model.SimpleCar
import com.ixbetra.core.utills.AppUpdater
import com.ixbetra.engineer.EngineerActivity
import com.ixbetra.engineer.ui.CarActivity
import com.ixbetra.manager.ManagerActivity
import okhttp3.Request
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import testing.FleetTest

class SessionJobsTest : FleetTest() {

    private val user get() = context.getSharedPreferences("spUser", Context.MODE_PRIVATE)
    private val fcm get() = context.getSharedPreferences("FCM", Context.MODE_PRIVATE)
    /**
     * The casts fail unless the application is App and its component is the generated
     * ApplicationComponentImpl; each get() asks that component's provider anew.
     */
    private val component get() = (context as App).generatedComponent() as ApplicationComponentImpl
    private val session get() = component.sessionProvider.get()
    private val notifications get() = shadowOf(context.getSystemService(NotificationManager::class.java))
    /**
     * Task.getResult throws if the token task has not completed yet.
     */
    private val firebaseKey: String get() = FirebaseMessaging.getInstance().token.result

    private fun startManager() = Robolectric.buildActivity(ManagerActivity::class.java).setup()

    /** Runs the main looper a while, for checks that something did not happen. */
    private fun settle() = repeat(15) { waitFor { true }; Thread.sleep(20) }

    /** Waits without running the main looper, so what the app posts to it waits too. */
    private fun waitOffMain(what: String, condition: () -> Boolean) {
        // Polls every 5 ms for up to 10 s and never idles the main looper, so answers the app
        // posts to it stay queued until the next waitFor or settle.
        val end = System.currentTimeMillis() + 10_000
        while (!condition()) {
            check(System.currentTimeMillis() < end) { "timed out waiting for $what" }
            Thread.sleep(5)
        }
    }

    private fun service() = Robolectric.buildService(FirebaseNotificationService::class.java).create().get()

    private fun push(title: String, body: String) {
        val message = Intent("com.google.firebase.MESSAGING_EVENT").putExtra("title", title).putExtra("body", body)
        // Delivers a messaging event with title and body extras through onStartCommand, the way a
        // received push reaches the service; each call builds a new service.
        Robolectric.buildService(FirebaseNotificationService::class.java, message).create().startCommand(0, 1)
    }

    private fun AppCompatActivity.logOutFromProfile() {
        findViewById<BottomNavigationView>(R.id.bottomNav).selectedItemId = R.id.profile
        waitFor("the profile") { findViewById<Button?>(R.id.logoutBtn) != null }
        findViewById<Button>(R.id.logoutBtn).performClick()
    }

    private fun AppCompatActivity.returnedToLogin() {
        waitFor("the login screen") { isFinishing }
        // nextStartedActivity takes the intent off the shadow's queue, so each screen's check
        // consumes its own started login intent.
        assertEquals(AuthActivity::class.java.name, shadowOf(this).nextStartedActivity.component!!.className)
    }

    /** Logs the same user in again: the session gets a new token, as after a new login. */
    private fun logInAgain(phone: String) {
        storeLogin(phone)
        // storeLogin has just written a new token to "spUser"; handing it to setAuth is what a
        // fresh login does, and the !! throws if nothing was stored.
        session.setAuth(AuthResponce(user.getString("token", null)!!, user.getString("role", null)!!))
    }

    private fun storeKey(key: String, age: Long, sent: Boolean) {
        // The stored time lies age ms in the past; a server time of -1 marks the key as not yet
        // sent, while a sent key gets the same time as its local one.
        val time = System.currentTimeMillis() - age
        fcm.edit().putString("fcm_key", key).putLong("fcm_local_time", time)
            .putLong("fcm_server_time", if (sent) time else -1L).commit()
    }

    @Test
    fun managerLogsOutFromTheProfile() {
        storeLogin(MANAGER)
        val manager = startManager().get()
        waitFor("the push key sent") { fcm.getLong("fcm_server_time", -1L) > 0 }
        push("New photo control", "A123BC77")
        assertEquals(1, notifications.allNotifications.size)
        manager.logOutFromProfile()
        manager.returnedToLogin()
        // Logging out must also remove the notification shown before it and the stored token.
        assertTrue(notifications.allNotifications.isEmpty())
        assertNull(user.getString("token", null))
        waitFor("the push key wiped") { fcm.all.isEmpty() }
        // A key arriving after logout must not be stored: after settle() the push preferences are
        // still empty.
        service().onNewToken("key-after-logout")
        settle()
        assertTrue(fcm.all.isEmpty())
    }

    @Test
    fun logoutDuringAKeyUploadStillWipesTheKey() {
        storeLogin(MANAGER)
        startManager()
        waitFor("the first key sent") { fcm.getLong("fcm_server_time", -1L) > 0 }
        val service = service()
        // The main looper does not run from here to settle(), so the upload is answered after the logout.
        service.onNewToken("key-2")
        // The server has the new key, but the app's handling of the answer waits on the main
        // looper, so the logout below comes first.
        waitOffMain("the new key uploaded") { server.pushKey(MANAGER) == "key-2" }
        session.setAuth(null)
        waitOffMain("the push key wiped") { fcm.all.isEmpty() }
        // Only now does the late upload answer run; the key must stay wiped afterwards.
        settle()
        assertTrue(fcm.all.isEmpty())
    }

    @Test
    fun engineerProfileLogsOutEveryOpenScreen() {
        storeLogin(ENGINEER)
        val engineer = Robolectric.buildActivity(EngineerActivity::class.java).setup().get()
        val car = SimpleCar("car-1", "A123BC77", "Camry", 2019, "15000")
        val carScreen = Robolectric.buildActivity(
            CarActivity::class.java,
            Intent(context, CarActivity::class.java).putExtra("bundle", Bundle().apply { putParcelable("CAR", car) })
        ).setup().get()
        // The car screen is still open when the engineer logs out, and both must finish and start
        // the login screen.
        engineer.logOutFromProfile()
        engineer.returnedToLogin()
        carScreen.returnedToLogin()
    }

    @Test
    fun requestsCarryTheStoredTokenOnlyWhileLoggedIn() {
        storeLogin(MANAGER)
        val token = user.getString("token", null)
        val sent = mutableListOf<String?>()
        // newBuilder keeps the app client's interceptors, and a network interceptor runs after
        // them, so it records the Authorization header exactly as sent.
        val client = component.httpClientProvider.get().newBuilder()
            .addNetworkInterceptor { sent += it.request().header("Authorization"); it.proceed(it.request()) }
            .build()
        fun events() = client.newCall(Request.Builder().url(server.url() + "api/v2/events?page=0&limit=30").build())
            .execute().use { it.code }
        assertEquals(200, events())
        session.setAuth(null)
        assertEquals(401, events())
        // The client was built before the logout yet sends no header afterwards, so the header
        // follows the session at each request.
        assertEquals(listOf("Bearer $token", null), sent)
    }

    @Test
    fun pushKeyIsSentOncePerKey() {
        storeLogin(MANAGER)
        startManager()
        waitFor("the push key sent") { server.pushKey(MANAGER) == firebaseKey && fcm.getLong("fcm_server_time", -1L) > 0 }
        logInAgain(MANAGER)
        settle()
        // Logging in again with the same key sends no second upload.
        assertEquals(1, server.requestCount("/api/v2/push-key"))
        service().onNewToken("key-2")
        waitFor("the new key sent") { server.pushKey(MANAGER) == "key-2" }
        assertEquals(2, server.requestCount("/api/v2/push-key"))
    }

    @Test
    fun storedKeyIsKeptFor28DaysThenFetchedAgain() {
        val day = 24 * 60 * 60 * 1000L
        // 27 days is under the 28-day limit, so the unsent stored key is uploaded as it is and not
        // replaced.
        storeKey("kept", 27 * day, sent = false)
        storeLogin(MANAGER)
        startManager()
        waitFor("the kept key sent") { server.pushKey(MANAGER) == "kept" && fcm.getLong("fcm_server_time", -1L) > 0 }
        // 29 days is over the limit, so after the next login the key is fetched again and the new
        // one replaces "stale" in the preferences.
        storeKey("stale", 29 * day, sent = true)
        logInAgain(MANAGER)
        waitFor("a fresh key sent") { server.pushKey(MANAGER) == firebaseKey }
        assertEquals(firebaseKey, fcm.getString("fcm_key", null))
    }

    // The service runs on Robolectric's still clock, so both messages come in one millisecond.
    @Test
    @Config(instrumentedPackages = ["com.ixbetra.auth.core.domain.model.fcm"])
    fun pushMessageOpensTheManagerScreenWhichReloadsTheEvents() {
        storeLogin(MANAGER)
        val controller = startManager()
        val bottomNav = controller.get().findViewById<BottomNavigationView>(R.id.bottomNav)
        waitFor("the events") { server.requestCount("/api/v2/events") > 0 }
        // Leaving the home tab first lets the last check see the notification's intent bring it
        // back.
        bottomNav.selectedItemId = R.id.profile
        push("New photo control", "A123BC77")
        push("Photo control again", "B456KM77")
        val shown = notifications.allNotifications
        // Sorted because the order of the list is not relied on; two entries show the second
        // message did not replace the first, although both came in the same millisecond.
        assertEquals(listOf("New photo control", "Photo control again"), shown.map { shadowOf(it).contentTitle.toString() }.sorted())
        val notification = shown.first { shadowOf(it).contentTitle == "New photo control" }
        assertEquals("New photo control", shadowOf(notification).contentTitle)
        assertEquals("A123BC77", shadowOf(notification).contentText)
        val intent = shadowOf(notification.contentIntent).savedIntent
        assertEquals(ManagerActivity::class.java.name, intent.component!!.className)
        val loads = server.requestCount("/api/v2/events")
        // newIntent hands the notification's intent to the running activity instead of starting a
        // new one.
        controller.newIntent(intent)
        waitFor("the events reloaded") { server.requestCount("/api/v2/events") > loads }
        assertEquals(R.id.manager_home, bottomNav.selectedItemId)
    }

    @Test
    fun authorizedScreenOffersAnAvailableUpdate() {
        storeLogin(MANAGER)
        // The Play update stand-in (stubs/play) hands every AppUpdater the same fake service.
        val first = Robolectric.buildActivity(ManagerActivity::class.java)
        // Built on the activity before setup() only to get hold of the shared update manager; its
        // cast fails if AppUpdater holds any other kind.
        val updates = AppUpdater(first.get()).appUpdateManager as FakeAppUpdateManager
        first.setup()
        waitFor { true }
        assertFalse(updates.isConfirmationDialogVisible)
        first.pause().stop().destroy()
        updates.setUpdateAvailable(2)
        // The update was made available after the first activity had started, so only this new
        // one's start can offer it, as a flexible update.
        val manager = Robolectric.buildActivity(ManagerActivity::class.java).setup().get()
        waitFor("the update offer") { updates.isConfirmationDialogVisible }
        assertEquals(AppUpdateType.FLEXIBLE, updates.typeForUpdateInProgress)
        updates.userAcceptsUpdate()
        updates.downloadStarts()
        updates.downloadCompletes()
        waitFor("the downloaded prompt") { manager.findViewById<TextView?>(R.id.snackbar_text) != null }
        assertEquals("an update has been downloaded", manager.findViewById<TextView>(R.id.snackbar_text).text.toString())
        // The snackbar's action is expected to start the install, which shows the install splash.
        manager.findViewById<Button>(R.id.snackbar_action).performClick()
        assertTrue(updates.isInstallSplashScreenVisible)
    }
}
