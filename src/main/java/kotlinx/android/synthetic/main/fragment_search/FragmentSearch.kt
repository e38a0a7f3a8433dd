// The view accessors of layout fragment_search in a fragment, as Kotlin Android Extensions
// generated them.
package kotlinx.android.synthetic.main.fragment_search

import android.view.View
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.ixbetra.R

/**
 * Every accessor here goes through requireView, so each read repeats the lookup and throws when
 * the fragment has no view.
 */
val Fragment.connectionStatusTf: TextView get() = requireView().findViewById(R.id.connectionStatusTf)
/**
 * Typed as a plain View, so callers can only change its visibility and layout.
 */
val Fragment.listEmpty: View get() = requireView().findViewById(R.id.listEmpty)
val Fragment.reloadBtn_: View get() = requireView().findViewById(R.id.reloadBtn_)
val Fragment.rv: RecyclerView get() = requireView().findViewById(R.id.rv)
