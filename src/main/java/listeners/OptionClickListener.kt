/*
 * Dismisses first, then reports whether the chosen option was the first one. Any index other than
 * 0, negative ones included, counts as no.
 */
package listeners

import android.view.View
import androidx.appcompat.app.AlertDialog

/**
 * An option of the accept dialog by its index: the first unlocks the car, the others do not.
 */
class OptionClickListener(
    private val index: Int,
    private val dialog: AlertDialog,
    private val action: (Boolean) -> Any?,
) : View.OnClickListener {
    override fun onClick(v: View?) {
        dialog.dismiss()
        action(index == 0)
    }
}
