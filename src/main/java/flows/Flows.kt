/*
 * Two ways to collect a flow of nullable values on a lifecycle. Both forward to the ui.lifecycle
 * helper.
 */
package flows

import androidx.lifecycle.LifecycleOwner
import kotlinx.coroutines.flow.Flow
import ui.lifecycle.collectFlowOnLifecycle as collectOn

/**
 * ui.lifecycle.collectFlowOnLifecycle under the package name the engineer screens import it by.
 * Null values are skipped, so the collector gets non-null values only.
 */
fun <T : Any> LifecycleOwner.collectFlowOnLifecycle(source: Flow<T?>, collector: suspend (value: T) -> Unit) =
    collectOn(this, source, collector)

/**
 * The receiver form compiles to the same JVM signature, because a receiver becomes the first
 * parameter; JvmName gives this one its own name.
 */
@JvmName("collectNonNullOnLifecycle")
fun <T : Any> collectFlowOnLifecycle(owner: LifecycleOwner, source: Flow<T?>, collector: suspend (value: T) -> Unit) =
    collectOn(owner, source, collector)
