/*
 * The codes are fixed numbers, not ordinals, so reordering the entries keeps them.
 */
package search

/**
 * What a photo-control history is searched by; [code] is HistoryRepository's search type.
 */
enum class SearchType(val code: Int) {
    DRIVER(1),
    CAR(2),
    NUMERIC(3),
    CAR_DRIVER(4),
}
