/*
 * Two names for views.onClick; both pass the action straight on.
 */
package extensions

import android.view.View
import views.onClick as click

/**
 * views.onClick under the names some screens import it by.
 */
fun View.onClick(action: () -> Unit) = click(action)

fun View.setOnClick(action: () -> Unit) = click(action)
