package app.ui.adapter

import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.lifecycle.LifecycleOwner
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter

import com.miderel.base.ui.rv.BindableHolder
import com.ixbetra.core.domain.model.EntityDiffCallBack

import adapter.UpdateMode
import kotlin.reflect.KClass
import kotlin.reflect.full.primaryConstructor

class MultiLayoutAdapter<DataType : Any, VH :BindableHolder<DataType>>(
    private val owner: LifecycleOwner,
    itemCallback: DiffUtil.ItemCallback<DataType>,
    vararg layouts: Pair<Int, KClass<out VH>>
) : ListAdapter<DataType, VH>(itemCallback) {

    enum class LayoutMode {
        DEFAULT,
        CHAT,
    }

    var mode = LayoutMode.DEFAULT

    // Number of remaining items at which onEndReached fires
    private var preloadThreshold: Int = 12
    private val layouts = layouts.toList()
    var onEndReached: ((Int) -> Unit)? = null

    /**
     * DIRECT shows each new list at once instead of diffing it against the shown one.
     */
    var updateMode = UpdateMode.DIFF

    fun submit(list: List<DataType>?) {
        if (updateMode == UpdateMode.DIRECT) submitList(null)
        submitList(list)
    }

    @Suppress("UNCHECKED_CAST")
    fun setData(data: Any?) = submit(data as List<DataType>?)

    /**
     * Both modes yield view type 0, so only the first layout pair is ever inflated.
     */
    override fun getItemViewType(position: Int): Int = when (mode) {
        LayoutMode.CHAT -> when (currentList[position]) {
            else -> 0
        }

        LayoutMode.DEFAULT -> 0
    }

    override fun onBindViewHolder(holder: VH, position: Int) {
        // Fires on every bind within the last 12 positions: with 30 items, binding 18 to 29 each
        // passes 30. Lists of 12 or fewer never fire.
        if ((currentList.size - position) <= preloadThreshold && currentList.size > preloadThreshold) {
            onEndReached?.invoke(currentList.size)
        }
        holder.bind(getItem(position))
    }

    // Holders are created through their primary constructor (owner, itemView)
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = layouts[viewType].let {
        val itemView = LayoutInflater.from(parent.context)
            .inflate(it.first, parent, false)
        // Throws if the holder has no primary constructor, which must accept (owner, itemView).
        it.second.primaryConstructor!!
            .call(
                owner,
                itemView
            )
    }
}

/**
 * The adapter made by named arguments: the fragment its holders belong to, and a diff callback
 * written for a supertype of the items.
 */
@Suppress("UNCHECKED_CAST")
fun <DataType : Any, VH : BindableHolder<DataType>> MultiLayoutAdapter(
    fragment: LifecycleOwner,
    diffCallback: DiffUtil.ItemCallback<in DataType>,
    vararg layouts: Pair<Int, KClass<out VH>>
) = MultiLayoutAdapter(owner = fragment, itemCallback = diffCallback as DiffUtil.ItemCallback<DataType>, layouts = *layouts)
