/*
 * Steps through a list of sections, taking one photo for each. onCreate gets the repository from
 * provideRepository and collects its flow, and every emission restarts at the first section. Each
 * capture, or a skip delivered as null, attaches the bitmap to the current section. It then either
 * advances and retitles or, after the last section, calls navigateToConfirmUpload. Subclasses can
 * swap the repository and the final navigation by overriding those two open methods.
 */
@file:Suppress("EXPOSED_PARAMETER_TYPE", "EXPOSED_PROPERTY_TYPE", "EXPOSED_SUPER_CLASS", "EXPOSED_FUNCTION_RETURN_TYPE", "EXPOSED_TYPE_PARAMETER_BOUND", "EXPOSED_RECEIVER_TYPE", "EXPOSED_SUPER_INTERFACE", "EXPOSED_TYPEALIAS_EXPANDED_TYPE")
package com.ixbetra.engineer.ui.camera

import android.graphics.Bitmap
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.core.os.bundleOf
import androidx.fragment.app.activityViewModels
import androidx.navigation.fragment.findNavController
import ui.camera.CameraFragment
import com.ixbetra.R
import com.ixbetra.engineer.ui.viewmodels.VisualInspectionVm
import db.SectionEntity
import extensions.setOnClick
import lifecycle.collectFlowOnLifecycle
import app.repository.VisualSideRepository

open class CameraMultiplePhotosFr : CameraFragment() {

    protected val viewModel: VisualInspectionVm by activityViewModels()

    open fun provideRepository(): VisualSideRepository {
        return viewModel.photoUploader
    }

    var currentIndex: Int = 0
    var photos: List<SectionEntity> = emptyList()
    /**
     * Assigned in onCreate; if onPhotoCaptured read it before then, it would throw
     * UninitializedPropertyAccessException.
     */
    lateinit var repository: VisualSideRepository

    override fun onPhotoCaptured(bitmap: Bitmap?) {

        // A null bitmap means the section was skipped: nothing is attached, but the index still
        // advances.
        if (bitmap != null) {
            repository.attachPhotoToSide(bitmap, photos[currentIndex].id)
        }

        // With three sections, captures at indices 0 and 1 advance, and the capture at index 2
        // navigates.
        if (currentIndex < photos.size - 1) {
            activity?.runOnUiThread { showCaptureControls(true) }
            currentIndex++
            updateTitle()
        } else {
            navigateToConfirmUpload()
        }
    }

    open fun navigateToConfirmUpload() {
        val bundle = bundleOf(
            "show_accepted_only" to false
        )

        findNavController().navigate(R.id.toConfirmUploadVisualInspectionPhotos, bundle)
    }

    private fun updateTitle() {
        // With 5 sections and currentIndex 1 this renders "[2/5] " plus the section name; an empty
        // photos list makes this indexing throw IndexOutOfBoundsException.
        requireView().findViewById<TextView>(R.id.title).text =
            "[${currentIndex + 1}/${photos.size}] ${photos[currentIndex].name}"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        repository = provideRepository()
        collectFlowOnLifecycle(repository) {
            currentIndex = 0
            photos = it
            updateTitle()
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        requireView().findViewById<TextView>(R.id.skipBtn).apply {
            visibility = View.VISIBLE
            setOnClick {
                onPhotoCaptured(null)
            }
        }
    }

    /**
     * Keeps the skip button in step with the base capture controls.
     */
    override fun showCaptureControls(visible: Boolean) {
        super.showCaptureControls(visible)
        requireView().findViewById<TextView>(R.id.skipBtn).apply {
            visibility = if (visible) View.VISIBLE else View.GONE
        }
    }
}
