package com.miderel.base.ui.rv

import android.view.View
import androidx.annotation.Keep
import androidx.recyclerview.widget.RecyclerView

abstract class BindableHolder<D> @Keep constructor(itemView: View) :
    RecyclerView.ViewHolder(itemView) {
    @JvmField
    var text: String = ""
    @JvmField
    var position: Int = -1

    abstract fun bind(data: D)
}
