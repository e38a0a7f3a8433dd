/*
 * Waits for the next global layout of the register button's view tree and unregisters itself so it
 * fires only once. It then animates the register and confirm buttons out.
 */
package app.preview;

import android.view.ViewTreeObserver;

import androidx.appcompat.widget.AppCompatButton;

import com.ixbetra.R;
import com.ixbetra.engineer.ui.preview.DamagePreviewFr;

import animations.ButtonAnimationsKt;

/**
 * Runs once after the next layout pass and animates the damage buttons out.
 */
public final class RegisterLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    public final DamagePreviewFr fragment;

    public RegisterLayoutListener(DamagePreviewFr fragment) {
        this.fragment = fragment;
    }

    /**
     * Removing this listener first keeps later layout passes from replaying the hide animations.
     */
    @Override
    public final void onGlobalLayout() {
        ((AppCompatButton) fragment.findCachedViewById(R.id.registerDmgBtn)).getViewTreeObserver().removeOnGlobalLayoutListener(this);
        AppCompatButton registerButton = (AppCompatButton) fragment.findCachedViewById(R.id.registerDmgBtn);
        ButtonAnimationsKt.hideAcceptButton(registerButton);
        AppCompatButton confirmButton = (AppCompatButton) fragment.findCachedViewById(R.id.confirmFixedBtn);
        ButtonAnimationsKt.hideDeclineButton(confirmButton);
    }
}
