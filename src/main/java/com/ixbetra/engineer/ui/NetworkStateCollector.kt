/*
 * Handles each network state value by refreshing the error text from the repository's error code
 * and toggling the no-network panel.
 */
package com.ixbetra.engineer.ui

import android.content.Context
import android.view.View
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.ixbetra.R
import app.repository.MaintenanceCarsRepository
import utils.CarCache

internal fun CarParkFr.collectNetworkState(
    repo: MaintenanceCarsRepository,
    c: Context,
    state: Boolean
) {
    requireView().findViewById<TextView>(R.id.errorStatus).text = CarCache.getErrorText(c, repo.errorCode)
    // True shows the panel; false removes it from the layout with GONE.
    requireView().findViewById<ConstraintLayout>(R.id.no_network_container).visibility =
        if (state) View.VISIBLE else View.GONE
}
