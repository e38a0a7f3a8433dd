/*
 * Matches list items by id for DiffUtil and reports every matched pair as unchanged, so content
 * edits dispatch no change.
 */
package com.ixbetra.core.domain.model

import androidx.recyclerview.widget.DiffUtil

open class EntityDiffCallBack<D : InternalData.Entity> : DiffUtil.ItemCallback<D>() {

    override fun areItemsTheSame(oldItem: D, newItem: D): Boolean {
        return oldItem.id == newItem.id
    }

    override fun areContentsTheSame(oldItem: D, newItem: D): Boolean {
        return true
    }
}
