// The view accessors of layout fragment_search on its root view, as Kotlin Android Extensions
// generated them.
package kotlinx.android.synthetic.main.fragment_search.view

import android.view.View
import com.ixbetra.R
import com.mancj.materialsearchbar.MaterialSearchBar

/**
 * Searches below the given view, so it works on an inflated root before that root belongs to a
 * fragment.
 */
val View.searchBar: MaterialSearchBar get() = findViewById(R.id.searchBar)
val View.shadow: View get() = findViewById(R.id.shadow)
