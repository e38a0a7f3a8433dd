/*
 * Hosts the car inspection screens. On creation it fills the two activity-scoped view models from
 * the "CAR" parcelable in the intent's "bundle" extra. It then requires the camera permission
 * before navigating to the camera. navigateWithPermission either navigates at once or stores the
 * target in pendingNavId and asks for permission. onRequestPermissionsResult then navigates to the
 * stored target once access is granted, or shows a toast. The nav host view is looked up once and
 * kept in viewCache.
 */
@file:Suppress("EXPOSED_PARAMETER_TYPE", "EXPOSED_PROPERTY_TYPE", "EXPOSED_SUPER_CLASS", "EXPOSED_FUNCTION_RETURN_TYPE", "EXPOSED_TYPE_PARAMETER_BOUND", "EXPOSED_RECEIVER_TYPE", "EXPOSED_SUPER_INTERFACE", "EXPOSED_TYPEALIAS_EXPANDED_TYPE")
package com.ixbetra.engineer.ui

import android.Manifest
import android.content.pm.PackageManager
import android.os.Bundle
import android.view.View
import android.widget.Toast
import androidx.activity.viewModels
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentContainerView
import androidx.navigation.findNavController
import com.ixbetra.R
import com.ixbetra.core.domain.model.SimpleCar
import com.ixbetra.engineer.ui.viewmodels.CarVm
import com.ixbetra.engineer.ui.viewmodels.VisualInspectionVm
import car.ui.HiltCarActivity
import java.util.regex.Pattern

class CarActivity : HiltCarActivity() {

    companion object {
        val REQUIRED_PERMISSIONS =
            arrayOf(
                Manifest.permission.CAMERA,
            )

        internal const val CAMERA_PERMISSION_REQUEST_CODE = 105417
    }

    override fun getLayoutResId(): Int = R.layout.activity_car

    val carViewModel: CarVm by viewModels()
    val inspectionViewModel: VisualInspectionVm by viewModels()

    override fun onCreate(savedInstanceState: Bundle?) {

        super.onCreate(savedInstanceState)

        val bundle = intent.getBundleExtra("bundle")

        val bundleCar = bundle?.getParcelable<SimpleCar>("CAR")
        carViewModel.run {
            // The car is only set when the view model reports none, so a recreated activity keeps
            // the view model's existing state instead of reloading it from the intent.
            if (bundleCar != null && !hasCar) {
                this.car = bundleCar
                loadSelectedSection()
                try {
                    // The class [^\d+] strips everything except digits and '+', so "15,000 km"
                    // becomes "15000". A value such as "15000+", or one with no digits, makes
                    // toInt throw, and the limit becomes -1.
                    mileageLimit.value =
                        Pattern.compile("[^\\d+]")
                            .matcher(bundleCar.maintenanceMileage)
                            .replaceAll("").toInt()
                } catch (e: Exception) {
                    mileageLimit.value = -1
                }
                // Every repository gets the car id before the damages reload, so that reload runs
                // against this car.
                photoRepository.carId = bundleCar.id
                noDamageRequest.carId = bundleCar.id
                damagesRepository.carId = bundleCar.id
                damagesRepository.reload(false)
            }
        }
        inspectionViewModel.run {
            // The inspection view model is filled separately, and only while it holds no car.
            if (bundleCar != null && this.car == null) {
                this.car = bundleCar
            }
        }


        this.window.navigationBarColor = resources.getColor(R.color.colorWindowBackground)

    }

    // Always resolves the nav host, whatever id is passed.
    fun findCachedView(id: Int): View?{
        // A failed lookup is not cached, so the next call searches again.
        return viewCache[R.id.navHost] ?: findViewById<View>(R.id.navHost)?.also {
            viewCache[R.id.navHost] = it
        }
    }

    fun hasCameraPermission(): Boolean =
        REQUIRED_PERMISSIONS.all {
            ContextCompat.checkSelfPermission(baseContext, it) == PackageManager.PERMISSION_GRANTED
        }

    // Destination to open once the camera permission has been granted.
    var pendingNavId = -1
    fun navigateWithPermission(id: Int){
        // Cleared first so that a target left over from an earlier denied request cannot be opened
        // later.
        pendingNavId = -1
        if (hasCameraPermission()){
            val navHost = findCachedView(R.id.navHost) as FragmentContainerView
            // An id below 0 skips navigation, so -1 only makes sure the permission is granted.
            if (id > -1) navHost.findNavController().navigate(id, null, null)
        } else {
            pendingNavId = id
            ActivityCompat.requestPermissions(this, REQUIRED_PERMISSIONS,
                CAMERA_PERMISSION_REQUEST_CODE)
        }
    }

    fun openCamera(confirmFixed: Boolean, reload: Boolean) {
        if (reload) carViewModel.loadSelectedSection()
        carViewModel.detail.fixed = confirmFixed
        navigateWithPermission(R.id.toCamera)
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (requestCode == CAMERA_PERMISSION_REQUEST_CODE) {
            // Rechecks through hasCameraPermission instead of reading grantResults, so every entry
            // in REQUIRED_PERMISSIONS must be granted. On denial, pendingNavId stays set until the
            // next navigateWithPermission call clears it.
            if (hasCameraPermission()) {
                val navHost = findCachedView(R.id.navHost) as FragmentContainerView
                if (pendingNavId > -1) navHost.findNavController().navigate(pendingNavId, null, null)
                // Reset after navigating so that a later grant does not open the same screen
                // again.
                pendingNavId = -1
            } else {
                Toast.makeText(
                    this,
                    getString(R.string.no_camera_permission),
                    Toast.LENGTH_SHORT).show()
            }
        }
    }

    /**
     * Property initializers run at construction, before onCreate, so the map exists before any
     * lookup even though it is declared last.
     */
    val viewCache = mutableMapOf<Int, View>()

}
