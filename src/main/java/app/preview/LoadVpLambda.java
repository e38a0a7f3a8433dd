/*
 * Coroutine body that receives a list of photos and sets up the preview pager. It makes the damage
 * buttons visible, then invisible, and installs an adapter built from the list and DamagePhotoFr.
 * When a start index inside the list was requested, it jumps there without animation and registers
 * a one-shot layout listener that animates the buttons out. create copies the lambda with the list
 * as its argument, and invoke runs it straight through because nothing in it suspends.
 */
package app.preview;

import android.view.View;

import androidx.appcompat.widget.AppCompatButton;
import androidx.viewpager2.widget.ViewPager2;

import app.pager.FragmentListAdapter;

import com.ixbetra.R;
import com.ixbetra.engineer.ui.preview.DamagePreviewFr;

import java.util.List;

import kotlin.ResultKt;
import kotlin.Unit;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.DebugMetadata;
import kotlin.coroutines.jvm.internal.SuspendLambda;

import kotlin.jvm.functions.Function2;

import kotlin.jvm.internal.Reflection;

/**
 * Fills the photo pager once the list of photos arrives and jumps to the requested start photo.
 */
@DebugMetadata(c = "com.ixbetra.engineer.ui.preview.DamagePreviewFr$loadVp$1", f = "DamagePreviewFr.kt", l = {}, m = "invokeSuspend")
public final class LoadVpLambda extends SuspendLambda implements Function2<Object, Object, Object> {
    // This is the list passed to create. A null list skips all pager setup, and the lambda just
    // returns Unit.
    public Object items;
    public final DamagePreviewFr fragment;

    @Override
    public final Object invokeSuspend(Object result) {
        // Rethrows before any view is touched if the coroutine was resumed with a failure.
        ResultKt.throwOnFailure(result);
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
            pager.setAdapter(new FragmentListAdapter<>(fragment, Reflection.getOrCreateKotlinClass(DamagePhotoFr.class), items));
            // Index 0 is already the current page, so only a positive index inside the list causes
            // a jump. For example, index 3 with 5 items jumps, but index 5 with 5 items does not.
            if (fragment.startPhotoIndex > 0 && items.size() > fragment.startPhotoIndex) {
                ((ViewPager2) fragment.findCachedViewById(R.id.vp)).setCurrentItem(fragment.startPhotoIndex, false);
                // Hide the buttons once the layout after the jump has happened
                ((AppCompatButton) fragment.findCachedViewById(R.id.registerDmgBtn)).getViewTreeObserver()
                        .addOnGlobalLayoutListener(new RegisterLayoutListener(fragment));
            }
        }
        return Unit.INSTANCE;
    }

    public LoadVpLambda(DamagePreviewFr fragment, Continuation<? super LoadVpLambda> continuation) {
        super(2, (Continuation) continuation);
        this.fragment = fragment;
    }

    @Override
    public final Object invoke(Object value, Object continuation) {
        // Builds a fresh instance bound to the value and runs it at once, with Unit as the resume
        // result.
        return ((LoadVpLambda) (Object) create((List) value, (Continuation) continuation)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Continuation<Unit> create(Object value, Continuation<?> continuation) {
        LoadVpLambda lambda = new LoadVpLambda(fragment, (Continuation) continuation);
        lambda.items = value;
        return (Continuation<Unit>) (Continuation) lambda;
    }
}
