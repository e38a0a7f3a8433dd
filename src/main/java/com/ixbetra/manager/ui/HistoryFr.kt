/*
 * Shows photo-control history for a search id and a filter, both read from fragment arguments. The
 * view model is scoped to the activity, so its repository keeps its query, filter and items across
 * fragment instances. onCreate compares the arguments with those values, reloads only when needed,
 * and binds the adapter to the repository. onViewCreated then attaches that adapter to the
 * recycler. Each row shows the photo, date, user, car, name and a status icon, and a click runs
 * the photo-control card navigation action with the item id.
 */
package com.ixbetra.manager.ui

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.Keep
import androidx.fragment.app.activityViewModels
import app.ui.ActionClickListener
import app.ui.HiltBaseFragment
import app.ui.adapter.MultiLayoutAdapter
import com.bumptech.glide.Glide
import com.miderel.base.ui.rv.BindableHolder
import com.ixbetra.R
import com.ixbetra.core.domain.model.EntityDiffCallBack
import com.ixbetra.core.domain.model.InternalData.PhotoControl
import com.ixbetra.core.domain.model.InternalData.Status
import com.ixbetra.manager.ui.viewmodels.HistoryViewModel
import holder.HolderLayout
import kotlinx.android.synthetic.main.fragment_history.*
import recycler.setupRecycler
import ui.lifecycle.bindRepository

class HistoryFr : HiltBaseFragment() {

    override val layoutResId: Int = R.layout.fragment_history

    private val viewModel: HistoryViewModel by activityViewModels()

    /**
     * Stays 0 only when the fragment has no arguments bundle.
     */
    private var lookBy = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        // If a bundle exists but has no "lookBy" entry, the filter becomes -1.
        arguments?.let { lookBy = it.getInt("lookBy", -1) }
        // This must be set before the check below, which uses searchQuery!! and throws if the "id"
        // argument is missing.
        viewModel.searchQuery = arguments?.getString("id")
        super.onCreate(savedInstanceState)

        with(viewModel) {
            repository.run {
                // Reload only when the query or filter changed or nothing is loaded yet
                if (query != searchQuery!! || searchType != lookBy || items.value.isNullOrEmpty()) {
                    query = searchQuery!!
                    searchType = lookBy
                    // The query and filter are updated first, then state is reset, then page 0 is
                    // loaded with forceReplace.
                    viewModel.resetState()
                    loadPage(0, forceReplace = true)
                }
            }
        }

        // Built in onCreate, so it already exists when onViewCreated hands it to setupRecycler.
        historyAdapter = MultiLayoutAdapter<PhotoControl, HistoryHolder>(
            this,
            EntityDiffCallBack(),
            HolderLayout(R.layout.li_history, HistoryHolder::class)
        ).also { bindRepository(it, viewModel.repository) }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        setupRecycler(rv1, historyAdapter)
    }

    private lateinit var historyAdapter: MultiLayoutAdapter<PhotoControl, HistoryHolder>

    inner class HistoryHolder @Keep constructor(itemView: View) : BindableHolder<PhotoControl>(itemView) {

        init {
            // This navigation id is stored in destinationId and passed to ActionClickListener as the
            // action to run on click.
            destinationId = R.id.toPhotoControlCard
        }

        override fun bind(it: PhotoControl): Unit = with(it) {
            // The holder's id is set on every bind, so a recycled row takes on the new item's id.
            this@HistoryHolder.id = id

            itemView.setOnClickListener(ActionClickListener(destinationId, itemView, id))

            with(itemView.findViewById<ImageView>(R.id.image)) {
                Glide.with(this).load(image).placeholder(R.color.colorGreyTransparent).into(this)
            }

            itemView.findViewById<TextView>(R.id.date).text = date
            itemView.findViewById<TextView>(R.id.user).text = "${user.firstName} ${user.lastName}"
            // For example, brand A, model B, number C and year 2010 give "A B C, 2010".
            itemView.findViewById<TextView>(R.id.car).text = "${car.brand} ${car.model} ${car.number}, ${car.year}"
            itemView.findViewById<TextView>(R.id.desc).apply {
                text = name
            }

            val status = itemView.findViewById<ImageView>(R.id.status)
            // UPDATING and PROCESSING share one icon, and any status not listed shows the empty
            // icon.
            Glide.with(status).load(when (this@with.status) {
                Status.DECLINED -> R.mipmap.declined
                Status.ACCEPTED -> R.mipmap.accepted
                Status.UPDATING, Status.PROCESSING -> R.mipmap.processing
                else -> R.mipmap.empty
            }).into(status)
        }
    }
}
