package viewmodel

/**
 * ui.search.SearchViewModel under the package name the search screen imports it by.
 */
typealias SearchViewModel = ui.search.SearchViewModel
