package app.camera

import android.graphics.Bitmap
import android.view.View
import android.widget.ImageView
import com.ixbetra.R
import com.ixbetra.core.ui.PaintView
import ui.camera.CameraFragment

/**
 * Takes a captured picture as the camera fragment's photo (the bitmap first, then the flag its
 * waiters poll) and freezes it on screen in freezedPreview. A drawing camera's PaintView shows the
 * picture only when drawing starts, so it is left alone here.
 */
class CapturedBitmapHandler(private val fragment: CameraFragment) : (Bitmap) -> Unit {
    override fun invoke(bitmap: Bitmap) {
        fragment.capturedBitmap = bitmap
        fragment.photoCaptured.set(true)
        fragment.activity?.runOnUiThread {
            val preview = fragment.view?.findViewById<ImageView>(R.id.freezedPreview)
            if (preview != null && preview !is PaintView) {
                preview.setImageBitmap(bitmap)
                preview.visibility = View.VISIBLE
            }
        }
    }
}
