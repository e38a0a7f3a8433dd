/*
 * Keeps the maintenance car list: the repository runs on this ViewModel's scope and loads once at
 * creation, and search text is passed to it.
 */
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

internal class CarParkVm(filterApi: MiscApi, context: Context) : ViewModel() {

    val carsRepository = MaintenanceCarsRepository(filterApi, viewModelScope, context)

    init {
        carsRepository.load(false)
    }

    fun applySearchFilter(searchFilter: String) {
        // Search starts at two characters, and an empty field resets the query, so one character
        // keeps the last results.
        if (searchFilter.length >= 2) carsRepository.search(SearchQuery(0, searchFilter), false)
        else if (searchFilter.length == 0) carsRepository.search(SearchQuery(0, ""), false)
    }
}
