/*
 * Multi-photo camera screen that stores its photos in viewModel.wheelsRepository, keeps the skip
 * button hidden, and returns to the previous screen where the parent would move on to upload
 * confirmation.
 */
package com.ixbetra.engineer.ui.camera

import android.os.Bundle
import android.view.View
import android.widget.TextView
import com.ixbetra.R

class WheelsCameraFr : CameraMultiplePhotosFr(){

    /**
     * Photos go to viewModel.wheelsRepository.
     */
    override fun provideRepository() = viewModel.wheelsRepository

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireView().findViewById<TextView>(R.id.skipBtn).run {
            visibility = View.GONE
        }
    }

    /**
     * The button is hidden again after the parent call, so it stays gone whatever the parent sets
     * when it toggles the capture controls.
     */
    override fun showCaptureControls(visible: Boolean) {
        super.showCaptureControls(visible)
        requireView().findViewById<TextView>(R.id.skipBtn).run {
            visibility = View.GONE
        }
    }


    /**
     * This goes back instead of opening a confirm step.
     */
    override fun navigateToConfirmUpload() {
        activity?.onBackPressed()
    }




}
