package app.pager

import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter
import com.ixbetra.core.domain.model.InternalData
import kotlin.reflect.KClass
import kotlin.reflect.full.createInstance

/**
 * One page per item: a fragment of the given class, with the item's id as its "id" argument.
 */
class FragmentListAdapter<T : InternalData.Entity>(
    fragment: Fragment,
    private val page: KClass<out Fragment>,
    val items: List<T>,
) : FragmentStateAdapter(fragment) {
    override fun getItemCount() = items.size

    override fun createFragment(position: Int): Fragment =
        page.createInstance().apply { arguments = bundleOf("id" to items[position].id) }
}
