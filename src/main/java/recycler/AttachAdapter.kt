package recycler

import androidx.recyclerview.widget.RecyclerView

/**
 * setupRecycler under the name the upload confirmation calls it by.
 */
fun attachAdapter(rv: RecyclerView, adapter: RecyclerView.Adapter<*>) = setupRecycler(rv, adapter)
