/*
 * Stops each job, then empties the list so it can be reused.
 */
package coroutines

import kotlinx.coroutines.Job

/**
 * Cancels every job and empties the list.
 */
fun MutableList<Job>.cancelAll() {
    forEach { it.cancel() }
    clear()
}
