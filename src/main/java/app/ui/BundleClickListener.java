/*
 * Click handler that navigates to a fixed action with a caller-supplied Bundle. The navigation
 * controller is resolved from the view given at construction, not from the clicked view.
 */
package app.ui;

import androidx.navigation.Navigation;

import android.os.Bundle;
import android.view.View;

public final class BundleClickListener implements View.OnClickListener {
    public final int actionId;
    public final View view;
    public final Bundle arguments;

    public BundleClickListener(final View view2, final int action, final Bundle position) {
        this.actionId = action;
        this.view = view2;
        this.arguments = position;
    }

    @Override
    public final void onClick(final View view1) {
        // Negative action ids turn navigation off.
        if (actionId > -1) {
            Navigation.findNavController(this.view).navigate(actionId, arguments, null);
        }
    }
}
