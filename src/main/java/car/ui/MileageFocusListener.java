/*
 * Adds or removes a unit suffix on a text field as focus changes. On leaving the field, non-blank
 * text that doesn't already end with the unit gets the unit appended. On entering it, text ending
 * with the unit is cut down to its digits.
 */
package car.ui;

import android.text.Editable;
import android.view.View;
import android.widget.EditText;

import kotlin.text.StringsKt;

import java.util.regex.Pattern;

public final class MileageFocusListener implements View.OnFocusChangeListener {
    public final EditText editText;
    public final String unit;

    @Override
    public final void onFocusChange(View v, boolean hasFocus) {
        EditText editText = this.editText;
        if (!hasFocus) {
            Editable editable = editText.getText();
            if (!StringsKt.isBlank(editable)) {
                Editable editable2 = editText.getText();
                // The suffix test is case-sensitive. With unit "km", "12500" becomes "12500km",
                // and text already ending in "km" is left as is.
                if (!StringsKt.endsWith(editable2, unit, false)) {
                    // Leaving the field: append the unit
                    editText.setText(String.valueOf(editText.getText() + unit));
                    return;
                }
            }
        }
        // Focus lost with blank text, or with the unit already present, ends here without changes.
        if (!hasFocus) {
            return;
        }
        Editable editable = editText.getText();
        if (!StringsKt.endsWith(editable, unit, false)) {
            return;
        }
        // Entering the field: strip the unit so only the number is edited
        String input = editText.getText().toString();
        // Keeps only digits and '+' characters, so "12500km" becomes "12500". Any other non-digit
        // character in the text is removed as well.
        Pattern pattern = Pattern.compile("[^\\d+]");
        editText.setText(pattern.matcher(input).replaceAll(""));
    }

    public MileageFocusListener(EditText editText, String unit) {
        this.editText = editText;
        this.unit = unit;
    }
}
