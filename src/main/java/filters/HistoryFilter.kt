package filters

/**
 * history.HistoryFilter under the package name the review screen imports it by.
 */
typealias HistoryFilter = history.HistoryFilter
