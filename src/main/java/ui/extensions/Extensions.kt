package ui.extensions

import android.view.View
import views.onClick as click

/**
 * views.onClick under the package name the camera screen imports it by.
 */
fun View.onClick(action: () -> Unit) = click(action)
