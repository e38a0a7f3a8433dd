/*
 * Base for the app's Robolectric tests. Before each test it starts a local server, puts its URL
 * into the "fleet.server" system property and collects exceptions left uncaught on the test
 * thread. After the test it clears the property, stops the server and fails the test with the
 * first crash it collected. waitFor is the shared way to run the main looper until some state
 * appears. storeLogin does the phone-and-code login over HTTP and writes token and role into
 * "spUser", so it has to come before the activity under test starts.
 */
package testing

import android.content.Context
import android.os.Looper
import fleet.FleetServer
import okhttp3.FormBody
import okhttp3.OkHttpClient
import okhttp3.Request
import org.json.JSONObject
import org.junit.After
import org.junit.Before
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * Runs the app under Robolectric against the fleet server stand-in on loopback.
 */
@RunWith(RobolectricTestRunner::class)
abstract class FleetTest {
    lateinit var server: FleetServer

    val context: Context get() = RuntimeEnvironment.getApplication()

    /** What the app let fall uncaught on the main thread, where a device would end the app. */
    private val crashes = mutableListOf<Throwable>()

    @Before
    fun startServer() {
        server = FleetServer.start()
        System.setProperty("fleet.server", server.url())
        Thread.currentThread().setUncaughtExceptionHandler { _, e -> crashes += e }
    }

    @After
    fun stopServer() {
        System.clearProperty("fleet.server")
        server.stop()
        // Only the first crash is thrown, as the cause of the failure, and only once the server
        // has stopped.
        crashes.firstOrNull()?.let { throw AssertionError("the app crashed", it) }
    }

    /**
     * Runs the main looper until the condition holds; the network answers on other threads.
     */
    fun waitFor(what: String = "condition", timeoutMs: Long = 10_000, condition: () -> Boolean) {
        val end = System.currentTimeMillis() + timeoutMs
        while (true) {
            shadowOf(Looper.getMainLooper()).idle()
            // The condition is checked before the deadline, so one that holds in the last round
            // still passes; a timeout throws IllegalStateException naming what was awaited.
            if (condition()) return
            check(System.currentTimeMillis() < end) { "timed out waiting for $what" }
            Thread.sleep(20)
        }
    }

    /**
     * Logs in over HTTP as the user with this phone and stores the answer the way the app does,
     * so the app starts logged in.
     */
    fun storeLogin(phone: String) {
        // A plain client, not the app's, so these requests carry no session header.
        val client = OkHttpClient()
        fun post(path: String, vararg fields: Pair<String, String>): String {
            val body = FormBody.Builder().apply { fields.forEach { add(it.first, it.second) } }.build()
            client.newCall(Request.Builder().url(server.url() + path).post(body).build()).execute().use {
                check(it.isSuccessful) { "$path: ${it.code}" }
                return it.body!!.string()
            }
        }
        post("api/v2/auth/phone", "phone" to phone)
        // The first request makes the server issue a code, and lastCode reads it back for the
        // second.
        val answer = JSONObject(post("api/v2/auth/code", "phone" to phone, "code" to server.lastCode(phone)))
        // commit() writes at once, so the app reads the login as soon as it starts.
        context.getSharedPreferences("spUser", Context.MODE_PRIVATE).edit()
            .putString("token", answer.getString("token"))
            .putString("role", answer.getString("role"))
            .commit()
    }

    companion object {
        const val MANAGER = "+79001110001"
        const val ENGINEER = "+79001110002"
        const val MECHANIC = "+79001110003"
        const val DRIVER = "+79001110004"
    }
}
