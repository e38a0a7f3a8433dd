/*
 * Shows a car's recorded damages in a list, with a horizontal row of section chips above it, and
 * offers three actions: add a damage by photo, confirm that there are no new damages, and set a
 * maintenance mileage. Adapters and flow collectors are set up in onCreate, before any view
 * exists. The collectors reach views through requireView, which throws if no view is attached when
 * a value arrives. onViewCreated attaches the adapters, fills in the car details and wires the
 * buttons and dialogs. All state comes from a CarVm shared with the hosting activity.
 */
@file:Suppress("EXPOSED_PARAMETER_TYPE", "EXPOSED_PROPERTY_TYPE", "EXPOSED_SUPER_CLASS", "EXPOSED_FUNCTION_RETURN_TYPE", "EXPOSED_TYPE_PARAMETER_BOUND", "EXPOSED_RECEIVER_TYPE", "EXPOSED_SUPER_INTERFACE", "EXPOSED_TYPEALIAS_EXPANDED_TYPE")
package com.ixbetra.engineer.ui

import app.ui.adapter.MultiLayoutAdapter
import adapter.UpdateMode
import android.os.Bundle
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.annotation.Keep
import androidx.appcompat.app.AlertDialog
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.whenStarted
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import car.ui.HiltCarDamageListFragment
import com.bumptech.glide.Glide
import com.miderel.base.ui.rv.BindableHolder
import com.google.android.material.chip.Chip
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.ixbetra.R
import com.ixbetra.core.domain.model.EntityDiffCallBack
import com.ixbetra.core.domain.model.InternalData
import com.ixbetra.engineer.data.api.dto.DamageResp
import com.ixbetra.engineer.ui.viewmodels.CarVm
import damage.DamageDiffCallBack
import db.DamageItem
import flows.collectFlowOnLifecycle
import car.ui.ClearDamageAction
import car.ui.EditorDoneListener
import car.ui.MileageFocusListener
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import util.CarCache
import util.setupList
import views.onClick

class CarDamageListFr : HiltCarDamageListFragment() {

    override val layoutResId = R.layout.fragment_car_damage_list
    /**
     * activityViewModels returns the instance owned by the host activity, so values set here, such
     * as emptyImage, are seen by everything else that uses that activity's CarVm.
     */
    val viewModel: CarVm by activityViewModels()

    /**
     * Assigned in onCreate and attached to the RecyclerViews in onViewCreated, which runs later,
     * so the lateinit is always set by then.
     */
    lateinit var sectionsAdapter: MultiLayoutAdapter<DamageItem, SectionsHolder>
    lateinit var damagesAdapter: MultiLayoutAdapter<DamageResp, DamageHolder>

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        sectionsAdapter = MultiLayoutAdapter(this, EntityDiffCallBack(),
            R.layout.li_section_chip to SectionsHolder::class
        )
        sectionsAdapter.updateMode = UpdateMode.DIRECT
        // viewModel.sections is read once here rather than collected as a flow.
        sectionsAdapter.submit(viewModel.sections)
        damagesAdapter = MultiLayoutAdapter(this, DamageDiffCallBack(),
            R.layout.li_damage to DamageHolder::class
        )
        collectFlowOnLifecycle(viewModel.damageList) {
            damagesAdapter.submit(it)
        }
        val repository = viewModel.damagesRepository
        // Inside run the receiver is the Context that errorText needs. Because whenStarted changes
        // the receiver, the delayed block below names it as this@run.
        context?.run {
            // A true value shows the error panel with the repository's current error text, and a
            // false value hides it.
            collectFlowOnLifecycle(repository.isError) { hasNoConnection ->
                requireView().findViewById<TextView>(R.id.errorStatusTf).text =
                    CarCache.errorText(this, repository.error)
                requireView().findViewById<ConstraintLayout>(R.id.no_network_container).apply {
                    visibility = if (hasNoConnection) View.VISIBLE else View.GONE
                }
            }
            // This collector only turns the spinner off; the delayed check below, the retry tap
            // and the swipe gesture are what turn it on.
            collectFlowOnLifecycle(repository.isLoading) { loading ->
                if (!loading) {
                    requireView().findViewById<SwipeRefreshLayout>(R.id.refresh).isRefreshing = false
                }
            }
            // Shows the refresh indicator if loading with no data still lasts after a short delay
            lifecycleScope.launch {
                whenStarted {
                    // If loading ends within 700 ms, the check below fails and the spinner never
                    // appears.
                    delay(700L)
                    // The spinner is shown only when there is still nothing to display: the value
                    // is null or an empty list.
                    if (repository.isLoading.value && repository.value.isNullOrEmpty()) {
                        requireView().findViewById<TextView>(R.id.errorStatusTf).text = CarCache.errorText(this@run, repository.error)
                        val container = requireView().findViewById<ConstraintLayout>(R.id.no_network_container)
                        // While the error panel is visible, the spinner stays off.
                        if (container.visibility != View.VISIBLE) {
                            requireView().findViewById<SwipeRefreshLayout>(R.id.refresh).isRefreshing = true
                        }
                    }
                }
            }
        }
        val noDamageRequest = viewModel.noDamageRequest
        // Every error emitted by the no-damage request produces the same fixed toast, whatever the
        // cause.
        collectFlowOnLifecycle(noDamageRequest.errors) {
            Toast.makeText(requireContext(), "Request failed", Toast.LENGTH_SHORT).show()
        }
        // Each value emitted by the request counts as success: a toast is shown and the whole
        // activity is closed.
        collectFlowOnLifecycle(noDamageRequest) {
            Toast.makeText(context!!, R.string.done, Toast.LENGTH_SHORT).show()
            activity?.finish()
        }
        // A negative limit means none is set. For example, -1 shows the set_maintenance text,
        // while 15000 shows the maintenance_mileage text, then " 15000 ", then the km unit.
        // Strings become empty when there is no context.
        collectFlowOnLifecycle(viewModel.mileageLimit) { mileage ->
            val text = if (mileage < 0) {
                context?.getString(R.string.set_maintenance) ?: ""
            } else {
                (context?.getString(R.string.maintenance_mileage) ?: "") + " $mileage " + (context?.getString(R.string.km) ?: "")
            }
            requireView().findViewById<Button>(R.id.maitenance).text = text
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {

        val rv = requireView().findViewById<RecyclerView>(R.id.rv_sections)
        rv.layoutManager = LinearLayoutManager(context).apply {
            orientation = LinearLayoutManager.HORIZONTAL
        }
        rv.adapter = sectionsAdapter
        setupList(requireView().findViewById<RecyclerView>(R.id.rv1), damagesAdapter)
        requireView().findViewById<TextView>(R.id.car).text = viewModel.car.model
        requireView().findViewById<TextView>(R.id.car_number).text = viewModel.car.number

        // The host must be a CarActivity; the same cast is used by the no-damage dialog below.
        requireView().findViewById<FloatingActionButton>(R.id.fab).onClick {
            viewModel.detail
            (activity as CarActivity).openCamera(false, true)
        }

        // A tap on the error panel shows the spinner at once and calls load(false), whereas a
        // swipe calls load(true) and relies on its own gesture indicator.
        requireView().findViewById<ConstraintLayout>(R.id.no_network_container).onClick {
            requireView().findViewById<SwipeRefreshLayout>(R.id.refresh).isRefreshing = true
            viewModel.damagesRepository.load(false)
        }

        requireView().findViewById<SwipeRefreshLayout>(R.id.refresh).setOnRefreshListener {
            viewModel.damagesRepository.load(true)
        }

        requireView().findViewById<FloatingActionButton>(R.id.no_dmg_fab).onClick {
            // Read once when the dialog opens, so a later change does not alter the dialog that is
            // already shown.
            val noNewDamagesKnown = viewModel.noNewDamages.value
            val onFullInspection = { (activity as CarActivity).navigateWithPermission(R.id.toVisualInspection) }
            val onPartialInspection = ClearDamageAction(this)
            // emptyImage is set before sendRequest(false) is called, so the request is made with
            // the flag already raised.
            val onConfirmWithoutPhotos = {
                viewModel.emptyImage = true
                viewModel.sendRequest(false)
            }
            val content = layoutInflater.inflate(R.layout.dialog_confirm_no_new_damage, null)
            val dialog = MaterialAlertDialogBuilder(requireActivity())
                .setView(content)
                .create()
            dialog.show()
            if (content != null) {
                content.findViewById<TextView>(R.id.fullPhotoInspection).onClick {
                    dialog.dismiss()
                    onFullInspection()
                }
                content.findViewById<TextView>(R.id.partialPhotoInspection).onClick {
                    dialog.dismiss()
                    onPartialInspection()
                }
                content.findViewById<TextView>(R.id.confirmWithoutPhotos).apply {
                    // The option to confirm without photos is shown only when the view model
                    // already reports that there are no new damages.
                    visibility = if (noNewDamagesKnown) View.VISIBLE else View.GONE
                }.onClick {
                    dialog.dismiss()
                    onConfirmWithoutPhotos()
                }
                content.findViewById<TextView>(R.id.cancel).onClick {
                    dialog.dismiss()
                }
            }
        }

        requireView().findViewById<Button>(R.id.maitenance).onClick {
            val measurement = " " + (context?.getString(R.string.km) ?: "")
            val content = layoutInflater.inflate(R.layout.dialog_set_maitenance_mileage, null)
            val mileageEditTf = content.findViewById<EditText>(R.id.mileageTf)
            // Read when the dialog opens. The hint becomes ".. km" when no limit is set, or "15000
            // km" for a limit of 15000.
            val mileageLimit = viewModel.mileageLimit.value
            mileageEditTf.hint = if (mileageLimit < 0) {
                ".." + " " + (context?.getString(R.string.km) ?: "")
            } else {
                "$mileageLimit " + (context?.getString(R.string.km) ?: "")
            }
            mileageEditTf.setOnEditorActionListener { _, actionId, _ ->
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    // EditorDoneListener also hides the keyboard right away.
                    EditorDoneListener(mileageEditTf).onEditorAction(mileageEditTf, actionId, null)
                    mileageEditTf.clearFocus()
                }
                // Returning false leaves the event unconsumed, so the default handling of the
                // editor action still runs.
                false
            }
            mileageEditTf.setOnFocusChangeListener { _, hasFocus ->
                if (hasFocus) {
                    // While the field has focus, its hint is reduced to the unit alone, for
                    // example " km".
                    mileageEditTf.hint = measurement
                }
                // MileageFocusListener shows the unit after the number while the field is left.
                MileageFocusListener(mileageEditTf, measurement).onFocusChange(mileageEditTf, hasFocus)
            }
            // A tap anywhere on the dialog's content clears the field's focus, which also triggers
            // the focus listener above.
            content.onClick { ClearFocusAction(mileageEditTf).invoke() }
            MaterialAlertDialogBuilder(requireActivity())
                .setView(content)
                .setTitle(R.string.set_maintenance)
                .setPositiveButton(R.string.set, null)
                .setNegativeButton(R.string.cancel) { dialog, _ -> dialog.dismiss() }
                .create().apply {
                    show()
                    // getButton returns null until the dialog has been shown, so this call must
                    // come after show().
                    getButton(AlertDialog.BUTTON_POSITIVE).onClick {
                        // Only the digits and '+' count, so "12 000 km" gives 12000. Input with
                        // none closes the dialog; a mileage below the limit is refused.
                        MileageSubmitAction(mileageEditTf, this, this@CarDamageListFr).invoke()
                    }
                }

        }

    }

    /**
     * Binds one damage row: its name and up to three thumbnails taken from the first three images.
     */
    inner class DamageHolder @Keep constructor(itemView: View) : BindableHolder<DamageResp>(itemView) {
        override fun bind(dmg: DamageResp) {
            itemView.findViewById<TextView>(R.id.title).text = dmg.name
            val images = dmg.images
            itemView.findViewById<ImageView>(R.id.img1).apply {
                // Slots with no image get a null model, which replaces whatever a recycled holder
                // showed before.
                Glide.with(this).load(if (images.size > 0)  images[0].url else null).into(this)
            }
            itemView.findViewById<ImageView>(R.id.img2).apply {
                Glide.with(this).load(if (images.size > 1) images[1].url else null).into(this)
            }
            itemView.findViewById<ImageView>(R.id.img3).apply {
                Glide.with(this).load(if (images.size > 2) images[2].url else null).into(this)
            }
            // The second and third thumbnails open ImageAct at index 1 and 2. The first has no
            // listener of its own, so a tap on it reaches the row, which opens the preview at
            // index 0.
            itemView.findViewById<ImageView>(R.id.img2).onClick {
                ImageAct.start(requireContext(), dmg, 1)
            }
            itemView.findViewById<ImageView>(R.id.img3).onClick {
                ImageAct.start(requireContext(), dmg, 2)
            }
            itemView.onClick {
                DamagePreviewNavigation(this@CarDamageListFr, dmg, 0).invoke()
            }
        }
    }

    inner class SectionsHolder @Keep constructor(itemView: View) : BindableHolder<DamageItem>(itemView) {
        override fun bind(it: DamageItem) {
            // The root of li_section_chip must be a Chip, or this cast fails. A chip is checked
            // exactly when its section's status is ACCEPTED.
            with(itemView as Chip) {
                text = it.name
                isChecked = it.status == InternalData.Status.ACCEPTED
            }
            itemView.onClick {
                viewModel.toggleSection(it)
            }
        }
    }

    /**
     * A tap on a section chip: DamageStatusToggle selects or deselects the section, and the
     * damage list follows the selection.
     */
    private fun CarVm.toggleSection(item: DamageItem) {
        // The CarVm receiver is not passed on; only the fragment and the tapped item go to
        // DamageStatusToggle.
        DamageStatusToggle(this@CarDamageListFr, item).invoke()
    }

}
