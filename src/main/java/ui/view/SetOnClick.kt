package ui.view

import android.view.View
import views.onClick as click

/**
 * views.onClick under the name the damage preview calls it by.
 */
fun View.setOnClick(action: () -> Unit) = click(action)
