/*
 * Launches the app from its splash activity under Robolectric with native graphics, follows it to
 * the activity it starts, and reports that screen: its visible texts to standard output and a PNG
 * picture of it. The splash runs with the choreographer paused; if it finishes having started
 * another activity, it is torn down, frames resume and the next activity is built from the very
 * intent the splash sent. About three seconds of real time and one second of looper time then pass
 * before the screen is laid out and drawn.
 */
package start

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.ixbetra.SplashScreenActivity
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowChoreographer
import testing.FleetTest
import java.io.File
import java.time.Duration

/**
 * The start command (see README): the fleet server stand-in and the app, launched the way a user
 * launches it. With -Dstart.login=<phone> the user is logged in first. Prints the visible texts of
 * the screen it lands on and saves it to target/start-screen.png.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class AppStart : FleetTest() {

    @Test
    fun start() {
        // A blank or absent property starts the app logged out.
        System.getProperty("start.login")?.takeIf { it.isNotBlank() }?.let { storeLogin(it) }
        // Frames are drawn only when the clock moves: the splash redraws itself until it is gone.
        ShadowChoreographer.setPaused(true)
        val splashController = Robolectric.buildActivity(SplashScreenActivity::class.java).setup()
        val splash = splashController.get()
        // The splash either reports a failed stored login and stays, or finishes; when nothing was
        // started, the splash itself is reported.
        waitFor("the stored login check") { splash.loginFailed || splash.isFinishing }
        var screen: Activity = splash
        val next = shadowOf(splash).nextStartedActivity
        if (splash.isFinishing && next != null) {
            splashController.pause().stop().destroy()
            ShadowChoreographer.setPaused(false)
            @Suppress("UNCHECKED_CAST")
            val type = Class.forName(next.component!!.className) as Class<Activity>
            screen = Robolectric.buildActivity(type, next).setup().get()
        }
        // Lets the first answers of the server arrive, then lays the screen out and draws it.
        val settle = System.currentTimeMillis() + 3000
        waitFor("the screen to settle") { System.currentTimeMillis() > settle }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))

        val root = screen.window.decorView
        println("Landed on ${screen.javaClass.simpleName}, showing:")
        texts(root).forEach { println("  $it") }
        // createBitmap throws for a zero width or height, which a screen that was never laid out
        // would have.
        val bitmap = Bitmap.createBitmap(root.width.coerceAtLeast(1), root.height.coerceAtLeast(1), Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        val file = File("target/start-screen.png")
        // PNG is lossless, so the quality argument is ignored.
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("Screenshot: ${file.absolutePath}")
    }

    /**
     * A view that is not shown, itself or through a parent, adds nothing. A blank text falls back
     * to the hint in brackets, and views that are not text views add nothing.
     */
    private fun texts(view: View): List<String> = when {
        !view.isShown -> emptyList()
        view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        view is TextView -> listOfNotNull(
            view.text?.toString()?.takeIf { it.isNotBlank() } ?: view.hint?.toString()?.let { "[$it]" }
        )
        else -> emptyList()
    }
}
