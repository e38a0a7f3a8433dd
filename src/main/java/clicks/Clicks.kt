package clicks

import android.view.View
import views.onClick as click

/**
 * views.onClick under the package name some screens import it by.
 */
fun View.onClick(action: () -> Unit) = click(action)
