/*
 * Forwards to coroutines.cancelAll and views.onClick without adding behavior.
 */
package utils

import android.view.View
import kotlinx.coroutines.Job
import coroutines.cancelAll as cancelJobs
import views.onClick as click

/**
 * coroutines.cancelAll and views.onClick under the names the search screen imports them by.
 */
fun MutableList<Job>.cancelAll() = cancelJobs()

/**
 * Same as views.onClick, so it replaces any earlier click listener on the view.
 */
fun View.setOnClick(action: () -> Unit) = click(action)
