package views

import android.view.View
import androidx.core.os.bundleOf
import androidx.navigation.Navigation

fun View.onClick(action: () -> Unit) = setOnClickListener { action() }

/**
 * Navigates by the action, with the pairs as its arguments.
 */
fun View.onClick(actionId: Int, vararg args: Pair<String, Any?>) = setOnClickListener {
    Navigation.findNavController(it).navigate(actionId, bundleOf(*args))
}
