/*
 * Captures a damage photo that the user may freeze in a PaintView and draw or erase on before
 * confirming. The base class's photoCaptured flag and capturedBitmap drive both the draw and
 * confirm buttons. showFrozenPreview sets hasFrozenPreview, which decides on confirm whether the
 * PaintView's imageBitmapCopy or a mutable copy of the raw capture is sent. onPhotoCaptured stores
 * that bitmap in the shared CarVm's detail and navigates to one of two register screens, chosen by
 * whether detail.damage is set.
 */
package com.ixbetra.engineer.ui.camera

import android.graphics.Bitmap
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.findNavController
import ui.camera.CameraFragment
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.ixbetra.R
import com.ixbetra.core.ui.PaintView
import com.ixbetra.engineer.ui.viewmodels.CarVm
import extensions.setOnClick
import kotlinx.coroutines.launch
import paint.PaintMode

class DamageRepairCameraFr : CameraFragment() {

    private val viewModel: CarVm by activityViewModels()

    override val layoutId = R.layout.fragment_camera_draw
    /**
     * Set only by showFrozenPreview and never cleared here, so once a preview is frozen every
     * later confirm sends the PaintView's bitmap.
     */
    var hasFrozenPreview: Boolean = false

    override fun onPhotoCaptured(bitmap: Bitmap?) {
        // A null bitmap throws NullPointerException at this line.
        viewModel.detail.photo = bitmap!!
        // A known damage leads to toRegisterDmg; when damage is null the flow goes to
        // toRegisterDamageUnknown.
        val destination =
            if (viewModel.detail.damage != null) R.id.toRegisterDmg else R.id.toRegisterDamageUnknown
        if (destination > -1)
            findNavController().navigate(destination)
    }

    /**
     * Rotates the drawing buttons together with the base buttons so all controls face the same
     * way.
     */
    override fun setButtonsRotation(rotation: Float) {
        super.setButtonsRotation(rotation)
        requireView().findViewById<FloatingActionButton>(R.id.toDraw).rotation = rotation
        requireView().findViewById<ImageView>(R.id.pencilBtn).rotation = rotation
        requireView().findViewById<ImageView>(R.id.eraserBtn).rotation = rotation
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)


        // Switches to drawing mode: the retake button and this button hide while the pencil and
        // eraser container appears.
        requireView().findViewById<FloatingActionButton>(R.id.toDraw).setOnClick {
            requireView().findViewById<FloatingActionButton>(R.id.retakeBtn).visibility = View.GONE
            requireView().findViewById<ConstraintLayout>(R.id.drawBtnsContainer).visibility =
                View.VISIBLE
            requireView().findViewById<FloatingActionButton>(R.id.toDraw).visibility = View.GONE

            // Freezes at once only when a capture exists. Otherwise the work is handed to
            // awaitPhotoReady.
            if (photoCaptured.get()) {
                showFrozenPreview(this@DamageRepairCameraFr, capturedBitmap)
            } else {
                lifecycleScope.launch { awaitPhotoReady() }
            }
        }

        // Pencil and eraser are exclusive: the chosen tool is tinted colorNegativeBalance and the
        // other is reset to white.
        requireView().findViewById<ImageView>(R.id.pencilBtn).setOnClick {
            requireView().findViewById<PaintView>(R.id.freezedPreview).mode = PaintMode.DRAW
            requireView().findViewById<ImageView>(R.id.pencilBtn)
                .setColorFilter(resources.getColor(R.color.colorNegativeBalance))
            requireView().findViewById<ImageView>(R.id.eraserBtn)
                .setColorFilter(resources.getColor(R.color.white))
        }
        requireView().findViewById<ImageView>(R.id.eraserBtn).setOnClick {
            requireView().findViewById<PaintView>(R.id.freezedPreview).mode = PaintMode.ERASE
            requireView().findViewById<ImageView>(R.id.eraserBtn)
                .setColorFilter(resources.getColor(R.color.colorNegativeBalance))
            requireView().findViewById<ImageView>(R.id.pencilBtn)
                .setColorFilter(resources.getColor(R.color.white))
        }
        // Re-enabled on each view creation, since the else branch below leaves it disabled.
        requireView().findViewById<FloatingActionButton>(R.id.confirmPhotoBtn).apply {
            isEnabled = true
            setOnClick {
                // Confirm does two jobs. With a capture it submits. Without one it disables itself
                // so repeated taps start no second awaitCapturedPhoto.
                if (photoCaptured.get()) {
                    // A null capturedBitmap makes the tap do nothing even when photoCaptured is
                    // set. Copying with mutable true hands the view model its own bitmap, separate
                    // from capturedBitmap.
                    capturedBitmap?.let { bitmap ->
                        onPhotoCaptured(if (hasFrozenPreview) requireView().findViewById<PaintView>(R.id.freezedPreview).imageBitmapCopy else bitmap.copy(bitmap.config, true))
                    }
                } else {
                    requireView().findViewById<FloatingActionButton>(R.id.confirmPhotoBtn).isEnabled = false
                    lifecycleScope.launch { awaitCapturedPhoto() }
                }
            }
        }
    }

    companion object {
        /**
         * Takes the fragment explicitly because it lives in the companion. The rotation is applied
         * before the image. A null bitmap leaves hasFrozenPreview false, so confirm falls back to
         * copying the raw capture.
         */
        fun showFrozenPreview(fr: DamageRepairCameraFr, bitmap: Bitmap?) {
            if (bitmap != null) {
                fr.requireView().findViewById<PaintView>(R.id.freezedPreview).photoRotation =
                    fr.imageRotation

                fr.requireView().findViewById<PaintView>(R.id.freezedPreview)
                    .setImageBitmap(bitmap)
                fr.hasFrozenPreview = true
            }
        }
    }

    /**
     * The draw button shows exactly when the capture controls are hidden.
     */
    override fun showCaptureControls(visible: Boolean) {
        super.showCaptureControls(visible)
        requireView().findViewById<FloatingActionButton>(R.id.toDraw).apply {
            visibility = if (!visible) View.VISIBLE else View.GONE
        }
    }
}
