/*
 * The item count it is given is ignored; the repository's own list size sets the next offset.
 */
package flows

import core.BaseRepository

/**
 * The end-of-list callback of a paged list: asks the repository for the page after the items it
 * holds.
 */
class EndReachedCallback(private val repository: BaseRepository<*, *>) : (Int) -> Unit {
    override fun invoke(itemCount: Int) {
        repository.loadMore()
    }
}
