/*
 * Short forwards for the events screen: bindAdapter goes to setupRecycler, and errorText asks
 * CarCache for an error's text.
 */
package common

import android.content.Context
import androidx.recyclerview.widget.RecyclerView
import recycler.setupRecycler
import utils.CarCache

/**
 * The events screen's names for the list setup and the error texts.
 */
fun bindAdapter(rv: RecyclerView, adapter: RecyclerView.Adapter<*>) = setupRecycler(rv, adapter)

fun errorText(c: Context, e: Throwable?) = CarCache.errorText(c, e)
