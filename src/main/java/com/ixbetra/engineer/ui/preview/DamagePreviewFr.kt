/*
 * Pager screen that previews a detail's damage photos from viewModel.detailPhotos, with the detail
 * name in the title. Loading is started by resetting the network status and collecting
 * detailPhotos into LoadVpLambda. A true status shows a no-network panel, and tapping that panel
 * repeats the same reset and collection. Two buttons open the camera, with the first flag true for
 * confirming a fix and false for registering damage.
 */
package com.ixbetra.engineer.ui.preview

import android.os.Bundle
import android.view.View
import androidx.appcompat.widget.AppCompatButton
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.activityViewModels
import androidx.viewpager2.widget.ViewPager2
import android.widget.TextView
import app.preview.DamagePreviewPageListener
import app.preview.LoadVpLambda
import com.ixbetra.R
import com.ixbetra.engineer.ui.CarActivity
import com.ixbetra.engineer.ui.viewmodels.CarVm
import ui.base.BaseFragment
import ui.lifecycle.collectLatestOnLifecycle
import ui.view.setOnClick

class DamagePreviewFr : BaseFragment() {

    private val viewModel: CarVm by activityViewModels()

    override val layoutId: Int
        get() = R.layout.fragment_damage_preview

    /**
     * This is only assigned when arguments exist, and the title is set from it in onViewCreated.
     */
    private lateinit var detailName: String
    /**
     * This stays -1 until it is read from "START_PHOTO_INDEX", defaulting to 0. It is read only on
     * first creation, so a recreated fragment keeps -1.
     */
    @JvmField
    var startPhotoIndex = -1

    companion object {
        private const val DEFAULT_INDEX = 0
    }

    /**
     * A view of this fragment's layout by id, for the pager's listeners.
     */
    fun findCachedViewById(id: Int): View? = view?.findViewById(id)

    /**
     * The arguments are read before super.onCreate, so both fields are set before anything the
     * parent runs.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        arguments.let {
            if (it != null) {
                detailName = it.getString("detailName", "")
                if (savedInstanceState == null) {
                    startPhotoIndex = it.getInt("START_PHOTO_INDEX", DEFAULT_INDEX)
                }

            }
        }
        super.onCreate(savedInstanceState)
        collectLatestOnLifecycle(viewModel.detailPhotos.networkStatus){
            requireView().findViewById<ConstraintLayout>(R.id.no_network_container).run {
                visibility = if(it) View.VISIBLE else View.GONE
            }

        }
        // Resetting to false hides the panel before loading starts.
        viewModel.detailPhotos.setNetworkStatus(false)
        collectLatestOnLifecycle(viewModel.detailPhotos, LoadVpLambda(this, null))

    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // This keeps up to three pages on each side of the current one alive.
        requireView().findViewById<ViewPager2>(R.id.vp).offscreenPageLimit = 3
        requireView().findViewById<ViewPager2>(R.id.vp).registerOnPageChangeCallback(
            DamagePreviewPageListener(this)
        )
        requireView().findViewById<TextView>(R.id.title).run {
            text = detailName
        }

        requireView().findViewById<AppCompatButton>(R.id.confirmFixedBtn).setOnClick {
            (activity as CarActivity).openCamera(true, false)
        }

        requireView().findViewById<AppCompatButton>(R.id.registerDmgBtn).setOnClick {
            (activity as CarActivity).openCamera(false, false)
        }

        // Each tap resets the status and adds another collection of detailPhotos.
        requireView().findViewById<ConstraintLayout>(R.id.no_network_container).setOnClick {
            viewModel.detailPhotos.setNetworkStatus(false)
            collectLatestOnLifecycle(viewModel.detailPhotos, LoadVpLambda(this, null))
        }

    }






}
