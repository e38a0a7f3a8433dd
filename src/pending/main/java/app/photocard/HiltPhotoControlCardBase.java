package app.photocard;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;

import com.ixbetra.manager.ui.photocontrol.PhotoControlCardFr;
import com.ixbetra.manager.ui.photocontrol.PhotoControlReviewFr;
import dagger.hilt.android.internal.managers.FragmentComponentManager;
import dagger.hilt.android.internal.managers.ViewComponentManager$FragmentContextWrapper;

/**
 * Keeps its own wrapper and injection flag, apart from any in superclasses.
 */
public abstract class HiltPhotoControlCardBase extends PhotoControlReviewFr {
    public ViewComponentManager$FragmentContextWrapper contextWrapper2;
    public boolean contextIsHilt2;
    public boolean injected2 = false;

    private void ensureContextWrapper2() {
        if (this.contextWrapper2 == null) {
            this.contextWrapper2 = new ViewComponentManager$FragmentContextWrapper(super.m(), this);
            this.contextIsHilt2 = ac.a_2.a(super.m());
        }
    }

    @Override
    public final LayoutInflater K(Bundle savedInstanceState) {
        LayoutInflater onGetLayoutInflater = super.K(savedInstanceState);
        // Inflated views get a fresh wrapper around the inflater, not contextWrapper2.
        return onGetLayoutInflater.cloneInContext(new ViewComponentManager$FragmentContextWrapper(onGetLayoutInflater, this));
    }

    @Override
    public final void D(Activity activity) {
        // The superclass steps run first. This level's check then uses its own wrapper.
        super.D(activity);
        ViewComponentManager$FragmentContextWrapper wrapper = this.contextWrapper2;
        c2.e_2.E0(wrapper == null || FragmentComponentManager.findActivity(wrapper) == activity, "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
        ensureContextWrapper2();
        injectOnce();
    }

    @Override
    public final void E(Context context) {
        super.E(context);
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
        PhotoControlCardFrEntryPoint entryPoint = (PhotoControlCardFrEntryPoint) e();
        // fails early if this is not the concrete fragment
        PhotoControlCardFr fragment = (PhotoControlCardFr) this;
        entryPoint.injectPhotoControlCardFr();
    }

    @Override
    public final Context m() {
        // Returns null only when the base context is null and was not recorded as Hilt.
        if (super.m() == null && !this.contextIsHilt2) {
            return null;
        }
        ensureContextWrapper2();
        return this.contextWrapper2;
    }
}
