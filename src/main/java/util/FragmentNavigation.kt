/*
 * Forwards to views.onClick and views.hideKeyboard without adding anything; hideKeyboard does
 * nothing when the activity has no focused view.
 */
package util

import android.app.Activity
import android.view.View
import views.hideKeyboard as hide
import views.onClick as click

/**
 * views.onClick and views.hideKeyboard under the names the register-damage screen calls them by.
 */
object FragmentNavigation {
    fun setOnClick(view: View, action: () -> Unit) = view.click(action)

    fun hideKeyboard(activity: Activity) = activity.hide()
}
