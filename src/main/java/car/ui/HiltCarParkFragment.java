/*
 * Gives the car park fragment a Hilt component and a context wrapper scoped to the fragment. An
 * attach first creates the wrapper, then injects through CarParkInjector. The shared injected flag
 * means only the first of the two onAttach overloads injects. generatedComponent creates its
 * FragmentComponentManager lazily and under a lock. getContext and onGetLayoutInflater return
 * contexts built on the wrapper, so lookups go through this fragment's component.
 */
package car.ui;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;

import com.ixbetra.engineer.ui.CarParkFr;

import dagger.hilt.android.flags.FragmentGetContextFix;
import dagger.hilt.internal.Preconditions;
import dagger.hilt.android.internal.managers.FragmentComponentManager;
import dagger.hilt.android.internal.managers.ViewComponentManager.FragmentContextWrapper;
import dagger.hilt.internal.GeneratedComponentManager;
import ui.base.BaseFragment;

public abstract class HiltCarParkFragment extends BaseFragment implements GeneratedComponentManager<Object> {
    /**
     * Built once by initContextWrapper around the host context and reused for every later
     * getContext and attach.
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
        // When a wrapper already exists, its activity must be the one now attaching. Re-attaching
        // to another activity fails this check with the given message instead of reusing a wrapper
        // tied to the old host.
        Preconditions.checkState(contextWrapper == null || FragmentComponentManager.findActivity(contextWrapper) == activity, "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
        initContextWrapper();

        // Setting the flag before injection lets a second attach, or the nested overload call,
        // pass over the injector.
        if (!injected) {
            injected = true;

            CarParkInjector injector = (CarParkInjector) generatedComponent();
            CarParkFr fragment = ((CarParkFr) this);
            injector.injectCarPark();
        }
    }

    @Override
    public final LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
        LayoutInflater inflater = super.onGetLayoutInflater(savedInstanceState);
        final LayoutInflater inflater1 = inflater;
        // The cloned inflater carries the wrapped context, so views it inflates reach this
        // fragment's component.
        FragmentContextWrapper contextWrapper = (FragmentContextWrapper) FragmentComponentManager.createContextWrapper(inflater, this);
        return inflater1.cloneInContext(contextWrapper);
    }

    public final void initContextWrapper() {
        if (this.contextWrapper == null) {
            Context context = super.getContext();
            this.contextWrapper = (FragmentContextWrapper) FragmentComponentManager.createContextWrapper(context, this);
            // disableGetContextFix notes whether the getContext fix is disabled.
            this.disableGetContextFix = FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
        }
    }

    @Override
    public final Object generatedComponent() {
        // The volatile field makes the unlocked null test safe to trust once the manager is set,
        // and the recheck under componentLock prevents a duplicate manager.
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
        // initContextWrapper returns at once if the Activity overload already built the wrapper.
        this.initContextWrapper();

        if (!injected) {
            injected = true;

            CarParkInjector injector = (CarParkInjector) generatedComponent();
            CarParkFr fragment = ((CarParkFr) this);
            injector.injectCarPark();
        }
    }

    @Override
    public final Context getContext() {
        // A detached fragment returns null unless disableGetContextFix is true. In every other case
        // it returns the wrapper.
        if (super.getContext() == null && !this.disableGetContextFix) {
            return null;
        }

        // From here on the single cached wrapper is returned.
        initContextWrapper();
        return this.contextWrapper;
    }
}
