/*
 * Prepares a PhotoControlReviewFr for Hilt. Attach wraps the base context once, then injectOnce
 * gets the component from a lazily built, lock-guarded FragmentComponentManager and calls
 * injectPhotoControlReviewFr. Because injectOnce can be overridden, a subclass override replaces
 * it for both onAttach overloads, along with its guard on the injected flag. The wrapper, the fix
 * flag, the injected flag and the manager are the state these methods share.
 */
package app.photocard;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;

import ui.base.BaseFragment;

import com.ixbetra.manager.ui.photocontrol.PhotoControlReviewFr;
import dagger.hilt.android.flags.FragmentGetContextFix;
import dagger.hilt.internal.GeneratedComponentManager;
import dagger.hilt.internal.Preconditions;
import dagger.hilt.android.internal.managers.FragmentComponentManager;
import dagger.hilt.android.internal.managers.ViewComponentManager;

/**
 * Follows the same steps as HiltFragmentBase, but onAttach, onGetLayoutInflater, injectOnce and
 * getContext are not final, so a subclass can extend them.
 */
public abstract class HiltPhotoControlReviewBase extends BaseFragment implements GeneratedComponentManager<Object> {
    public ViewComponentManager.FragmentContextWrapper contextWrapper;
    public final Object componentLock = new Object();
    /**
     * Volatile so that the lock-free null test in generatedComponent never sees a half-built
     * manager.
     */
    public volatile FragmentComponentManager componentManager;
    public boolean disableGetContextFix;
    public boolean injected = false;

    @Override
    public void onAttach(Activity activity) {
        // sets the base class's attach flag
        super.onAttach(activity);
        ViewComponentManager.FragmentContextWrapper wrapper = this.contextWrapper;
        // A re-attach with an activity other than the wrapper's fails, since the wrapper is never
        // replaced.
        Preconditions.checkState(wrapper == null || FragmentComponentManager.findActivity(wrapper) == activity, "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
        ensureContextWrapper();
        injectOnce();
    }

    @Override
    public LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
        LayoutInflater onGetLayoutInflater = super.onGetLayoutInflater(savedInstanceState);
        // Every call builds another wrapper, this time around the inflater itself.
        return onGetLayoutInflater.cloneInContext(FragmentComponentManager.createContextWrapper(onGetLayoutInflater, this));
    }

    public final void ensureContextWrapper() {
        if (this.contextWrapper == null) {
            this.contextWrapper = (ViewComponentManager.FragmentContextWrapper) FragmentComponentManager.createContextWrapper(super.getContext(), this);
            // Reads super.getContext(), so a subclass that overrides getContext does not change
            // what gets wrapped.
            this.disableGetContextFix = FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
        }
    }

    @Override
    public final Object generatedComponent() {
        if (this.componentManager == null) {
            synchronized (this.componentLock) {
                // The second null test under the lock stops racing threads from creating two
                // managers.
                if (this.componentManager == null) {
                    this.componentManager = new FragmentComponentManager(this);
                }
            }
        }
        return this.componentManager.generatedComponent();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        ensureContextWrapper();
        injectOnce();
    }

    public void injectOnce() {
        // Both onAttach forms reach here, and the flag limits injection to the first call.
        if (this.injected) {
            return;
        }
        this.injected = true;
        // The component has to implement PhotoControlReviewFrEntryPoint, or this cast throws
        // ClassCastException.
        PhotoControlReviewFrEntryPoint entryPoint = (PhotoControlReviewFrEntryPoint) generatedComponent();
        // fails early if this is not the concrete fragment
        PhotoControlReviewFr fragment = (PhotoControlReviewFr) this;
        // injected is set first, so an exception here leaves the fragment uninjected with no
        // retry.
        entryPoint.injectPhotoControlReviewFr();
    }

    @Override
    public Context getContext() {
        // disableGetContextFix is taken only once, when the wrapper is first built.
        if (super.getContext() == null && !this.disableGetContextFix) {
            return null;
        }
        // Once built, the same wrapper is returned on every later call.
        ensureContextWrapper();
        return this.contextWrapper;
    }
}
