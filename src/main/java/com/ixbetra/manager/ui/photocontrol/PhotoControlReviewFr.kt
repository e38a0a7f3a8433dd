/*
 * Shows one photo control for review: the HistoryFilter passed in the arguments drives a load
 * through the history repository, and the first loaded item fills the car and driver fields while
 * all items fill a photo pager. Accept and decline always act on that first item, either directly
 * or through a dialog, and the history view model's status flow locks the buttons while updating.
 * On ACCEPTED or DECLINED, the status flow also closes the screen. The repository's offline flow
 * shows a no-network panel, and tapping that panel runs loadVp again.
 */
package com.ixbetra.manager.ui.photocontrol

import car.ui.DialogDismissListener
import android.annotation.SuppressLint
import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.widget.AppCompatButton
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.isVisible
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.whenStarted
import androidx.viewpager2.widget.ViewPager2
import animations.hideAcceptButton
import animations.hideDeclineButton
import animations.showAcceptButton
import animations.showDeclineButton
import app.photocard.HiltPhotoControlReviewBase
import app.photocard.PhotoCardFragment
import clicks.onClick
import com.bumptech.glide.Glide
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.ixbetra.R
import com.ixbetra.core.domain.model.InternalData.PhotoControl
import com.ixbetra.core.domain.model.InternalData.Status
import com.ixbetra.core.ui.preview.adapter.PagerPhotoAdapter
import com.ixbetra.manager.ui.viewmodels.HistoryViewModel
import com.ixbetra.manager.ui.viewmodels.ManagerViewModel
import com.tbuonomo.viewpagerdotsindicator.DotsIndicator
import dialogs.ApproveOptionListener
import dialogs.DismissOptionListener
import dialogs.RejectConfirmListener
import errors.RepositoryException
import filters.HistoryFilter
import flow.collectLatestOnLifecycle
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import listeners.OptionClickListener
import search.SearchType

open class PhotoControlReviewFr: HiltPhotoControlReviewBase() {

    companion object {
        /**
         * The only page on which the accept and decline buttons are shown, matching the index 0
         * that getCurrentPhotoControl reads.
         */
        private const val INITIAL_INDEX = 0
    }
    /**
     * The filter read from the arguments; when it is null, loadVp starts no load but still
     * collects the repository items.
     */
    private var item: HistoryFilter? = null
    private var negativeColor: Int = 0
    private var primaryTextColor: Int = 0


    override val layoutId = R.layout.fragment_photo_control_review

    open val historyViewModel: HistoryViewModel by activityViewModels()
    private val managerViewModel: ManagerViewModel by activityViewModels()


    override fun onCreate(savedInstanceState: Bundle?) {

        // Read before super.onCreate and loadVp, because loadVp needs it to decide whether to
        // load.
        arguments?.let { item = it.getParcelable("ITEM_ID") }

        super.onCreate(savedInstanceState)

        loadVp()

        negativeColor = context!!.resources.getColor(R.color.colorNegativeBalance)
        primaryTextColor = context!!.resources.getColor(R.color.colorTextPrimary)




        collectLatestOnLifecycle(historyViewModel.status, ::acceptDeclineListener)

        collectLatestOnLifecycle(historyViewModel.events) { onError(it) }


        // Going offline shows the grey placeholder, but coming back online does not hide it here;
        // only bindControl hides it.
        collectLatestOnLifecycle(historyViewModel.repository.offline){ isOffline ->
            if(isOffline) {

                requireView().findViewById<ConstraintLayout>(R.id.grey_container).let {
                    it.isVisible = true

                }
            }
            requireView().findViewById<ConstraintLayout>(R.id.no_network_container).let {
                it.isVisible = isOffline
            }
        }

        // Show the placeholder if nothing has been bound shortly after start
        lifecycleScope.launch {
            whenStarted {
                // If the car name is still empty after 700 ms, bindControl has not run yet, so the
                // grey placeholder is shown instead of blank fields.
                delay(700)
                if (requireView().findViewById<TextView>(R.id.car).text.isEmpty()) {

                    requireView().findViewById<ConstraintLayout>(R.id.grey_container).let {
                        it.isVisible = true
                    }
                }
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        requireView().findViewById<TextView>(R.id.history_switcher).onClick {
            requireView().findViewById<ViewPager2>(R.id.vp).let {
                val adapter = it.adapter as PagerPhotoAdapter<PhotoControl>
                // Cycles through the pages and wraps around, e.g. with 3 items page 2 goes to (2 +
                // 1) % 3 = 0; with fewer than 2 items nothing happens.
                if(adapter.items.size >= 2) it.currentItem = (it.currentItem + 1) % adapter.items.size
            }
        }

        requireView().findViewById<ViewPager2>(R.id.vp).let {
            it.offscreenPageLimit = 3
            setupPager(it)
        }

        requireView().findViewById<AppCompatButton>(R.id.btn_accept).onClick {
            // The target is the first adapter item, not the visible page, which is why the buttons
            // only show on page 0.
            getCurrentPhotoControl().let { item ->
                if(item != null && requireView().findViewById<AppCompatButton>(R.id.btn_accept).isEnabled) {
                    var approved = false
                    // The item is looked up again by id in the repository, and only a driver with
                    // a balance of zero or more is approved at once.
                    historyViewModel.repository.items.value.firstOrNull { item.id == it.id }.let { processedItem ->

                        if(processedItem != null && processedItem.user.balance >= 0) {
                            historyViewModel.updatePhotoControl(item, true)
                            approved = true
                        }
                    }

                    // Reached when the balance is negative, e.g. -50, or when the id is no longer
                    // in the repository list; the choice is then left to the dialog's three
                    // options.
                    if(!approved) {
                        val commentAction = PhotoControlDecisionAction(this@PhotoControlReviewFr, item)
                        val view = layoutInflater.inflate(R.layout.dialog_accept_layout, null)
                        val dialog = MaterialAlertDialogBuilder(requireActivity(), R.style.AppTheme_Material_AlertDialog).setView(view).create()
                        dialog.show()

                        if (view != null) {
                            view.findViewById<TextView>(R.id.option1).setOnClickListener(ApproveOptionListener(dialog, commentAction))
                            view.findViewById<TextView>(R.id.option2).setOnClickListener(OptionClickListener(1, dialog, commentAction))
                            view.findViewById<TextView>(R.id.option3).setOnClickListener(DismissOptionListener(dialog))
                        }
                    }
                }
            }
        }

        requireView().findViewById<AppCompatButton>(R.id.btn_decline).onClick {
            getCurrentPhotoControl().let { item ->
                if(item != null && requireView().findViewById<AppCompatButton>(R.id.btn_decline).isEnabled) {
                    val commentAction = PhotoControlCommentAction(this@PhotoControlReviewFr, item)

                    val view = layoutInflater.inflate(R.layout.dialog_reject_layout, null)
                    // The rejection only goes through the OK button, which hands the inflated view
                    // to RejectConfirmListener; Cancel only closes the dialog.
                    MaterialAlertDialogBuilder(requireActivity(), R.style.AppTheme_Material_AlertDialog)
                        .setTitle(R.string.title_reject_dialog)
                        .setView(view)
                        .setPositiveButton(R.string.button_ok, RejectConfirmListener(view, commentAction))
                        .setNegativeButton(R.string.cancel, DialogDismissListener(1))
                        .show()
                }
            }
        }

        // Tapping the no-network panel retries the same filter through loadVp.
        requireView().findViewById<ConstraintLayout>(R.id.no_network_container).onClick {
            loadVp()
        }
    }

    override fun onDestroyView() {
        super<HiltPhotoControlReviewBase>.onDestroyView()
    }

    /**
     * The card of one control pages nowhere, so it leaves this out.
     */
    open fun setupPager(pager: ViewPager2) = addPageChangeListener(pager)

    private fun addPageChangeListener(vp: ViewPager2) {
        // Registered once per setupPager call, so a subclass that overrides setupPager without
        // calling it keeps the buttons as bound.
        vp.registerOnPageChangeCallback(object: ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                requireView().findViewById<AppCompatButton>(R.id.btn_decline).let {
                    if (position == INITIAL_INDEX) it.showDeclineButton() else it.hideDeclineButton()
                }
                requireView().findViewById<AppCompatButton>(R.id.btn_accept).let {
                    if (position == INITIAL_INDEX) it.showAcceptButton() else it.hideAcceptButton()
                }
            }
        })
    }

    /**
     * UPDATING shows the progress bar and shadow and disables both buttons; any other status
     * re-enables them.
     */
    open fun acceptDeclineListener(status: Status) {
        val updating = status == Status.UPDATING
        requireView().findViewById<ProgressBar>(R.id.accept_declineProgress).isVisible = updating
        requireView().findViewById<FrameLayout>(R.id.shadow).isVisible = updating
        requireView().findViewById<AppCompatButton>(R.id.btn_accept).isEnabled = !updating
        requireView().findViewById<AppCompatButton>(R.id.btn_decline).isEnabled = !updating
        if(
            status == Status.ACCEPTED ||
            status == Status.DECLINED
        ) {
            // The first item's id is the one the decision was made on, so its event is removed
            // from the manager view model before leaving.
            val adapter = requireView().findViewById<ViewPager2>(R.id.vp).adapter as? PagerPhotoAdapter<PhotoControl>
            if(adapter != null && adapter.items.isNotEmpty()) {
                managerViewModel.removeEvent(adapter.items[0].id)
            }
            // The "done" text is shown through the same onError path used for repository errors,
            // and then the screen is closed with a back press.
            onError(RepositoryException(getString(R.string.done)))
            activity?.onBackPressed()
        }
    }

    /**
     * Returns null when the pager has no PagerPhotoAdapter or the adapter has no items; otherwise
     * it returns index 0 whatever page is shown.
     */
    private fun getCurrentPhotoControl(): PhotoControl? {
        val adapter = requireView().findViewById<ViewPager2>(R.id.vp).adapter as? PagerPhotoAdapter<PhotoControl>
        if(adapter != null && adapter.items.isNotEmpty()) return adapter.items[0]
        return null
    }

    open fun loadVp() {
        item?.let {
            historyViewModel.repository.let {repo ->
                if(!(it == repo.filter && repo.items.value?.isNotEmpty() == true)) {
                    repo.filter = it
                    // The search type follows from which fields are set: both car and driver
                    // give CAR_DRIVER, only one gives CAR or DRIVER, and neither gives NUMERIC.
                    repo.searchType = when {
                        it.carId != null && it.userId != null -> SearchType.CAR_DRIVER
                        it.carId != null                      -> SearchType.CAR
                        it.userId != null                     -> SearchType.DRIVER
                        else                                  -> SearchType.NUMERIC
                    }.code
                    // The state is reset before load(0, true), so the next status and items belong
                    // to the new filter.
                    historyViewModel.resetState()
                    repo.load(0, true)
                }
            }
        }
        // An empty list still reaches bindPhotos, which clears the pager, while the text fields
        // keep their last values.
        collectLatestOnLifecycle(historyViewModel.repository.items) {
            if(!it.isNullOrEmpty()) bindControl(it[0])
            bindPhotos(it)
        }
    }

    open fun updateActionButtons() {
        getCurrentPhotoControl()?.let {
            // The buttons are shown only for an item still in PROCESSING; with no item, their
            // visibility is left unchanged.
            val isProcessing = it.status == Status.PROCESSING
            requireView().findViewById<AppCompatButton>(R.id.btn_accept).isVisible = isProcessing
            requireView().findViewById<AppCompatButton>(R.id.btn_decline).isVisible = isProcessing
        }
    }

    fun bindPhotos(items: List<PhotoControl>) {
        requireView().findViewById<ViewPager2>(R.id.vp).let {
            // A new adapter is built for every emitted list, and the dots indicator is attached to
            // the pager again to follow it.
            it.adapter = PagerPhotoAdapter(this, PhotoCardFragment::class, items)
            requireView().findViewById<DotsIndicator>(R.id.dots_indicator).setViewPager2(it)
        }
        // This runs after the adapter is set, so getCurrentPhotoControl reads the new first item.
        updateActionButtons()
    }

    @SuppressLint("SetTextI18n")
    fun bindControl(control: PhotoControl?) {
        // A null control leaves every field as it was, including the placeholder.
        control ?: return
        requireView().findViewById<ImageView>(R.id.img_car).let {
            Glide.with(it).load(R.mipmap.car).into(it)
        }
        requireView().findViewById<ImageView>(R.id.img_driver).let {
            Glide.with(it).load(R.mipmap.driver).into(it)
        }


        requireView().findViewById<ConstraintLayout>(R.id.grey_container).let {
            // Hiding the placeholder here is what ends both the 700 ms fallback and the offline
            // grey state.
            it.isVisible = false

        }



        control.car.let {
            // Filling this text is what the delayed check in onCreate tests to decide whether data
            // has arrived.
            requireView().findViewById<TextView>(R.id.car).text = "${it.brand} ${it.model}"
            requireView().findViewById<TextView>(R.id.car_number).text = it.number
            requireView().findViewById<TextView>(R.id.car_telemetry_mileage).text = "${control.telemetryMileage}  КМ"
            requireView().findViewById<TextView>(R.id.telemetrytf).isVisible = true
        }
        control.user.let {
            requireView().findViewById<TextView>(R.id.driver_name).text = "${it.firstName} ${it.lastName}"
            requireView().findViewById<TextView>(R.id.driver_phone).text = it.phone
            // A negative balance is drawn in the negative color, matching the rule that sends such
            // drivers to the accept dialog.
            requireView().findViewById<TextView>(R.id.driver_balance).setTextColor(if(control.user.balance < 0) negativeColor else primaryTextColor)
            // toInt drops any fraction, so a balance of 12.7 shows as 12.
            requireView().findViewById<TextView>(R.id.driver_balance).text = "${it.balance.toInt()}  ${context?.getString(R.string.currency)}"
        }
        requireView().findViewById<ConstraintLayout>(R.id.driver_mileage_container).let {
            // The value is written even when the mileage is 0, but the container is hidden in that
            // case.
            it.isVisible = control.mileage > 0
            requireView().findViewById<TextView>(R.id.mileage_value).text = "${control.mileage} КМ"
        }
        requireView().findViewById<ConstraintLayout>(R.id.fix_date_container).let {
            it.isVisible = control.fixDate != null
            // A null date still writes its toString text, but the container is hidden then, so it
            // is not seen.
            requireView().findViewById<TextView>(R.id.fix_date_value).text = control.fixDate.toString()
        }
    }
}
