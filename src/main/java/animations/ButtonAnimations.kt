package animations

import android.view.View
import androidx.appcompat.widget.AppCompatButton

/**
 * The accept and decline buttons of a review fade and slide in and out.
 */
private fun AppCompatButton.show() {
    if (visibility == View.VISIBLE && alpha == 1f) return
    visibility = View.VISIBLE
    animate().alpha(1f).translationY(0f).setDuration(DURATION).withEndAction(null).start()
}

private fun AppCompatButton.hide() {
    animate().alpha(0f).translationY(height / 2f).setDuration(DURATION)
        .withEndAction { visibility = View.GONE }.start()
}

fun AppCompatButton.showAcceptButton() = show()

fun AppCompatButton.hideAcceptButton() = hide()

fun AppCompatButton.showDeclineButton() = show()

fun AppCompatButton.hideDeclineButton() = hide()

private const val DURATION = 200L
