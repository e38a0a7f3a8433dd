package app.ui;

import a2.CarCache;

import android.view.View;

import ic.Pair;

import z7.BundleBuilder;

/**
 * Navigates to actionId, passing idValue under the key "id".
 */
public final class ActionClickListener implements View.OnClickListener {
    public final int actionId;
    public final View view;
    public final String idValue;

    public ActionClickListener(int action, View view1, final String id) {
        this.actionId = action;
        this.view = view1;
        this.idValue = id;
    }

    @Override
    public final void onClick(final View view) {
        // Any negative actionId turns the click into a no-op.
        if (actionId > -1) {
            CarCache.findNavController(this.view).navigate(
                    actionId,
                    BundleBuilder.build(new Pair<>("id", idValue)),
                    null
            );
        }
    }
}
