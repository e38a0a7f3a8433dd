/*
 * Click and keyboard helpers that the other packages' aliases forward to.
 */
package views

import android.app.Activity
import android.content.Context
import android.view.View
import android.view.inputmethod.InputMethodManager
import androidx.core.os.bundleOf
import androidx.navigation.Navigation

fun View.onClick(action: () -> Unit) = setOnClickListener { action() }

/**
 * Navigates by the action, with the pairs as its arguments; a negative action makes the click do
 * nothing.
 */
fun View.onClick(actionId: Int, vararg args: Pair<String, Any?>) = setOnClickListener {
    // The bundle is built from args on each click, and findNavController needs the clicked view to
    // sit inside a navigation host. Action 0 still navigates.
    if (actionId > -1) Navigation.findNavController(it).navigate(actionId, bundleOf(*args))
}

/**
 * Hides the soft keyboard from the focused view, if it shows.
 */
fun Activity.hideKeyboard() {
    // Without a focused view there is no window token to hide the keyboard from, so it returns
    // early.
    val view = currentFocus ?: return
    (getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager)
        ?.hideSoftInputFromWindow(view.windowToken, 0)
}
