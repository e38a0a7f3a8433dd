package app.preview;

import android.view.View;

import androidx.appcompat.widget.AppCompatButton;
import androidx.viewpager2.widget.ViewPager2;

import app.pager.FragmentListAdapter;

import com.ixbetra.R;
import com.ixbetra.engineer.ui.preview.DamagePreviewFr;

import java.util.List;

import oc.h_2;

import app.functional.p_2;

import tc.z_2;

/**
 * Fills the photo pager once the list of photos arrives and jumps to the requested start photo.
 */
@oc.e_2(c = "com.ixbetra.engineer.ui.preview.DamagePreviewFr$loadVp$1", f = "DamagePreviewFr.kt", l = {}, m = "invokeSuspend")
public final class LoadVpLambda extends h_2 implements p_2 {
    public Object items;
    public final DamagePreviewFr fragment;

    @Override
    public final Object q(Object result) {
        z7.d.x0(result);
        List items = (List) this.items;
        if (items != null) {
            DamagePreviewFr fragment = this.fragment;
            View registerView = (AppCompatButton) fragment.findCachedViewById(R.id.registerDmgBtn);
            registerView.setVisibility(View.VISIBLE);
            View confirmView = (AppCompatButton) fragment.findCachedViewById(R.id.confirmFixedBtn);
            confirmView.setVisibility(View.VISIBLE);
            ViewPager2 pager = (ViewPager2) fragment.findCachedViewById(R.id.vp);
            ((AppCompatButton) fragment.findCachedViewById(R.id.registerDmgBtn)).setVisibility(View.INVISIBLE);
            ((AppCompatButton) fragment.findCachedViewById(R.id.confirmFixedBtn)).setVisibility(View.INVISIBLE);
            // Both buttons are INVISIBLE by the time the adapter is attached.
            pager.setAdapter(new FragmentListAdapter<>(fragment, z_2.a(DamagePhotoFr.class), items));
            // Index 0 needs no jump. An index at or past the list size is ignored, so with 3
            // photos a start index of 3 leaves the pager on the first photo.
            if (fragment.startPhotoIndex > 0 && items.size() > fragment.startPhotoIndex) {
                ((ViewPager2) fragment.findCachedViewById(R.id.vp)).b(fragment.startPhotoIndex, false);
                // Hide the buttons once the layout after the jump has happened
                ((AppCompatButton) fragment.findCachedViewById(R.id.registerDmgBtn)).getViewTreeObserver()
                        .addOnGlobalLayoutListener(new RegisterLayoutListener(fragment));
            }
        }
        // A null list leaves the pager and the buttons untouched.
        return ic.p_2.a;
    }

    public LoadVpLambda(DamagePreviewFr fragment, mc.d<? super LoadVpLambda> continuation) {
        super(2, (mc.d) continuation);
        this.fragment = fragment;
    }

    @Override
    public final Object i(Object value, Object continuation) {
        // Runs a fresh instance holding the emitted list, not this one.
        return ((LoadVpLambda) (Object) n((List) value, (mc.d) continuation)).q(ic.p_2.a);
    }

    @Override
    public final mc.d<ic.p_2> n(Object value, mc.d<?> continuation) {
        // Each emission gets its own instance, so separate lists never share the items field.
        LoadVpLambda lambda = new LoadVpLambda(fragment, (mc.d) continuation);
        lambda.items = value;
        return (mc.d<ic.p_2>) (mc.d) lambda;
    }
}
