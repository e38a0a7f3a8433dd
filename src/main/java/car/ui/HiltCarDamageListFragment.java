/*
 * Gives the car damage list fragment its Hilt component and a fragment-scoped context. Attaching
 * builds the context wrapper and then injects once through CarDamageListInjector. Both onAttach
 * overloads share the injected flag, so whichever runs first does the injection. The component
 * manager is created lazily under a lock. getContext and onGetLayoutInflater hand out the wrapper,
 * so callers and inflated views see the fragment's component.
 */
package car.ui;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;

import com.ixbetra.engineer.ui.CarDamageListFr;

import dagger.hilt.android.flags.FragmentGetContextFix;
import dagger.hilt.internal.Preconditions;
import dagger.hilt.android.internal.managers.FragmentComponentManager;
import dagger.hilt.android.internal.managers.ViewComponentManager.FragmentContextWrapper;
import dagger.hilt.internal.GeneratedComponentManager;
import ui.base.BaseFragment;

public abstract class HiltCarDamageListFragment extends BaseFragment implements GeneratedComponentManager<Object> {
    /**
     * Wraps the host context. initContextWrapper builds it once, and nothing in this class sets it
     * back to null.
     */
    public FragmentContextWrapper contextWrapper;
    public boolean disableGetContextFix;
    public volatile FragmentComponentManager componentManager;
    public final Object componentLock = new Object();
    public boolean injected = false;

    @Override
    public final void onAttach(Activity activity) {
        super.onAttach(activity);

        FragmentContextWrapper contextWrapper = this.contextWrapper;
        // A wrapper left from an earlier attach must belong to this same activity. If the fragment
        // is attached to a different activity, this check fails with the shown message, because
        // the wrapper would still point at the old host.
        Preconditions.checkState(contextWrapper == null || FragmentComponentManager.findActivity(contextWrapper) == activity, "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
        initContextWrapper();

        // The flag is checked and set before injecting, so a repeated attach, or the other
        // overload running inside super.onAttach, skips injection.
        if (!injected) {
            injected = true;

            CarDamageListInjector injector = (CarDamageListInjector) generatedComponent();
            CarDamageListFr fragment = ((CarDamageListFr) this);
            injector.injectCarDamageList();
        }
    }

    @Override
    public final LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
        LayoutInflater inflater = super.onGetLayoutInflater(savedInstanceState);
        final LayoutInflater inflater1 = inflater;
        // Clones the inflater around a wrapper of its own context, so views inflated for this
        // fragment resolve through the fragment's component.
        FragmentContextWrapper contextWrapper = (FragmentContextWrapper) FragmentComponentManager.createContextWrapper(inflater, this);
        return inflater1.cloneInContext(contextWrapper);
    }

    public final void initContextWrapper() {
        if (this.contextWrapper == null) {
            Context context = super.getContext();
            this.contextWrapper = (FragmentContextWrapper) FragmentComponentManager.createContextWrapper(context, this);
            // disableGetContextFix records whether the getContext fix is disabled.
            this.disableGetContextFix = FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
        }
    }

    @Override
    public final Object generatedComponent() {
        // Double-checked locking: the volatile field lets the unlocked read see a fully built
        // manager, and componentLock keeps two threads from each creating one.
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
    public final void onAttach(Context context) {
        super.onAttach(context);
        // Does nothing if a wrapper already exists, such as after onAttach(Activity) has run.
        initContextWrapper();

        if (!injected) {
            injected = true;

            CarDamageListInjector injector = (CarDamageListInjector) generatedComponent();
            CarDamageListFr fragment = ((CarDamageListFr) this);
            injector.injectCarDamageList();
        }
    }

    @Override
    public final Context getContext() {
        // While detached, this returns null unless disableGetContextFix is set. Otherwise it returns
        // the wrapper, created on first use.
        if (super.getContext() == null && !this.disableGetContextFix) {
            return null;
        }

        // Every later call returns the same wrapper object, not the host's own context.
        initContextWrapper();
        return this.contextWrapper;
    }
}
