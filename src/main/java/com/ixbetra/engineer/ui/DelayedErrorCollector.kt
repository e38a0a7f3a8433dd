package com.ixbetra.engineer.ui

import android.content.Context
import android.view.View
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.ixbetra.R
import kotlinx.coroutines.delay
import app.repository.MaintenanceCarsRepository
import utils.CarCache

internal suspend fun CarParkFr.collectDelayedError(
    repo: MaintenanceCarsRepository,
    c: Context
) {
    // Still loading with an empty list after a short wait: show the error text and the refresh indicator
    delay(700)
    // A null list counts as empty.
    if (repo.loading.value && repo.value?.isEmpty() != false) {
        requireView().findViewById<TextView>(R.id.errorStatus).text = CarCache.getErrorText(c, repo.errorCode)
        // The indicator is not started while the no-network container is showing, so the two are
        // never shown together.
        if (requireView().findViewById<ConstraintLayout>(R.id.no_network_container).visibility != View.VISIBLE) {
            requireView().findViewById<SwipeRefreshLayout>(R.id.refresh).isRefreshing = true
        }
    }
}
