/*
 * Supplies the car side selection fragment with its Hilt component and a fragment-scoped context.
 * On attach it creates the context wrapper, then runs SelectCarSideInjector once. The two onAttach
 * overloads share one injected flag, so the second finds the work already done. The component
 * manager is made lazily behind componentLock. getContext and onGetLayoutInflater expose the
 * wrapper, so inflated views and callers use this fragment's component.
 */
package car.ui;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;

import com.ixbetra.engineer.ui.SelectCarSideFr;

import dagger.hilt.android.flags.FragmentGetContextFix;
import dagger.hilt.internal.Preconditions;
import dagger.hilt.android.internal.managers.FragmentComponentManager;
import dagger.hilt.android.internal.managers.ViewComponentManager.FragmentContextWrapper;
import dagger.hilt.internal.GeneratedComponentManager;
import ui.base.BaseFragment;

public abstract class HiltSelectCarSideFragment extends BaseFragment implements GeneratedComponentManager<Object> {
    /**
     * Created once around the host context by initContextWrapper and not cleared anywhere in this
     * class.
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
        // A wrapper kept from a previous attach must belong to the activity now attaching. Any
        // other activity fails this check with the shown message, since the wrapper still refers
        // to the earlier host.
        Preconditions.checkState(contextWrapper == null || FragmentComponentManager.findActivity(contextWrapper) == activity, "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
        this.initContextWrapper();

        // The flag is raised before the injector call, so a repeat attach or the overload invoked
        // through super.onAttach does not inject twice.
        if (!injected) {
            injected = true;

            SelectCarSideInjector injector = (SelectCarSideInjector) generatedComponent();
            SelectCarSideFr fragment = ((SelectCarSideFr) this);
            injector.injectSelectCarSide();
        }
    }

    @Override
    public final LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
        LayoutInflater inflater = super.onGetLayoutInflater(savedInstanceState);
        final LayoutInflater inflater1 = inflater;
        // The clone uses a wrapper of the inflater's context, so every view it inflates resolves
        // through this fragment's component.
        FragmentContextWrapper contextWrapper = (FragmentContextWrapper) FragmentComponentManager.createContextWrapper(inflater, this);
        return inflater1.cloneInContext(contextWrapper);
    }

    public final void initContextWrapper() {
        if (this.contextWrapper == null) {
            Context context = super.getContext();
            this.contextWrapper = (FragmentContextWrapper) FragmentComponentManager.createContextWrapper(context, this);
            // disableGetContextFix keeps whether the getContext fix is disabled.
            this.disableGetContextFix = FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
        }
    }

    @Override
    public final Object generatedComponent() {
        // The first null test skips locking once the volatile field is set, and the second, under
        // componentLock, stops two threads from each building a manager.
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
        // Harmless when the wrapper already exists, since initContextWrapper only builds one when
        // the field is null.
        this.initContextWrapper();

        if (!injected) {
            injected = true;

            SelectCarSideInjector injector = (SelectCarSideInjector) generatedComponent();
            SelectCarSideFr fragment = ((SelectCarSideFr) this);
            injector.injectSelectCarSide();
        }
    }

    @Override
    public final Context getContext() {
        // Null comes back only while detached and with disableGetContextFix false. Otherwise the
        // lazily built wrapper is returned.
        if (super.getContext() == null && !this.disableGetContextFix) {
            return null;
        }

        // Returns the one cached wrapper on every later call.
        initContextWrapper();
        return this.contextWrapper;
    }
}
