package paging

/**
 * The key of a page: how many items stand before it, and the query it belongs to.
 */
data class PageKey<Q>(val offset: Int, val query: Q)
