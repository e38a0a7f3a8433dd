/*
 * Shows one photo control as a read-only card on top of a shared photo card base class. onCreate
 * puts the "id" argument into the activity-scoped HistoryViewModel before the base class is
 * created. loadVp then follows that control in the repository's list and binds it each time the
 * list changes. The pager is fixed to one page with its dots hidden, and the pager setup, action
 * button and accept/decline overrides are left empty.
 */
package com.ixbetra.manager.ui.photocontrol

import android.os.Bundle
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.activityViewModels
import androidx.viewpager2.widget.ViewPager2
import com.ixbetra.R
import com.ixbetra.core.domain.model.InternalData
import com.ixbetra.manager.ui.viewmodels.HistoryViewModel
import kotlinx.coroutines.flow.map
import lifecycle.collectLatestOnLifecycle
import app.photocard.HiltPhotoControlCardBase

class PhotoControlCardFr : HiltPhotoControlCardBase() {

    override val historyViewModel: HistoryViewModel by activityViewModels()

    override fun onCreate(savedInstanceState: Bundle?) {
        // Setting the id before super.onCreate means it is already there for anything the base
        // class does during creation, and any other fragment of the same activity sees it too.
        historyViewModel.photoControlId = arguments?.getString("id")
        super.onCreate(savedInstanceState)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Only one control is ever bound, so the page dots are hidden and swiping is turned off.
        view.findViewById<ConstraintLayout>(R.id.dotsContainer).visibility = View.GONE
        view.findViewById<ViewPager2>(R.id.vp).isUserInputEnabled = false
    }

    override fun loadVp() {
        with(historyViewModel) {
            // The fragment needs an "id" argument, and without one this line throws.
            val id = photoControlId!!
            // Follow the single photo control with this id from the repository's list
            collectLatestOnLifecycle(repository.photoControls.map { controls -> controls.find { it.id == id } }) { photoControl ->
                if (photoControl == null) return@collectLatestOnLifecycle
                // This runs again on every list emission. If the control is missing, for example
                // after resetState empties the list, the card keeps its last binding.
                bindControl(photoControl)
                bindPhotos(listOf(photoControl))
            }
        }
    }

    override fun setupPager(pager: ViewPager2) {
    }

    override fun updateActionButtons() {
    }

    /**
     * Accept and decline do nothing on this card.
     */
    override fun acceptDeclineListener(status: InternalData.Status) {
    }
}
