package model

/**
 * history.HistoryFilter under the package name HistoryRepository imports it by.
 */
typealias HistoryFilter = history.HistoryFilter
