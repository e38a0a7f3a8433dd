// The view accessors of layout fragment_history in a fragment, as Kotlin Android Extensions
// generated them.
package kotlinx.android.synthetic.main.fragment_history

import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.ixbetra.R

/**
 * Looked up on every read. It works only while the fragment has its view, because requireView
 * throws otherwise.
 */
val Fragment.rv1: RecyclerView get() = requireView().findViewById(R.id.rv1)
