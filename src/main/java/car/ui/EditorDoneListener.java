/*
 * Ends editing when the keyboard's Done action fires: it hides the soft keyboard and clears focus
 * from the held EditText.
 */
package car.ui;

import android.content.Context;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

public final class EditorDoneListener implements TextView.OnEditorActionListener {
	public final EditText editText;

	public EditorDoneListener(EditText editText) {
		this.editText = editText;
	}

	@Override
	public final boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		// Returning true marks Done as consumed. Any other action returns false, so the default
		// editor handling still runs.
		if (actionId == EditorInfo.IME_ACTION_DONE) {
			InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);

			// getSystemService can return null, and then only the focus is cleared.
			if (imm != null) {
				imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
			}

			editText.clearFocus();
			return true;
		}

		return false;
	}
}
