/*
 * Forwards to recycler.setupRecycler for callers that also pass their fragment.
 */
package utils

import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import recycler.setupRecycler

/**
 * recycler.setupRecycler under the name the car park calls it by.
 */
object RecyclerSetup {
    /**
     * The fragment is accepted only to fit the callers' signature and is never used.
     */
    @Suppress("UNUSED_PARAMETER")
    fun setup(fragment: Fragment, rv: RecyclerView, adapter: RecyclerView.Adapter<*>) = setupRecycler(rv, adapter)
}
