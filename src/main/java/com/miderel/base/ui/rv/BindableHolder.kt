package com.miderel.base.ui.rv

import android.view.View
import androidx.annotation.Keep
import androidx.recyclerview.widget.RecyclerView

abstract class BindableHolder<D> @Keep constructor(itemView: View) :
    RecyclerView.ViewHolder(itemView) {
    /**
     * The bound item's id, and the navigation action a click on the row takes.
     */
    @JvmField
    var id: String = ""
    @JvmField
    var destinationId: Int = -1

    abstract fun bind(data: D)
}
