package search

/**
 * ui.search.SearchViewModel under the package name the manager's view model imports it by.
 */
typealias SearchViewModel = ui.search.SearchViewModel
