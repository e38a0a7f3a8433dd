/*
 * Camera screen for photographing a single section, whose id comes from the "sectionId" argument.
 * The section is looked up from viewModel.photoUploader's emissions and named in the title, and a
 * captured photo is attached to that section before going back.
 */
package com.ixbetra.engineer.ui.camera

import android.graphics.Bitmap
import android.os.Bundle
import android.widget.TextView
import androidx.fragment.app.activityViewModels
import com.ixbetra.R
import com.ixbetra.engineer.ui.viewmodels.VisualInspectionVm
import db.SectionEntity
import ui.camera.CameraFragment
import ui.lifecycle.collectFlowOnLifecycle

class SingleSectionCameraFr : CameraFragment() {

    private val viewModel by activityViewModels<VisualInspectionVm>()
    private var section: SectionEntity? = null

    /**
     * The side to photograph, from the argument "sectionId".
     */
    private val sectionId: String? get() = arguments?.getString("sectionId")

    /**
     * Each emission of photoUploader searches it again for the entry whose id matches sectionId,
     * so the title follows later updates; if there is no match, the title is empty.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        collectFlowOnLifecycle(viewModel.photoUploader){
            section = it.find { section-> section.id == sectionId }
            requireView().findViewById<TextView>(R.id.title).run {
                text = section?.name?:""
            }
        }

    }

    /**
     * A null bitmap attaches nothing but still goes back. A non-null one requires that a matching
     * section has already been found.
     */
    override fun onPhotoCaptured(bitmap: Bitmap?) {
        bitmap?.let { viewModel.photoUploader.attachPhotoToSide(it, section!!.id) }
        activity?.onBackPressed()
    }


}
