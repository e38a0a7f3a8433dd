package app.photocard;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;

import dagger.hilt.android.internal.managers.FragmentComponentManager;
import dagger.hilt.android.internal.managers.ViewComponentManager$FragmentContextWrapper;

/**
 * Gives the fragment a Hilt component and injects it once. The cast below fails for any class
 * other than PhotoCardFragment.
 */
public abstract class HiltFragmentBase extends vb.a_2 implements fc.b_2 {
    public ViewComponentManager$FragmentContextWrapper contextWrapper;
    public final Object componentLock = new Object();
    public volatile FragmentComponentManager componentManager;
    public boolean contextIsHilt;
    public boolean injected = false;

    @Override
    public final void D(Activity activity) {
        // sets the base class's attach flag
        U = true;
        ViewComponentManager$FragmentContextWrapper wrapper = this.contextWrapper;
        // Passes when no wrapper exists yet or the existing one belongs to this same activity.
        c2.e_2.E0(wrapper == null || FragmentComponentManager.findActivity(wrapper) == activity, "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
        ensureContextWrapper();
        // D and E may both run, and the flag limits injection to one time.
        if (!injected) {
            injected = true;
            FragmentEntryPoint entryPoint = (FragmentEntryPoint) e();
            // fails early if this is not the concrete fragment
            PhotoCardFragment fragment = (PhotoCardFragment) this;
            entryPoint.inject();
        }
    }

    @Override
    public final LayoutInflater K(Bundle savedInstanceState) {
        LayoutInflater onGetLayoutInflater = super.K(savedInstanceState);
        // Each call wraps a fresh context around the inflater, separate from contextWrapper.
        return onGetLayoutInflater.cloneInContext(new ViewComponentManager$FragmentContextWrapper(onGetLayoutInflater, this));
    }

    public final void ensureContextWrapper() {
        if (this.contextWrapper == null) {
            this.contextWrapper = new ViewComponentManager$FragmentContextWrapper(super.m(), this);
            this.contextIsHilt = ac.a_2.a(super.m());
        }
    }

    @Override
    public final Object e() {
        // volatile plus the second check under the lock keep this to one manager even with
        // concurrent callers.
        if (this.componentManager == null) {
            synchronized (this.componentLock) {
                if (this.componentManager == null) {
                    this.componentManager = new FragmentComponentManager(this);
                }
            }
        }
        return this.componentManager.generatedComponent();
    }

    @Override
    public final void E(Context context) {
        super.E(context);
        ensureContextWrapper();
        if (this.injected) {
            return;
        }
        this.injected = true;
        FragmentEntryPoint entryPoint = (FragmentEntryPoint) e();
        // fails early if this is not the concrete fragment
        PhotoCardFragment fragment = (PhotoCardFragment) this;
        entryPoint.inject();
    }

    @Override
    public final Context m() {
        // Returns null only when the base context is null and was not recorded as Hilt.
        if (super.m() == null && !this.contextIsHilt) {
            return null;
        }
        ensureContextWrapper();
        return this.contextWrapper;
    }
}
