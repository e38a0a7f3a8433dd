package dispatch

import kotlinx.coroutines.CoroutineScope

/**
 * The scope a repository runs its loads in, under the name the engineer repositories take it by.
 */
typealias Dispatcher = CoroutineScope
