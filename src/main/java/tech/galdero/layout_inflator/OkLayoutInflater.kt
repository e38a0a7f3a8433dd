package tech.galdero.layout_inflator

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner

/**
 * Only ON_DESTROY is acted on: the observer leaves the lifecycle. Every other event is ignored.
 */
class OkLayoutInflater : LifecycleEventObserver {
    override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
        if (event == Lifecycle.Event.ON_DESTROY) {
            source.lifecycle.removeObserver(this)
        }

    }

}
