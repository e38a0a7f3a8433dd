package app.glide

import android.util.Size
import android.view.View
import com.bumptech.glide.request.target.SizeReadyCallback
import ui.view.setImageSize

/**
 * When the picture's view is measured, gives it the size the picture had before, if it is known,
 * so a picture loaded again does not jump.
 */
class FillHeightListener(private val pictureSize: () -> Any?, private val view: View) : SizeReadyCallback {
    override fun onSizeReady(width: Int, height: Int) {
        (pictureSize() as? Size)?.let { setImageSize(it, view) }
    }
}
