package util

import androidx.recyclerview.widget.RecyclerView
import recycler.setupRecycler

/**
 * recycler.setupRecycler under the name the damage list calls it by.
 */
fun setupList(rv: RecyclerView, adapter: RecyclerView.Adapter<*>) = setupRecycler(rv, adapter)
