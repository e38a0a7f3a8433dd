/*
 * Reacts to page changes in the damage preview pager. On the first page the register and confirm
 * buttons are made visible and animated in, and on any other page they are animated out.
 */
package app.preview;

import android.view.View;

import androidx.appcompat.widget.AppCompatButton;
import androidx.viewpager2.widget.ViewPager2;

import com.ixbetra.R;
import com.ixbetra.engineer.ui.preview.DamagePreviewFr;

import animations.ButtonAnimationsKt;

/**
 * Animates the damage buttons in on the first page and out on every other page.
 */
public final class DamagePreviewPageListener extends ViewPager2.OnPageChangeCallback {
    /**
     * Used to look up both buttons on every page change.
     */
    public final DamagePreviewFr fragment;

    public DamagePreviewPageListener(DamagePreviewFr fragment) {
        super();
        this.fragment = fragment;
    }

    /**
     * Called with the index of the newly selected page, where position 0 is the first photo.
     */
    @Override
    public final void onPageSelected(int position) {
        if (position == 0) {
            // Make the buttons visible before they are animated in
            View registerView = (AppCompatButton) fragment.findCachedViewById(R.id.registerDmgBtn);
            registerView.setVisibility(View.VISIBLE);
            View confirmView = (AppCompatButton) fragment.findCachedViewById(R.id.confirmFixedBtn);
            confirmView.setVisibility(View.VISIBLE);
        }
        // Each button is looked up again for its own call: position 0 picks the show animation and
        // every other position the hide animation.
        AppCompatButton registerButton = (AppCompatButton) fragment.findCachedViewById(R.id.registerDmgBtn);
        if (position == 0) {
            ButtonAnimationsKt.showAcceptButton(registerButton);
        } else {
            ButtonAnimationsKt.hideAcceptButton(registerButton);
        }
        AppCompatButton confirmButton = (AppCompatButton) fragment.findCachedViewById(R.id.confirmFixedBtn);
        if (position == 0) {
            ButtonAnimationsKt.showDeclineButton(confirmButton);
        } else {
            ButtonAnimationsKt.hideDeclineButton(confirmButton);
        }
    }
}
