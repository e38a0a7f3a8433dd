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

/**
 * Keeps its own wrapper and injection flag, apart from any in superclasses.
 */
public abstract class HiltPhotoControlCardBase extends PhotoControlReviewFr {
    public ViewComponentManager.FragmentContextWrapper contextWrapper2;
    public boolean contextIsHilt2;
    public boolean injected2 = false;

    private void ensureContextWrapper2() {
        if (this.contextWrapper2 == null) {
            this.contextWrapper2 = (ViewComponentManager.FragmentContextWrapper) FragmentComponentManager.createContextWrapper(super.getContext(), this);
            this.contextIsHilt2 = FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
        }
    }

    @Override
    public final LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
        LayoutInflater onGetLayoutInflater = super.onGetLayoutInflater(savedInstanceState);
        // Inflated views get a fresh wrapper around the inflater, not contextWrapper2.
        return onGetLayoutInflater.cloneInContext(FragmentComponentManager.createContextWrapper(onGetLayoutInflater, this));
    }

    @Override
    public final void onAttach(Activity activity) {
        // The superclass steps run first. This level's check then uses its own wrapper.
        super.onAttach(activity);
        ViewComponentManager.FragmentContextWrapper wrapper = this.contextWrapper2;
        Preconditions.checkState(wrapper == null || FragmentComponentManager.findActivity(wrapper) == activity, "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
        ensureContextWrapper2();
        injectOnce();
    }

    @Override
    public final void onAttach(Context context) {
        super.onAttach(context);
        ensureContextWrapper2();
        injectOnce();
    }

    /**
     * Being final, this cannot be changed by subclasses. It runs injectPhotoControlCardFr at most
     * once for this fragment.
     */
    @Override
    public final void injectOnce() {
        if (this.injected2) {
            return;
        }
        this.injected2 = true;
        PhotoControlCardFrEntryPoint entryPoint = (PhotoControlCardFrEntryPoint) generatedComponent();
        // fails early if this is not the concrete fragment
        PhotoControlCardFr fragment = (PhotoControlCardFr) this;
        entryPoint.injectPhotoControlCardFr();
    }

    @Override
    public final Context getContext() {
        // Returns null only when the base context is null and was not recorded as Hilt.
        if (super.getContext() == null && !this.contextIsHilt2) {
            return null;
        }
        ensureContextWrapper2();
        return this.contextWrapper2;
    }
}
