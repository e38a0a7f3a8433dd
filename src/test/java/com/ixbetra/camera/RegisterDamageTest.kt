/*
 * Walks CarActivity's damage registration screens under Robolectric with native graphics, so the
 * photo that was drawn on can be decoded and its pixels checked. Each test logs in as an engineer
 * and opens the car's damage list. It reaches the camera from the list's button or from a damage
 * preview, then finishes on the register screen, whose upload goes to the test server. Screens are
 * told apart by the simple class name of the nav host's primary fragment.
 */
package com.ixbetra.camera

import android.Manifest
import android.app.Application
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.BitmapFactory
import android.graphics.Color
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.widget.EditText
import android.widget.SeekBar
import android.widget.Spinner
import android.widget.TextView
import androidx.core.os.bundleOf
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.chip.ChipGroup
import com.ixbetra.R
import com.ixbetra.core.domain.model.InternalData
import com.ixbetra.core.domain.model.SimpleCar
import com.ixbetra.core.ui.PaintView
import com.ixbetra.engineer.ui.CarActivity
import com.ixbetra.engineer.ui.camera.DamageRepairCameraFr
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowToast
import testing.FleetTest

/** Job 21: a damage is photographed, drawn on and registered, for a known detail or a chosen one. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class RegisterDamageTest : FleetTest() {

    /**
     * The car travels in a Bundle under the bundle extra. With camera=false the permission stays
     * ungranted, so the permission request path can be tested.
     */
    private fun openCar(camera: Boolean = true): CarActivity {
        storeLogin(ENGINEER)
        if (camera) shadowOf(context as Application).grantPermissions(Manifest.permission.CAMERA)
        val car = SimpleCar("car-1", "A123BC77", "Camry", 2019, "150000")
        val intent = Intent(context, CarActivity::class.java).putExtra("bundle", bundleOf("CAR" to car))
        val activity = Robolectric.buildActivity(CarActivity::class.java, intent).setup().get()
        activity.click(R.id.front)
        waitFor("the damage list") { activity.screen() == "CarDamageListFr" }
        return activity
    }

    private fun CarActivity.screen() =
        supportFragmentManager.findFragmentById(R.id.navHost)!!.childFragmentManager.primaryNavigationFragment
            ?.javaClass?.simpleName

    private fun CarActivity.click(id: Int) = findViewById<View>(id).performClick()

    /**
     * Returns only once the camera fragment's photoCaptured flag is set after the shutter click.
     */
    private fun CarActivity.shoot() {
        waitFor("the camera") { screen() == "DamageRepairCameraFr" }
        click(R.id.takePhotoBtn)
        val camera = supportFragmentManager.findFragmentById(R.id.navHost)!!.childFragmentManager
            .primaryNavigationFragment as DamageRepairCameraFr
        waitFor("the picture") { camera.photoCaptured.get() }
    }

    private fun CarActivity.describe(level: Int, text: String) {
        // The seek bar's progress is the damage level that is later checked as damage_type.
        findViewById<SeekBar>(R.id.damage_level).progress = level
        findViewById<EditText>(R.id.description).setText(text)
    }

    /** A horizontal stroke across the PaintView at half height, from x0 to x1 (fractions of its width). */
    private fun PaintView.stroke(x0: Float, x1: Float) {
        val t = SystemClock.uptimeMillis()
        val y = height / 2f
        // Every event shares one down time and one event time. The x value is a fraction of the
        // width scaled to pixels, and y stays at mid height.
        fun touch(action: Int, x: Float) = dispatchTouchEvent(MotionEvent.obtain(t, t, action, x * width, y, 0))
        touch(MotionEvent.ACTION_DOWN, x0)
        var x = x0
        // Moves in steps of 0.02 of the width, so 0.1 to 0.9 gives about 40 moves. The up event
        // lands at the last x, which is at or just past x1.
        while (x < x1) { x += 0.02f; touch(MotionEvent.ACTION_MOVE, x) }
        touch(MotionEvent.ACTION_UP, x)
    }

    @Test
    fun newDamageIsDrawnOnAndRegisteredForTheChosenDetailAndSection() {
        val activity = openCar(camera = false)
        activity.click(R.id.fab)
        // Without the permission the fab only asks for it, so the test grants it and delivers the
        // result itself.
        assertTrue(Manifest.permission.CAMERA in shadowOf(activity).lastRequestedPermission.requestedPermissions)
        shadowOf(context as Application).grantPermissions(Manifest.permission.CAMERA)
        activity.onRequestPermissionsResult(CarActivity.CAMERA_PERMISSION_REQUEST_CODE,
            arrayOf(Manifest.permission.CAMERA), intArrayOf(PackageManager.PERMISSION_GRANTED))
        activity.shoot()
        activity.click(R.id.toDraw)
        val paint = activity.findViewById<PaintView>(R.id.freezedPreview)
        // The pencil covers most of the width and the eraser then covers the middle tenth, so the
        // middle should show the photo again.
        activity.click(R.id.pencilBtn)
        paint.stroke(0.1f, 0.9f)
        activity.click(R.id.eraserBtn)
        paint.stroke(0.45f, 0.55f)
        activity.click(R.id.confirmPhotoBtn)
        waitFor("the register screen") { activity.screen() == "RegisterDamageForUnknownDetailFr" }

        activity.describe(3, "scratch")
        // Uploading before a detail is chosen is refused at once with a toast.
        activity.click(R.id.uploadBtn)
        assertEquals(context.getString(R.string.error_detail_not_selected), ShadowToast.getTextOfLatestToast())
        val spinner = activity.findViewById<Spinner>(R.id.spinner)
        // More than one item in the spinner means the details have loaded.
        waitFor("the details") { (spinner.adapter?.count ?: 0) > 1 }
        val hood = (0 until spinner.adapter.count).first { spinner.adapter.getItem(it) == "Капот" }
        spinner.setSelection(hood)
        val chips = activity.findViewById<ChipGroup>(R.id.sectionsGroup)
        // This is the second section chip, whose uuid is what section_uuid is checked against
        // below.
        chips.getChildAt(1).performClick()
        activity.click(R.id.uploadBtn)
        waitFor("the damage list again") { activity.screen() == "CarDamageListFr" }
        // The list reloads the car's damages with the new one (shown when its section is selected).
        waitFor("the new damage loaded") { activity.carViewModel.damagesRepository.value.orEmpty().any { (it as InternalData.Entity).name == "Капот" } }

        // The server records the damage under the chosen detail's uuid, with the seek bar level as
        // damage_type.
        val damage = server.damagesOf("car-1").first { it["uuid"].asString == "detail-hood" }
        assertEquals(3, damage["damage_type"].asInt)
        assertEquals("bd51d0ab-8475-11ec-80c4-000c29602471", damage["section_uuid"].asString)
        val sent = damage.getAsJsonArray("images")[0].asJsonObject
        assertEquals("scratch", sent["checked"].asJsonObject["description"].asString)
        // The photo sent is the one drawn on: the stroke stays at its end, the erased middle shows the picture.
        val bytes = server.photo(sent["url"].asString.removePrefix("photos/"))
        val photo = BitmapFactory.decodeByteArray(bytes, 0, bytes.size)
        // The test treats the view as showing the photo centre-cropped: the larger ratio scales
        // the photo, and the overflow is split evenly on both sides. Example: a 640x480 photo on a
        // 320x320 view gives scale 2 and no horizontal offset, so fx 0.85 lands at x 544.
        val scale = maxOf(photo.width / paint.width.toFloat(), photo.height / paint.height.toFloat())
        fun pixel(fx: Float) = photo.getPixel(
            (fx * paint.width * scale + (photo.width - paint.width * scale) / 2).toInt(), photo.height / 2)
        val drawn = pixel(0.85f)
        // 0.85 lies inside the kept end of the stroke, so that pixel must be strongly red.
        assertTrue(Color.red(drawn) > 180 && Color.green(drawn) < 90)
        // The erased middle must not show the stroke's red.
        assertTrue(Color.red(pixel(0.5f)) < 120)
    }

    @Test
    fun knownDamageIsRegisteredFromItsPreview() {
        val activity = openCar()
        val damages = activity.findViewById<RecyclerView>(R.id.rv1)
        waitFor("the damages") { damages.childCount > 0 }
        // The first damage in the list opens its preview, whose register button leads to the
        // camera.
        damages.getChildAt(0).performClick()
        waitFor("the preview") { activity.findViewById<View>(R.id.registerDmgBtn)?.isShown == true }
        activity.click(R.id.registerDmgBtn)
        activity.shoot()
        activity.click(R.id.confirmPhotoBtn)
        waitFor("the register screen") { activity.screen() == "RegisterDamageFr" }
        assertEquals("Передний бампер", activity.findViewById<TextView>(R.id.title).text.toString())
        // A known detail shows its name as the title and hides the detail spinner.
        assertFalse(activity.findViewById<View>(R.id.spinner).isShown)

        activity.describe(3, "deep scratch")
        activity.click(R.id.uploadBtn)
        waitFor("the preview again") { activity.screen() == "DamagePreviewFr" }
        // images[0] is taken as the newest image, and its width of 640 is what the upload reports.
        val damage = server.damagesOf("car-1").first { it["uuid"].asString == "detail-bumper-front" }
        assertEquals(3, damage["damage_type"].asInt)
        val newest = damage.getAsJsonArray("images")[0].asJsonObject
        assertEquals("deep scratch", newest["checked"].asJsonObject["description"].asString)
        assertEquals(640, newest["w"].asInt)
    }

    @Test
    fun failedUploadStaysOnTheScreenWithAMessage() {
        val activity = openCar()
        // A single 500 on the damages endpoint makes this upload fail.
        server.failNext("/api/v2/cars/car-1/damages", 500, 1)
        activity.click(R.id.fab)
        activity.shoot()
        activity.click(R.id.confirmPhotoBtn)
        waitFor("the register screen") { activity.screen() == "RegisterDamageForUnknownDetailFr" }
        val spinner = activity.findViewById<Spinner>(R.id.spinner)
        waitFor("the details") { (spinner.adapter?.count ?: 0) > 1 }
        spinner.setSelection(1)
        activity.click(R.id.uploadBtn)
        waitFor("the error") { ShadowToast.getTextOfLatestToast() == "Uploading failed" }
        assertEquals("RegisterDamageForUnknownDetailFr", activity.screen())
        // No damage for detail-hood exists on the server after the failure.
        assertEquals(0, server.damagesOf("car-1").count { it["uuid"].asString == "detail-hood" })
    }

    @Test
    fun refusedCameraPermissionOpensNoCamera() {
        val activity = openCar(camera = false)
        activity.click(R.id.fab)
        activity.onRequestPermissionsResult(CarActivity.CAMERA_PERMISSION_REQUEST_CODE,
            arrayOf(Manifest.permission.CAMERA), intArrayOf(PackageManager.PERMISSION_DENIED))
        waitFor { true }
        // A denied permission ends with a toast, and the damage list stays shown.
        assertEquals(context.getString(R.string.no_camera_permission), ShadowToast.getTextOfLatestToast())
        assertEquals("CarDamageListFr", activity.screen())
    }
}
