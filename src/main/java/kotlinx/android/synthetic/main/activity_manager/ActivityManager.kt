// The view accessors of layout activity_manager, as Kotlin Android Extensions generated them.
package kotlinx.android.synthetic.main.activity_manager

import android.app.Activity
import androidx.fragment.app.FragmentContainerView
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.ixbetra.R

/**
 * Each read searches the activity's view tree again; nothing is cached.
 */
val Activity.bottomNav: BottomNavigationView get() = findViewById(R.id.bottomNav)
/**
 * Finds something only once the activity's layout has been set.
 */
val Activity.navHost: FragmentContainerView get() = findViewById(R.id.navHost)
