/*
 * Adds a second Hilt setup on top of PhotoControlReviewFr. Each onAttach overload first runs the
 * parent's version, then builds cardContextWrapper once and calls injectOnce, which injects
 * through PhotoControlCardFrEntryPoint a single time. Because injectOnce overrides the parent's
 * method, any call to it on this object runs this version, including calls from superclass code.
 * getContext returns cardContextWrapper in place of the parent's result.
 */
package app.photocard;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;

import com.ixbetra.manager.ui.photocontrol.PhotoControlCardFr;
import com.ixbetra.manager.ui.photocontrol.PhotoControlReviewFr;
import dagger.hilt.android.flags.FragmentGetContextFix;
import dagger.hilt.internal.Preconditions;
import dagger.hilt.android.internal.managers.FragmentComponentManager;
import dagger.hilt.android.internal.managers.ViewComponentManager;

public abstract class HiltPhotoControlCardBase extends PhotoControlReviewFr {
    public ViewComponentManager.FragmentContextWrapper cardContextWrapper;
    public boolean cardDisableGetContextFix;
    public boolean cardInjected = false;

    /**
     * Built from the parent's getContext result, and the fix flag is read at the same moment, so
     * both reflect the first call.
     */
    private void ensureCardContextWrapper() {
        if (this.cardContextWrapper == null) {
            this.cardContextWrapper = (ViewComponentManager.FragmentContextWrapper) FragmentComponentManager.createContextWrapper(super.getContext(), this);
            this.cardDisableGetContextFix = FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
        }
    }

    @Override
    public final LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
        LayoutInflater onGetLayoutInflater = super.onGetLayoutInflater(savedInstanceState);
        // Inflated views get a fresh wrapper around the inflater, not cardContextWrapper.
        return onGetLayoutInflater.cloneInContext(FragmentComponentManager.createContextWrapper(onGetLayoutInflater, this));
    }

    @Override
    public final void onAttach(Activity activity) {
        super.onAttach(activity);
        ViewComponentManager.FragmentContextWrapper wrapper = this.cardContextWrapper;
        // The kept wrapper must point at this same activity, so a re-attach to a different
        // activity fails the state check.
        Preconditions.checkState(wrapper == null || FragmentComponentManager.findActivity(wrapper) == activity, "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
        ensureCardContextWrapper();
        injectOnce();
    }

    @Override
    public final void onAttach(Context context) {
        super.onAttach(context);
        ensureCardContextWrapper();
        injectOnce();
    }

    @Override
    public final void injectOnce() {
        if (this.cardInjected) {
            return;
        }
        // The flag is set before injecting, so a failing inject is not retried.
        this.cardInjected = true;
        // generatedComponent is inherited; its component must implement
        // PhotoControlCardFrEntryPoint or this cast throws.
        PhotoControlCardFrEntryPoint entryPoint = (PhotoControlCardFrEntryPoint) generatedComponent();
        // fails early if this is not the concrete fragment
        PhotoControlCardFr fragment = (PhotoControlCardFr) this;
        entryPoint.injectPhotoControlCardFr();
    }

    @Override
    public final Context getContext() {
        // Returns null only when the base context is null and the getContext fix is not disabled.
        if (super.getContext() == null && !this.cardDisableGetContextFix) {
            // Before cardContextWrapper is built the flag is false, so a null base context gives
            // null.
            return null;
        }
        ensureCardContextWrapper();
        return this.cardContextWrapper;
    }
}
