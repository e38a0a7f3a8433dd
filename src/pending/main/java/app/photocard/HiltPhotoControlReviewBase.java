package app.photocard;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;

import com.ixbetra.manager.ui.photocontrol.PhotoControlReviewFr;
import dagger.hilt.android.internal.managers.FragmentComponentManager;
import dagger.hilt.android.internal.managers.ViewComponentManager$FragmentContextWrapper;

/**
 * Follows the same steps as HiltFragmentBase, but D, K, E, injectOnce and m are not final, so a
 * subclass can extend them.
 */
public abstract class HiltPhotoControlReviewBase extends vb.a_2 implements fc.b_2 {
    public ViewComponentManager$FragmentContextWrapper contextWrapper;
    public final Object componentLock = new Object();
    public volatile FragmentComponentManager componentManager;
    public boolean contextIsHilt;
    public boolean injected = false;

    @Override
    public void D(Activity activity) {
        // sets the base class's attach flag
        U = true;
        ViewComponentManager$FragmentContextWrapper wrapper = this.contextWrapper;
        c2.e_2.E0(wrapper == null || FragmentComponentManager.findActivity(wrapper) == activity, "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
        ensureContextWrapper();
        // injectOnce is overridable, so a subclass version runs here in place of this one.
        injectOnce();
    }

    @Override
    public LayoutInflater K(Bundle savedInstanceState) {
        LayoutInflater onGetLayoutInflater = super.K(savedInstanceState);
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
    public void E(Context context) {
        super.E(context);
        ensureContextWrapper();
        injectOnce();
    }

    public void injectOnce() {
        // Both D and E reach here, and the flag limits injection to the first call.
        if (this.injected) {
            return;
        }
        this.injected = true;
        PhotoControlReviewFrEntryPoint entryPoint = (PhotoControlReviewFrEntryPoint) e();
        // fails early if this is not the concrete fragment
        PhotoControlReviewFr fragment = (PhotoControlReviewFr) this;
        entryPoint.injectPhotoControlReviewFr();
    }

    @Override
    public Context m() {
        // contextIsHilt is taken only once, when the wrapper is first built.
        if (super.m() == null && !this.contextIsHilt) {
            return null;
        }
        ensureContextWrapper();
        return this.contextWrapper;
    }
}
