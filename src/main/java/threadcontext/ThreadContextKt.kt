@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")
package threadcontext

import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.ThreadContextElement
import kotlinx.coroutines.internal.ThreadState
import kotlinx.coroutines.internal.Symbol

// Returned by updateThreadContext when the context holds no thread context elements
@JvmField
internal val NO_THREAD_ELEMENTS = Symbol("NO_THREAD_ELEMENTS")

/**
 * Restores all [ThreadContextElement] instances of [context]
 * with the [oldState] returned by [updateThreadContext].
 */
internal fun restoreThreadContext(context: CoroutineContext, oldState: Any?) {
    // The identity check matches only the sentinel object, never a value an element returned.
    if (oldState === NO_THREAD_ELEMENTS) return // nothing was installed

    if (oldState is ThreadState) {
        // restore in reverse order of installation
        oldState.restore(context)
        return
    }
    // a single element was installed
    @Suppress("UNCHECKED_CAST")
    val elem = context.fold<ThreadContextElement<*>?>(null) { found, element ->
        found ?: element as? ThreadContextElement<*>
    } as ThreadContextElement<Any?>
    elem.restoreThreadContext(context, oldState)
}

/**
 * Returns 0 when [context] has no [ThreadContextElement], the element itself when it has one,
 * and their count otherwise.
 */
internal fun threadContextElements(context: CoroutineContext): Any = context.fold<Any?>(0) { countOrElement, element ->
    if (element is ThreadContextElement<*>) {
        // A non-Int accumulator is the single element seen so far, so this one makes two. Example
        // with A, B, C: 0 → A → 2 → 3.
        val count = countOrElement as? Int ?: 1
        if (count == 0) element else count + 1
    } else {
        countOrElement
    }
}!!

/**
 * Installs all [ThreadContextElement] instances of [context] and returns
 * the old state that [restoreThreadContext] uses to restore them.
 */
@Suppress("UNCHECKED_CAST")
internal fun updateThreadContext(context: CoroutineContext, oldState: Any?): Any? {
    // A non-null argument is taken as an earlier result of threadContextElements, which skips the
    // counting fold.
    val countOrElement = oldState ?: threadContextElements(context)
    return when {
        countOrElement === 0 -> NO_THREAD_ELEMENTS
        countOrElement is Int -> context.fold(ThreadState(context, countOrElement)) { state, element ->
            if (element is ThreadContextElement<*>) {
                val threadElement = element as ThreadContextElement<Any?>
                val oldValue = threadElement.updateThreadContext(state.context)
                state.append(threadElement, oldValue)
            }
            state
        }
        else -> (countOrElement as ThreadContextElement<Any?>).updateThreadContext(context)
    }
}
