package search

/**
 * paging.PageKey under the name the car park's search takes it by: the offset and the number
 * searched for.
 */
typealias SearchQuery<Q> = paging.PageKey<Q>
