/*
 * Turns the orientation sensor's degree readings into quarter-turn rotation values on the
 * fragment's rotationFlow. It stops listening once the fragment's lifecycle reaches ON_DESTROY,
 * and the caller still has to enable() it to start.
 */
package ui.camera

import android.content.Context
import android.view.OrientationEventListener
import android.view.Surface
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver

/**
 * Follows how the device is held and writes it to the camera fragment's rotationFlow in quarter
 * turns (Surface.ROTATION_0 to ROTATION_270), the form ImageCapture.targetRotation takes. It stops
 * with the fragment.
 */
class OrientationTracker(private val fragment: CameraFragment, context: Context) :
    OrientationEventListener(context) {

    init {
        fragment.lifecycle.addObserver(LifecycleEventObserver { _, event ->
            if (event == Lifecycle.Event.ON_DESTROY) disable()
        })
    }

    override fun onOrientationChanged(orientation: Int) {
        if (orientation == ORIENTATION_UNKNOWN) return
        // The device and the display turn opposite ways: 100° gives ROTATION_270 and 200° gives
        // ROTATION_180, while the else branch covers 315–359 and 0–44.
        fragment.rotationFlow.value = when (orientation) {
            in 45 until 135 -> Surface.ROTATION_270
            in 135 until 225 -> Surface.ROTATION_180
            in 225 until 315 -> Surface.ROTATION_90
            else -> Surface.ROTATION_0
        }
    }
}
