/*
 * Click handler that navigates to a fixed action and passes idValue in a bundle under the key
 * "id". The navigation controller is found from the view stored at construction, not from the
 * clicked view.
 */
package app.ui;

import androidx.navigation.Navigation;

import android.view.View;

import kotlin.Pair;

import androidx.core.os.BundleKt;

public final class ActionClickListener implements View.OnClickListener {
    public final int actionId;
    public final View view;
    public final String idValue;

    public ActionClickListener(int actionId, View view, final String id) {
        this.actionId = actionId;
        this.view = view;
        this.idValue = id;
    }

    @Override
    public final void onClick(final View view) {
        // A negative actionId such as -1 makes the click do nothing.
        if (actionId > -1) {
            Navigation.findNavController(this.view).navigate(
                    actionId,
                    BundleKt.bundleOf(new Pair<>("id", idValue)),
                    null
            );
        }
    }
}
