/*
 * Adds Hilt injection to BaseFragment. On attach it wraps the base context in a
 * FragmentContextWrapper, lazily builds a FragmentComponentManager and asks the generated
 * component, cast to AttachListener, to inject this fragment. getContext and onGetLayoutInflater
 * hand out the Hilt-aware context. The wrapper, the injected flag and the component manager are
 * set during attach and then reused.
 */
package app.ui;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;

import dagger.hilt.android.internal.managers.FragmentComponentManager;
import dagger.hilt.android.internal.managers.ViewComponentManager;

import dagger.hilt.android.flags.FragmentGetContextFix;
import dagger.hilt.internal.Preconditions;
import dagger.hilt.internal.GeneratedComponentManager;
import ui.base.BaseFragment;

/**
 * Hilt Base Fragment
 *
 */

public abstract class HiltBaseFragment extends BaseFragment implements GeneratedComponentManager<Object> {
    /**
     * Guards the first creation of componentManager. Because the field is volatile, the
     * double-checked init in generatedComponent lets other threads see a fully built manager.
     */
    public final Object componentLock = new Object();
    public volatile FragmentComponentManager componentManager;
    public boolean injected = false;

    @Override
    public final Context getContext() {
        // With no base context and the getContext fix not disabled, report detached rather than
        // build a wrapper around null.
        if (super.getContext() == null && !disableGetContextFix) {
            return null;
        }
        contextWrapper();
        return hiltContext;
    }

    public boolean disableGetContextFix;

    public ViewComponentManager.FragmentContextWrapper hiltContext;

    @Override
    public final void onAttach(Activity activity) {
        super.onAttach(activity);
        // Rejects a later attach to a different activity, because hiltContext is built only once
        // and would still point at the old one.
        Preconditions.checkState(hiltContext == null || FragmentComponentManager.findActivity(hiltContext) == activity, "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
        contextWrapper();
        if (!injected) {
            // Set before injecting, so the two onAttach overloads together inject at most once per
            // instance.
            injected = true;
            ((AttachListener) generatedComponent()).injectHistoryFr();
        }
    }

    @Override
    public final void onAttach(Context activity) {
        super.onAttach(activity);
        contextWrapper();
        if (!injected) {
            injected = true;
            ((AttachListener) generatedComponent()).injectHistoryFr();
        }
    }

    @Override
    public final Object generatedComponent() {
        // The outer check skips the lock once the manager exists, and the inner check stops two
        // threads from each creating one.
        if (componentManager == null) {
            synchronized (componentLock) {
                if (componentManager == null) {
                    componentManager = new FragmentComponentManager(this);
                }
            }
        }
        return componentManager.generatedComponent();
    }

    @Override
    public final LayoutInflater onGetLayoutInflater(Bundle bundle) {
        LayoutInflater inflater = super.onGetLayoutInflater(bundle);
        return inflater.cloneInContext(FragmentComponentManager.createContextWrapper(inflater, this));
    }

    public final void contextWrapper() {
        // Built once; disableGetContextFix is only recorded at that moment.
        if (hiltContext == null) {
            hiltContext = (ViewComponentManager.FragmentContextWrapper) FragmentComponentManager.createContextWrapper(super.getContext(), this);
            disableGetContextFix = FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
        }
    }
}
