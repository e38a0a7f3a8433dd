package flow

import androidx.lifecycle.LifecycleOwner
import kotlinx.coroutines.flow.Flow
import ui.lifecycle.collectLatestOnLifecycle as collectLatestOn

/**
 * ui.lifecycle.collectLatestOnLifecycle under the package name the review screen imports it by.
 */
fun <T> LifecycleOwner.collectLatestOnLifecycle(source: Flow<T>, collector: suspend (value: T) -> Unit) =
    collectLatestOn(source, collector)
