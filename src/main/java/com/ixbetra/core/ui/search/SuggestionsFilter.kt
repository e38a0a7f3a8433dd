/*
 * Provides a Filter that leaves the suggestions as they are. performFiltering returns the
 * adapter's current items, and publishResults writes that same list back and redraws every row.
 */
package com.ixbetra.core.ui.search

import search.history.BaseListAdapter
import android.widget.Filter

class SuggestionsFilter<T>(private val adapter: BaseListAdapter<T, *>) : Filter() {
    override fun performFiltering(c: CharSequence): FilterResults {
        val results = FilterResults()
        results.values = adapter.items
        return results
    }

    override fun publishResults(charSequence: CharSequence, filterResults: FilterResults) {
        @Suppress("UNCHECKED_CAST")
        adapter.items = filterResults.values as MutableList<T>
        adapter.notifyDataSetChanged()
    }
}
