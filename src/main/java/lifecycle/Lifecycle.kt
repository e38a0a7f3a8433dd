/*
 * Forwards to the ui.lifecycle helpers under this package: two flow collectors, a latest-value
 * collector and the repository binding. The plain collector takes a flow of any type. The
 * owner-taking form takes a flow of nullable values and a collector of non-null ones.
 */
package lifecycle

import androidx.fragment.app.Fragment
import androidx.lifecycle.LifecycleOwner
import app.ui.adapter.MultiLayoutAdapter
import base.BaseRepository
import kotlinx.coroutines.flow.Flow
import ui.lifecycle.bindRepository as bind
import ui.lifecycle.collectFlowOnLifecycle as collectOn
import ui.lifecycle.collectLatestOnLifecycle as collectLatestOn

/**
 * The ui.lifecycle helpers under the package name some screens import them by.
 */
fun <T> LifecycleOwner.collectFlowOnLifecycle(source: Flow<T>, collector: suspend (value: T) -> Unit) =
    collectOn(source, collector)

/**
 * The receiver form above compiles to the same JVM signature, so this form gets its own name.
 */
@JvmName("collectNonNullOnLifecycle")
fun <T : Any> collectFlowOnLifecycle(owner: LifecycleOwner, source: Flow<T?>, collector: suspend (value: T) -> Unit) =
    collectOn(owner, source, collector)

fun <T> LifecycleOwner.collectLatestOnLifecycle(source: Flow<T>, collector: suspend (value: T) -> Unit) =
    collectLatestOn(source, collector)

fun Fragment.bindRepository(adapter: MultiLayoutAdapter<*, *>, repository: BaseRepository<*>) = bind(adapter, repository)
