/*
 * Shows the maintenance car list from the repository held by the activity-scoped view model, with
 * search, pull-to-refresh and a no-network panel. onCreate builds the adapter and starts
 * collecting the repository's list, network state and loading flows. onViewCreated then wires that
 * adapter and the controls to the views, so the adapter must exist before the view is created.
 * onResume starts a load when nothing is loaded or loading, and onStart applies a car mileage left
 * in CarCache to the shown list. Each row is turned into a SimpleCar, and a click on the row opens
 * that car's detail.
 */
@file:Suppress("EXPOSED_PARAMETER_TYPE", "EXPOSED_PROPERTY_TYPE", "EXPOSED_SUPER_CLASS", "EXPOSED_FUNCTION_RETURN_TYPE", "EXPOSED_TYPE_PARAMETER_BOUND", "EXPOSED_RECEIVER_TYPE", "EXPOSED_SUPER_INTERFACE", "EXPOSED_TYPEALIAS_EXPANDED_TYPE")
package com.ixbetra.engineer.ui

import app.ui.adapter.MultiLayoutAdapter
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.Keep
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import car.ui.HiltCarParkFragment
import com.bumptech.glide.Glide
import com.miderel.base.ui.rv.BindableHolder
import com.mancj.materialsearchbar.MaterialSearchBar
import com.ixbetra.R
import com.ixbetra.core.domain.model.EntityDiffCallBack
import com.ixbetra.core.domain.model.InternalData
import com.ixbetra.core.domain.model.SimpleCar
import com.ixbetra.engineer.ui.viewmodels.CarParkVm
import flows.EndReachedCallback
import flows.collectFlowOnLifecycle
import kotlinx.coroutines.launch
import utils.CarCache
import utils.RecyclerSetup
import views.onClick

class CarParkFr : HiltCarParkFragment() {

    override val layoutId = R.layout.fragment_car_park

    /**
     * Scoped to the host activity, so its repository and filter outlive this fragment's view.
     */
    val viewModel: CarParkVm by activityViewModels()

    /**
     * Set only in onCreate; onViewCreated uses it directly, while onStart checks isInitialized
     * first.
     */
    private lateinit var allCarsAdapter: MultiLayoutAdapter<InternalData.Car, CarParkFr.CarHolder>

    /**
     * A view of this screen's layout by id.
     */
    fun findCachedView(id: Int): View? = view?.findViewById(id)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val repo = viewModel.carsRepository
        val c = this.context
        // Without a context, none of the network state, loading or error collectors start.
        if (c != null) {
            collectFlowOnLifecycle(this, repo.networkState) { collectNetworkState(repo, c, it) }

            // Only a false value acts: it stops the refresh indicator.
            collectFlowOnLifecycle(this, repo.loading) { collectRefreshStop(it) }

            // Waits until the fragment is started, then after 700 ms shows the error text if
            // loading is still running and the list is empty.
            lifecycleScope.launch {
                collectNetworkErrors(repo, c)
            }
        }

        val adapter = MultiLayoutAdapter(
            fragment = this,
            diffCallback = CarParkFr.CarDiffCallback(),
            R.layout.li_car_reversed to CarHolder::class
        )
        adapter.onEndReached = EndReachedCallback(viewModel.carsRepository)
        // Each emission of the repository replaces the adapter's list.
        collectFlowOnLifecycle(this, viewModel.carsRepository) { adapter.submitList(it) }
        allCarsAdapter = adapter
    }

    override fun onResume() {
        super.onResume()
        val repo = viewModel.carsRepository
        // Nothing loaded yet and no request running: start loading
        if (!repo.loading.value && (repo.value?.isEmpty() != false)) {
            repo.load(false)
        }
    }

    override fun onStart() {
        super.onStart()
        // Applies the mileage of a car changed on another screen to the list
        val pending = CarCache.pendingCar ?: return
        val current = viewModel.carsRepository.value?.firstOrNull { it.id == pending.id }
        // If the car is not in the list yet, the pending car is kept for a later start.
        if (current != null && this::allCarsAdapter.isInitialized) {
            current.maintenanceMileage = pending.maintenanceMileage
            allCarsAdapter.submitList(viewModel.carsRepository.value)
            val pos = allCarsAdapter.currentList.indexOfFirst { it.id == pending.id }
            // The car was changed in place, so the diff compares the object with itself and finds
            // no change; the row is therefore redrawn explicitly.
            if (pos >= 0) allCarsAdapter.notifyItemChanged(pos)
            CarCache.pendingCar = null
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val rvAllCars: RecyclerView = view.findViewById(R.id.rvAllCars)

        RecyclerSetup.setup(this, rvAllCars, allCarsAdapter)

        // Tapping the no-network panel turns the indicator on by hand and reloads through an empty
        // filter; collectRefreshStop turns it off when loading ends.
        view.findViewById<ConstraintLayout>(R.id.no_network_container).onClick {
            view.findViewById<SwipeRefreshLayout>(R.id.refresh).isRefreshing = true
            viewModel.applySearchFilter("")
        }

        // Pull-to-refresh reloads in the same way, with an empty filter.
        view.findViewById<SwipeRefreshLayout>(R.id.refresh).setOnRefreshListener {
            viewModel.applySearchFilter("")
        }

        val searchBar = view.findViewById<MaterialSearchBar>(R.id.searchBar)

        searchBar.addTextChangeListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) = Unit
            // Every keystroke sends the whole current text to the filter.
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                viewModel.applySearchFilter(s.toString())
            }
            override fun afterTextChanged(s: Editable?) = Unit
        })
    }

inner class CarHolder @Keep constructor(itemView: View) : BindableHolder<InternalData.Car>(itemView) {
    override fun bind(data: InternalData.Car) {
        // Brand and model are joined with one space, so brand "X" and model "Y5" give "X Y5".
        val car = SimpleCar(
            id = data.id,
            number = data.number,
            model = data.brand + ' ' + data.model,
            year = data.year,
            maintenanceMileage = data.maintenanceMileage
        )

        // Set again on every bind, so a recycled row opens the car it now shows.
        itemView.onClick { car.openCarDetail() }

        itemView.findViewById<TextView>(R.id.title).text = car.model
        itemView.findViewById<TextView>(R.id.desc).text = data.number

        itemView.findViewById<ImageView>(R.id.img).let { imageView ->
            Glide.with(imageView)
                .load(R.mipmap.car)
                .into(imageView)
        }

        itemView.findViewById<TextView>(R.id.maitenance).apply {
            text = car.maintenanceMileage
        }
    }
}

  private fun SimpleCar.openCarDetail() {
      // Builds the action for this fragment and car and runs it at once.
      OpenCarDetailAction(this@CarParkFr, this).invoke()
  }


  class CarDiffCallback : EntityDiffCallBack<InternalData.Entity>() {
      /**
       * Both items are cast to Car, so any other entity type here throws ClassCastException; only
       * mileage counts as content, so a change to number or model alone does not rebind a row.
       */
      override fun areContentsTheSame(oldItem: InternalData.Entity, newItem: InternalData.Entity): Boolean {
          oldItem as InternalData.Car
          newItem as InternalData.Car
          return oldItem.maintenanceMileage == newItem.maintenanceMileage
      }
  }
}
