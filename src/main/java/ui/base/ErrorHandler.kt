/*
 * The error is nullable, so implementations must handle null.
 */
package ui.base

/**
 * Shows an error to the user.
 */
interface ErrorHandler {
    fun onError(e: Throwable?)
}
