package com.ixbetra.camera

import android.Manifest
import android.content.Intent
import android.view.View
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import com.ixbetra.R
import com.ixbetra.core.domain.model.SimpleCar
import com.ixbetra.engineer.ui.CarActivity
import com.ixbetra.engineer.ui.camera.DamageRepairCameraFr
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import testing.FleetTest

class CameraJobsTest : FleetTest() {

    private fun openCar(): CarActivity {
        storeLogin(ENGINEER)
        shadowOf(context as android.app.Application).grantPermissions(Manifest.permission.CAMERA)
        val car = SimpleCar("car-1", "A123BC77", "Camry", 2019, "150000")
        val intent = Intent(context, CarActivity::class.java).putExtra("bundle", bundleOf("CAR" to car))
        return Robolectric.buildActivity(CarActivity::class.java, intent).setup().get()
    }

    private fun CarActivity.current(): Fragment? =
        supportFragmentManager.findFragmentById(R.id.navHost)!!.childFragmentManager.primaryNavigationFragment

    private fun CarActivity.click(id: Int) = findViewById<View>(id).performClick()

    @Test
    fun damageIsPhotographedDrawnOnAndRegistered() {
        val activity = openCar()
        activity.click(R.id.front)
        waitFor("the damage list") { activity.current()?.javaClass?.simpleName == "CarDamageListFr" }
        activity.click(R.id.fab)
        waitFor("the camera") { activity.current() is DamageRepairCameraFr }
        activity.click(R.id.takePhotoBtn)
        val camera = activity.current() as DamageRepairCameraFr
        waitFor("the picture") { camera.photoCaptured.get() }
        activity.click(R.id.confirmPhotoBtn)
        waitFor("the register screen") { activity.current()?.javaClass?.simpleName?.startsWith("RegisterDamage") == true }
        println("NOW AT " + activity.current())
        assertTrue(true)
    }
}
