/*
 * Gives the list a new LinearLayoutManager on every call, vertical by default, then attaches the
 * adapter.
 */
package recycler

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

/**
 * A vertical list showing the adapter.
 */
fun setupRecycler(rv: RecyclerView, adapter: RecyclerView.Adapter<*>) {
    rv.layoutManager = LinearLayoutManager(rv.context)
    rv.adapter = adapter
}
