package com.ixbetra.core.ui.viewmodels

/**
 * The search view model under the name the search coroutines use.
 */
typealias SearchDriverCarViewModel = ui.search.SearchViewModel
