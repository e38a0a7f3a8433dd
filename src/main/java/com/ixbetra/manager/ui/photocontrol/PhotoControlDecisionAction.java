package com.ixbetra.manager.ui.photocontrol;

import com.ixbetra.core.domain.model.InternalData;

import kotlin.Unit;

import kotlin.jvm.functions.Function1;

import kotlin.jvm.internal.Lambda;

public final class PhotoControlDecisionAction extends Lambda implements Function1 {
    public final PhotoControlReviewFr fragment;

    public final InternalData.PhotoControl control;

    @Override
    public final Object invoke(Object value) {
        // The value must be a non-null Boolean. Null fails on unboxing, and any other type fails
        // the cast.
        boolean carUnlocked = (Boolean) value;
        // The acceptance, and whether the car is unlocked, is handed to the view model with the
        // stored photo control.
        this.fragment.getHistoryViewModel().updatePhotoControl(this.control, carUnlocked);
        return Unit.INSTANCE;
    }

    public PhotoControlDecisionAction(PhotoControlReviewFr fragment, InternalData.PhotoControl control) {
        super(1);
        this.fragment = fragment;
        this.control = control;
    }
}
