/*
 * Click handler for dialogs that dismisses the dialog. Every action code, 0 or any other, reaches
 * the same dismiss call, and the pressed button is ignored.
 */
package car.ui;

import android.content.DialogInterface;

public final class DialogDismissListener implements DialogInterface.OnClickListener {
    public final int action;

	@Override
	public final void onClick(DialogInterface dialog, int which) {
        switch (this.action) {
            case 0:
                dialog.dismiss();
                return;
            default:
                dialog.dismiss();
                return;
        }
    }

    public DialogDismissListener(int action) {
        this.action = action;
    }
}
