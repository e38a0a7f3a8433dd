/*
 * Stops the refresh indicator when loading turns false; true values change nothing.
 */
package com.ixbetra.engineer.ui

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.ixbetra.R

internal fun CarParkFr.collectRefreshStop(state: Boolean) {
    if (!state) {
        requireView().findViewById<SwipeRefreshLayout>(R.id.refresh).isRefreshing = false
    }
}
