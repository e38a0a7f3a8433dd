/*
 * Lists the inspection sections held by the shared view model, adds one wheels row at the end, and
 * on send queues an upload for each photo taken. In onCreate, collectors on photoUploader feed the
 * adapter. Collectors on wheelsRepository set or clear the photoUri of the one wheels row, which
 * the fragment builds lazily. Several collectors can turn the send button on, but none turns it
 * off. The send click also schedules a unique daily cleanup work and closes the screen.
 */
@file:Suppress("EXPOSED_PARAMETER_TYPE", "EXPOSED_PROPERTY_TYPE", "EXPOSED_SUPER_CLASS", "EXPOSED_FUNCTION_RETURN_TYPE", "EXPOSED_TYPE_PARAMETER_BOUND", "EXPOSED_RECEIVER_TYPE", "EXPOSED_SUPER_INTERFACE", "EXPOSED_TYPEALIAS_EXPANDED_TYPE")
package com.ixbetra.engineer.ui.send

import app.ui.adapter.MultiLayoutAdapter
import android.annotation.SuppressLint
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.annotation.Keep
import androidx.fragment.app.activityViewModels
import androidx.recyclerview.widget.RecyclerView
import androidx.work.Constraints
import androidx.work.ExistingPeriodicWorkPolicy
import androidx.work.PeriodicWorkRequestBuilder
import androidx.work.WorkManager
import base.BaseFragment
import base.OpenWheelsCamera
import base.OpenSideCamera
import clicks.onClick
import com.bumptech.glide.Glide
import com.miderel.base.ui.rv.BindableHolder
import com.ixbetra.R
import com.ixbetra.core.domain.model.EntityDiffCallBack
import com.ixbetra.core.domain.model.SimpleCar
import com.ixbetra.engineer.ui.viewmodels.VisualInspectionVm
import db.SectionEntity
import flows.collectFlowOnLifecycle
import recycler.attachAdapter
import com.ixbetra.engineer.domain.repository.worker.WipeUnusedPhotoFilesWorker
import java.util.concurrent.TimeUnit

class ConfirmUploadVisualInspectionFr : BaseFragment() {

    override val layoutId: Int = R.layout.fragment_confirm_upload_visual_side_inspection

    /**
     * activityViewModels shares this VisualInspectionVm with the hosting activity, so the
     * sections, wheel photos and car are the ones other screens of that activity see.
     */
    val viewModel: VisualInspectionVm by activityViewModels()

    /**
     * Read from the "show_accepted_only" argument in onCreate. When true, the list keeps only
     * sections that have a photo plus addable rows such as the wheels row.
     */
    var showAcceptedOnly: Boolean = false

    inner class InspectionHolder @Keep constructor(
        itemView: View
    ) : BindableHolder<SectionEntity>(itemView) {
        /**
         * A row without a photo shows the add icon and opens a camera: the wheels camera if the
         * row is addable, else the side camera. A row with a photo shows the accepted icon and
         * cannot be tapped.
         */
        override fun bind(item: SectionEntity) {
            itemView.findViewById<TextView>(R.id.title).text = item.name
            val statusImage = itemView.findViewById<ImageView>(R.id.status)
            Glide.with(statusImage).load(
                if (item.photoUri == null) R.drawable.ic_baseline_add_circle_24
                else R.mipmap.accepted
            ).into(statusImage)
            // A recycled row keeps no tap of the side it showed before.
            itemView.setOnClickListener(null)
            if (item.photoUri == null) {
                itemView.setOnClickListener(
                    if (item.isAddable) OpenWheelsCamera(itemView, item.id)
                    else OpenSideCamera(itemView, item.id)
                )
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // adapter is assigned in onCreate, which the fragment lifecycle runs before onViewCreated,
        // so the lateinit is already set here.
        attachAdapter(view.findViewById<RecyclerView>(R.id.rv), adapter)

        view.findViewById<Button>(R.id.sendBtn).onClick {
            // daily wipe of the photo files nothing uses any more
            WorkManager
                .getInstance(viewModel.context)
                .enqueueUniquePeriodicWork(
                    "wipeLostFiles",
                    ExistingPeriodicWorkPolicy.KEEP,
                    PeriodicWorkRequestBuilder<WipeUnusedPhotoFilesWorker>(1, TimeUnit.DAYS)
                        .setConstraints(Constraints.Builder().setRequiresStorageNotLow(true).setRequiresBatteryNotLow(true).build())
                        .build()
                )

            //send accepted only
            viewModel.photoUploader.value
                ?.let { list ->
                    list.forEach {
                        // Sections without a photo are skipped. Each photo is queued with the car
                        // id, its own timestamp and its section id.
                        it.photoUri
                            ?.let { uri ->
                                viewModel.enqueueUpload(
                                    viewModel.car.id,
                                    it.timestamp,
                                    uri,
                                    it.id
                                )
                            }
                    }
                }

            val wheels = viewModel.wheelsRepository.value
            //send wheels
            val wheelsAccepted =
                wheels?.none { it.photoUri == null } == true
            if (wheelsAccepted) {
                //wheels accepted
                viewModel.wheelsRepository.value
                    ?.forEach {
                        it.photoUri
                            ?.let { uri ->
                                viewModel.enqueueUpload(
                                    viewModel.car.id,
                                    it.timestamp,
                                    uri,
                                    it.id
                                )
                            }
                    }
            }
            // The toast appears as soon as uploads are queued, not when they finish.
            Toast.makeText(context, R.string.photoinspection_sent, Toast.LENGTH_SHORT).show()
            activity?.onBackPressed()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * The wheels row is built once per fragment with id "1" and the wheels title, which is empty
     * if there is no context. The same instance is appended to every list the adapter receives.
     */
    private val wheelsEntry: SectionEntity by lazy {
        SectionEntity("1", context?.getString(R.string.wheels).orEmpty()).also {
            it.isAddable = true
        }
    }

    // Marks the wheels entry with a placeholder uri once every wheel photo is present
    private fun updateWheelsEntry(photos: List<SectionEntity>): Boolean {
        val wheelsAccepted = photos.none { it.photoUri == null }
        // A non-null photoUri makes bind show the accepted icon and remove the tap handler. Null
        // restores the add icon and the wheels camera. An empty photo list counts as accepted.
        wheelsEntry.photoUri = if (wheelsAccepted) Uri.parse("12") else null
        return wheelsAccepted
    }

    lateinit var adapter: MultiLayoutAdapter<SectionEntity, InspectionHolder>

    @SuppressLint("NotifyDataSetChanged")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let { showAcceptedOnly = it.getBoolean("show_accepted_only") }
        collectFlowOnLifecycle(viewModel.photoUploader.accepted) {
            val sendBtn = requireView().findViewById<Button>(R.id.sendBtn)
            // `it || isEnabled` keeps the button enabled once any collector has enabled it, even
            // if acceptance later turns false.
            sendBtn.isEnabled = it || sendBtn.isEnabled
        }
        collectFlowOnLifecycle(viewModel.wheelsRepository) { photos ->
            val wheelsAccepted = updateWheelsEntry(photos)
            val sendBtn = requireView().findViewById<Button>(R.id.sendBtn)
            sendBtn.isEnabled = wheelsAccepted || sendBtn.isEnabled
        }

        collectFlowOnLifecycle(viewModel.photoUploader.selectedSideId) {
            // Rebinds every row so that each one redraws after the selected side changes.
            requireView().findViewById<RecyclerView>(R.id.rv).adapter?.notifyDataSetChanged()
        }
        collectFlowOnLifecycle(viewModel.wheelsRepository.selectedSideId) {
            // A null wheel list leaves the wheels row unchanged and counts as not accepted.
            val wheelsAccepted = viewModel.wheelsRepository.value
                ?.let { updateWheelsEntry(it) } ?: false
            // The wheels row is changed in place, not resubmitted, so this full rebind is what
            // redraws its icon.
            requireView().findViewById<RecyclerView>(R.id.rv).adapter?.notifyDataSetChanged()
            val sendBtn = requireView().findViewById<Button>(R.id.sendBtn)
            sendBtn.isEnabled = wheelsAccepted || sendBtn.isEnabled
        }
        adapter = MultiLayoutAdapter<SectionEntity, InspectionHolder>(
            this,
            EntityDiffCallBack(),
            R.layout.li_visual_inspection_side to InspectionHolder::class
        )
        adapter.onEndReached = {}

        collectFlowOnLifecycle(viewModel.photoUploader) { sections ->
            val rows = sections.toMutableList()
                .apply {
                    this.add(wheelsEntry)
                }
            if (showAcceptedOnly) adapter.submitList(rows.filter { it.photoUri != null || it.isAddable })
            else adapter.submitList(rows)
        }
    }

}

/**
 * The id of the inspected car. CarActivity sets the car from its intent before any inspection
 * screen opens, so a missing car is an error.
 */
private val SimpleCar?.id: String
    get() = checkNotNull(this) { "no car to inspect" }.id
