package errors

import androidx.annotation.StringRes

/**
 * A failure the app itself detects; [resId], when set, is the message to show for it.
 */
class RepositoryException(message: String, @StringRes val resId: Int = 0) : Exception(message)
