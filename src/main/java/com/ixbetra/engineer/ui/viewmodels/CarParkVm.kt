package com.ixbetra.engineer.ui.viewmodels

import android.content.Context
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import network.MiscApi
import app.repository.MaintenanceCarsRepository
import search.SearchQuery

/**
 * A ViewModel for fetching and filtering the maintenance cars list
 */

internal class CarParkVm(miscApi: MiscApi, mContext: Context) : ViewModel() {

    val searchState = MaintenanceCarsRepository(miscApi, viewModelScope, mContext)

    init {
        searchState.load(false)
    }

    fun applySearchFilter(searchFilter: String) {
        // Filters of length 1 are ignored and keep the last result. An empty filter resets the
        // search to an empty query.
        if (searchFilter.length >= 2) searchState.search(SearchQuery(0, searchFilter), false)
        else if (searchFilter.length == 0) searchState.search(SearchQuery(0, ""), false)
    }
}
