package car.ui;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;

import com.ixbetra.engineer.ui.CarDamageListFr;

import ac.ContextHelper;
import c2.CoroutineLauncher;
import dagger.hilt.android.internal.managers.FragmentComponentManager;
import dagger.hilt.android.internal.managers.ViewComponentManager.FragmentContextWrapper;
import fc.ComponentProvider;
import vb.BaseFragment;

/**
 * Hilt base for CarDamageListFr. It injects once on first attach and hands out a wrapped context.
 */
public abstract class HiltCarDamageListFragment extends BaseFragment implements ComponentProvider {
    public FragmentContextWrapper contextWrapper;
    public boolean disableGetContext;
    public volatile FragmentComponentManager componentManager;
    public final Object componentLock = new Object();
    public boolean injected = false;

    @Override
    public final void onAttach(Activity activity) {
        // Marks the super call as made without calling super.onAttach(Activity).
        this.calledSuper = true;

        FragmentContextWrapper contextWrapper = this.contextWrapper;
        // A retained fragment reattached to a different activity would keep a wrapper around the
        // old one. This fails fast instead.
        CoroutineLauncher.checkState(contextWrapper == null || FragmentComponentManager.findActivity(contextWrapper) == activity, "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
        initContextWrapper();

        // Both onAttach overloads can run for one attach, and this flag keeps injection to a
        // single call.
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
        // The inflater is cloned with the fragment's wrapper, so inflated views see that context.
        FragmentContextWrapper contextWrapper =  new FragmentContextWrapper(inflater, this);
        return inflater1.cloneInContext(contextWrapper);
    }

    public final void initContextWrapper() {
        if (this.contextWrapper == null) {
            Context context = super.getContext();
            this.contextWrapper = new FragmentContextWrapper(context, this);
            // disableGetContext records whether the base context is a Hilt context.
            this.disableGetContext = ContextHelper.isHiltContext(super.getContext());
        }
    }

    @Override
    public final Object generatedComponent() {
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
        // initContextWrapper reads super.getContext(), so it must run after super.onAttach.
        super.onAttach(context);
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
        // While detached, this returns null unless disableGetContext is set. Otherwise it returns
        // the wrapper, created on first use.
        if (super.getContext() == null && !this.disableGetContext) {
            return null;
        }

        initContextWrapper();
        return this.contextWrapper;
    }
}
