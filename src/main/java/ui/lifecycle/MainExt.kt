package ui.lifecycle

import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import app.ui.adapter.MultiLayoutAdapter
import kotlin.coroutines.Continuation
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch
import repository.BaseRepository

fun <T> LifecycleOwner.collectLatestOnLifecycle(
    source: Flow<T>,
    collector: suspend (value: T) -> Unit
) {
    lifecycleScope.launch {
        // Collection stops below STARTED and restarts on return; collectLatest also cancels a slow
        // collector when a newer value arrives.
        repeatOnLifecycle(Lifecycle.State.STARTED) {
            source.collectLatest(collector)
        }
    }
}

fun <T> LifecycleOwner.collectFlowOnLifecycle(
    source: Flow<T>,
    collector: suspend (value: T) -> Unit
) {
    lifecycleScope.launch {
        repeatOnLifecycle(Lifecycle.State.STARTED) {
            NonNullFlow(source).collectLatest {
                // The non-null assertion cannot throw because NonNullFlow has already dropped
                // nulls.
                collector(it!!)
            }
        }
    }
}

fun Fragment.bindRepository(adapter: MultiLayoutAdapter<*, *>, repository: BaseRepository) {
    adapter.onEndReached = { repository() }
    val dataFlow = repository.dataFlow as StateFlow<Any?>
    val collector: suspend (Any?) -> Unit = { adapter.setData(it) }
    // Collects the repository state while this fragment is at least started
    lifecycleScope.launch {
        repeatOnLifecycle(Lifecycle.State.STARTED) {
            // A StateFlow replays its current value on each restart, so the adapter is refilled.
            dataFlow.collect(collector)
        }
    }
}

/**
 * The same, for an owner given as an argument; null values are skipped, so the collector gets
 * non-null values only.
 */
@JvmName("collectNonNullOnLifecycle")
fun <T : Any> collectFlowOnLifecycle(
    owner: LifecycleOwner,
    source: Flow<T?>,
    collector: suspend (value: T) -> Unit
) = owner.collectFlowOnLifecycle(source) { collector(it!!) }

/**
 * The same, for a collector compiled as a Java suspend lambda (a Function2 of the value and the
 * continuation).
 */
@Suppress("UNCHECKED_CAST")
@JvmName("collectLatestOnLifecycleWith")
fun <T> LifecycleOwner.collectLatestOnLifecycle(
    source: Flow<T>,
    collector: Function2<T, Continuation<Unit>, Any?>
) = collectLatestOnLifecycle(source, collector as suspend (value: T) -> Unit)
