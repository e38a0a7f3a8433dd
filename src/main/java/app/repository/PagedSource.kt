package app.repository

import core.BaseRepository
import kotlinx.coroutines.CoroutineScope

/**
 * core.BaseRepository as the detail repositories extend it: by the [scope] and the
 * first key, with [filterValidPhotos] as the step that maps each loaded page.
 */
abstract class PagedSource<T, K : Any>(scope: CoroutineScope, initialKey: K) :
    BaseRepository<T, K>(scope, initialKey) {

    open fun filterValidPhotos(data: List<T>): List<T> = data

    final override fun mapLoaded(items: List<T>): List<T> = filterValidPhotos(items)
}
