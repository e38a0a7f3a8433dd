/*
 * Click handlers for the accept and reject dialogs. The option listeners dismiss their dialog
 * before calling the action, so the dialog is gone when the action runs. The reject listener reads
 * the comment field of its view at the moment of the click.
 */
package dialogs

import android.content.DialogInterface
import android.view.View
import android.widget.EditText
import androidx.appcompat.app.AlertDialog
import com.ixbetra.R

/**
 * The accept dialog's first option: accept, unlocking the car.
 */
class ApproveOptionListener(
    private val dialog: AlertDialog,
    private val action: (Boolean) -> Any?,
) : View.OnClickListener {
    override fun onClick(v: View?) {
        dialog.dismiss()
        action(true)
    }
}

/**
 * Closes the dialog without a decision.
 */
class DismissOptionListener(private val dialog: AlertDialog) : View.OnClickListener {
    override fun onClick(v: View?) = dialog.dismiss()
}

/**
 * The reject dialog's OK: declines with the comment typed into its view.
 */
class RejectConfirmListener(
    private val view: View,
    private val action: (String) -> Any?,
) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface?, which: Int) {
        // Reads the text when OK is tapped; an empty field passes an empty string.
        action(view.findViewById<EditText>(R.id.comment).text.toString())
    }
}
