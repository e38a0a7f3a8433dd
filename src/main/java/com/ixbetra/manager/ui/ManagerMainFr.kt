/*
 * Shows a list of events from the repository held by the activity-scoped view model and binds its
 * error, empty, reload and loading states to views in onCreate. The adapter is built in onCreate
 * and attached to the list in onViewCreated, so it must exist before the view is created. The
 * reload button and pull-to-refresh both request page 0 as an external action, and onResume
 * repeats the last request when nothing is loaded. Selecting an entity opens its history, and
 * tapping an event row navigates with the row's id and a filter.
 */
package com.ixbetra.manager.ui

import app.ui.adapter.MultiLayoutAdapter
import android.app.NotificationManager
import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.Keep
import androidx.core.os.bundleOf
import androidx.fragment.app.activityViewModels
import androidx.navigation.fragment.findNavController
import app.ui.HiltSearchFragment
import com.bumptech.glide.Glide
import com.miderel.base.ui.rv.BindableHolder
import com.ixbetra.R
import com.ixbetra.core.domain.model.EntityDiffCallBack
import com.ixbetra.core.domain.model.InternalData
import com.ixbetra.manager.ui.viewmodels.ManagerViewModel
import common.bindAdapter
import common.errorText
import history.HistoryFilter
import kotlinx.android.synthetic.main.fragment_search.*
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.merge
import lifecycle.bindRepository
import lifecycle.collectFlowOnLifecycle
import search.SearchType
import views.onClick

class ManagerMainFr : HiltSearchFragment<InternalData.Entity, ManagerViewModel>() {

    /**
     * Resolved once in onCreate and read by every EventHolder.bind to colour the balance.
     */
    private var negativeBalanceColor: Int = 0
    private var primaryTextColor: Int = 0
    override val viewModel: ManagerViewModel
        get() = managerViewModel
    /**
     * Scoped to the activity, so this fragment shares the repository and its state with other
     * fragments of the same activity.
     */
    private val managerViewModel: ManagerViewModel by activityViewModels()

    /**
     * Assigned in onCreate and read in onViewCreated.
     */
    private lateinit var eventsAdapter: MultiLayoutAdapter<InternalData.Event, EventHolder>

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        negativeBalanceColor = context!!.resources.getColor(R.color.colorNegativeBalance)
        primaryTextColor = context!!.resources.getColor(R.color.colorTextPrimary)
        context?.also { context ->
            collectFlowOnLifecycle(managerViewModel.eventsRepo.errors) {
                connectionStatusTf.text = errorText(context, it)
            }
        }
        val repository = managerViewModel.eventsRepo
        // Emits true when the repository reports an empty state or an empty item list, but only
        // while no load is running. For example, an empty list that arrives while isLoading is
        // true gives false and keeps the placeholder hidden. Null values from either source are
        // dropped.
        collectFlowOnLifecycle(
            merge(
                repository.emptyState.filterNotNull().map { it && !repository.isLoading.value },
                repository.items.map { items -> items?.let { it.isEmpty() && !repository.isLoading.value } }.filterNotNull()
            )
        ) { empty ->
            listEmpty.visibility = if (empty) View.VISIBLE else View.GONE
            // An empty list also cancels every notification this app has posted.
            if (empty) {
                (context?.getSystemService(Context.NOTIFICATION_SERVICE) as? NotificationManager)?.cancelAll()
            }
        }

        collectFlowOnLifecycle(managerViewModel.eventsRepo.showReload) {
            reloadBtn_.visibility = (if (it) View.VISIBLE else View.GONE)
        }
        collectFlowOnLifecycle(managerViewModel.eventsRepo.isLoading) {
            refreshLayout.isRefreshing = it
        }
        // Maps a single row layout to EventHolder and uses EntityDiffCallBack to diff list
        // updates.
        val adapter: MultiLayoutAdapter<InternalData.Event, EventHolder> = MultiLayoutAdapter(this,
            EntityDiffCallBack(),
            R.layout.li_event to EventHolder::class)
        bindRepository(adapter, managerViewModel.eventsRepo)
        eventsAdapter = adapter
    }

    override fun onResume() {
        super.onResume()
        val model = managerViewModel
        // Skipped while a load is running, so resuming does not start a second request.
        if (!model.eventsRepo.isLoading.value) {
            if (model.eventsRepo.items.value.isNullOrEmpty()) {
                val repository = model.eventsRepo
                // Reload with the last request if nothing is shown yet
                repository.lastRequest?.let { repository.load(it, false) }
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        reloadBtn_.onClick {
            // Shows the spinner at once instead of waiting for isLoading to emit.
            refreshLayout.isRefreshing = true
            managerViewModel.eventsRepo.load(0, isExternalAction = true)
        }
        bindAdapter(rv, eventsAdapter)
        refreshLayout.setOnRefreshListener(::onRefresh)
    }

    private fun onRefresh() {
        managerViewModel.eventsRepo.load(0, isExternalAction = true)
    }

    override fun onEntitySelected(entity: InternalData.Entity) {
        super.onEntitySelected(entity)
        // lookBy is the DRIVER code for a User, the CAR code for a Car and -1 for any other
        // entity.
        findNavController()
            .navigate(
                R.id.toHistory,
                bundleOf(
                    "id" to entity.id,
                    "lookBy" to when (entity) {
                        is InternalData.User -> SearchType.DRIVER.code
                        is InternalData.Car -> SearchType.CAR.code
                        else -> -1
                    }
                ),
                null
            )
    }

    inner class EventHolder @Keep constructor(itemView: View) : BindableHolder<InternalData.Event>(itemView) {

        /**
         * One filter per holder, mutated in place on each bind and passed to the click handler.
         */
        private var itemParams = HistoryFilter(null, null, null)

        override fun bind(event: InternalData.Event) {
            // An event with no bound object gets an empty id.
            val eventID: String = event.bindedObject?.id ?: ""
            this.id = eventID
            // Only photo-control and photo-check events get a destination; all others get -1.
            this.destinationId = when (event.bindedObject?.type) {
                InternalData.EventType.MECHANIC_PHOTO_CHECK, InternalData.EventType.PHOTOCONTROL -> R.id.toPhotoControlReview
                else -> -1
            }
            this.itemParams.userId = event.user.id
            this.itemParams.carId = event.car.id
            this.itemParams.typeId = event.bindedObject?.typeID
            itemView.onClick(destinationId, "id" to id, "ITEM_ID" to itemParams)
            itemView.apply {
                with(findViewById<ImageView>(R.id.ico)) {
                    // Falls back to R.mipmap.photo when the image fails to load.
                    Glide.with(this)
                        .load(event.image)
                        .error(R.mipmap.photo)
                        .into(this)
                }
                findViewById<TextView>(R.id.date).text = event.date
                findViewById<TextView>(R.id.user).text = event.user.firstName + ' ' + event.user.lastName
                // For example, brand A, model B, number C and year 2010 give "A B, C, 2010".
                findViewById<TextView>(R.id.car).text = buildString {
                    append(event.car.brand)
                    append(' ')
                    append(event.car.model)
                    append(", ")
                    append(event.car.number)
                    append(", ")
                    append(event.car.year)
                }
                // Any balance below zero gets the negative colour. toInt on the next line
                // truncates, so a balance of -0.5 shows in the negative colour as "(0 currency)".
                findViewById<TextView>(R.id.balance).setTextColor(if (event.user.balance < 0) negativeBalanceColor else primaryTextColor)
                findViewById<TextView>(R.id.balance).text = StringBuilder().append('(')
                    .append(event.user.balance.toInt()).append(' ')
                    .append(context.getString(R.string.currency)).append(')').toString()
                findViewById<TextView>(R.id.title).text = event.bindedObject?.name ?: ""
            }
        }

    }
}
