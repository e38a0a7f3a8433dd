/*
 * Sets up a fragment for Hilt. The first attach builds a FragmentContextWrapper around the base
 * context, then calls FragmentEntryPoint.inject through a lazily created FragmentComponentManager.
 * Both onAttach overloads share the injected flag, so injection happens only once. getContext
 * hands out the wrapper, and each layout inflater is cloned into a fresh wrapper of its own.
 */
package app.photocard;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;

import ui.base.BaseFragment;

import dagger.hilt.android.flags.FragmentGetContextFix;
import dagger.hilt.internal.GeneratedComponentManager;
import dagger.hilt.internal.Preconditions;
import dagger.hilt.android.internal.managers.FragmentComponentManager;
import dagger.hilt.android.internal.managers.ViewComponentManager;

public abstract class HiltFragmentBase extends BaseFragment implements GeneratedComponentManager<Object> {
    public ViewComponentManager.FragmentContextWrapper contextWrapper;
    public final Object componentLock = new Object();
    /**
     * Volatile so that the unlocked first check in generatedComponent sees a fully built manager.
     */
    public volatile FragmentComponentManager componentManager;
    public boolean disableGetContextFix;
    public boolean injected = false;

    @Override
    public final void onAttach(Activity activity) {
        // sets the base class's attach flag
        super.onAttach(activity);
        ViewComponentManager.FragmentContextWrapper wrapper = this.contextWrapper;
        // The wrapper is never rebuilt, so a re-attach must reach the same activity. A retained
        // fragment that moves to a new activity fails here.
        Preconditions.checkState(wrapper == null || FragmentComponentManager.findActivity(wrapper) == activity, "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
        ensureContextWrapper();
        // Both onAttach forms may run, and the flag limits injection to one time.
        if (!injected) {
            injected = true;
            FragmentEntryPoint entryPoint = (FragmentEntryPoint) generatedComponent();
            // fails early if this is not the concrete fragment
            PhotoCardFragment fragment = (PhotoCardFragment) this;
            // injected is already true at this point, so if inject throws, no later attach retries
            // it.
            entryPoint.inject();
        }
    }

    @Override
    public final LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
        LayoutInflater onGetLayoutInflater = super.onGetLayoutInflater(savedInstanceState);
        // Each call wraps the inflater anew rather than reusing contextWrapper.
        return onGetLayoutInflater.cloneInContext(FragmentComponentManager.createContextWrapper(onGetLayoutInflater, this));
    }

    public final void ensureContextWrapper() {
        if (this.contextWrapper == null) {
            this.contextWrapper = (ViewComponentManager.FragmentContextWrapper) FragmentComponentManager.createContextWrapper(super.getContext(), this);
            // Until this runs the flag is false, so getContext returns null whenever the base
            // context is null.
            this.disableGetContextFix = FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
        }
    }

    @Override
    public final Object generatedComponent() {
        if (this.componentManager == null) {
            // The second check under the lock keeps two racing threads from building two managers.
            synchronized (this.componentLock) {
                if (this.componentManager == null) {
                    this.componentManager = new FragmentComponentManager(this);
                }
            }
        }
        return this.componentManager.generatedComponent();
    }

    @Override
    public final void onAttach(Context context) {
        super.onAttach(context);
        ensureContextWrapper();
        if (this.injected) {
            return;
        }
        this.injected = true;
        FragmentEntryPoint entryPoint = (FragmentEntryPoint) generatedComponent();
        // fails early if this is not the concrete fragment
        PhotoCardFragment fragment = (PhotoCardFragment) this;
        entryPoint.inject();
    }

    @Override
    public final Context getContext() {
        // Returns null only when the base context is null and the getContext fix is not disabled.
        if (super.getContext() == null && !this.disableGetContextFix) {
            return null;
        }
        // This can build the wrapper before onAttach does, using whatever base context is current.
        ensureContextWrapper();
        return this.contextWrapper;
    }
}
