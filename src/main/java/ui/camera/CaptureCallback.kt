/*
 * Connects CameraX capture to the camera fragment. On success it converts and rotates the image,
 * then hands it on. On failure it switches to the UI thread before touching any views.
 */
package ui.camera

import android.graphics.Bitmap
import android.graphics.Matrix
import androidx.camera.core.ImageCapture
import androidx.camera.core.ImageCaptureException
import androidx.camera.core.ImageProxy
import app.camera.CapturedBitmapHandler

/**
 * Receives the picture of a shutter tap: turns it into an upright bitmap and hands it to the
 * fragment as its captured photo. A failed capture brings the shutter back and shows the error.
 */
class CaptureCallback(private val fragment: CameraFragment) : ImageCapture.OnImageCapturedCallback() {

    override fun onCaptureSuccess(image: ImageProxy) {
        val bitmap = try {
            image.toBitmap().rotated(image.imageInfo.rotationDegrees)
        } finally {
            // The proxy is closed even if conversion throws, so the camera gets its image buffer
            // back.
            image.close()
        }
        CapturedBitmapHandler(fragment).invoke(bitmap)
    }

    override fun onError(exception: ImageCaptureException) {
        fragment.activity?.runOnUiThread {
            // The fragment may have lost its view by the time this runs; then nothing is shown.
            if (fragment.view != null) {
                fragment.showCaptureControls(true)
                fragment.onError(exception)
            }
        }
    }

    /**
     * Rotating by the reported degrees makes the photo upright: 90 turns a landscape sensor frame
     * into a portrait one. At 0 the same bitmap is returned without a copy.
     */
    private fun Bitmap.rotated(degrees: Int): Bitmap =
        if (degrees == 0) this
        else Bitmap.createBitmap(this, 0, 0, width, height, Matrix().apply { postRotate(degrees.toFloat()) }, true)
}
