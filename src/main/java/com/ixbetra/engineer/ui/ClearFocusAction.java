/*
 * Function object that, when invoked with no arguments, takes focus away from the EditText it was
 * built with and returns Unit.
 */
package com.ixbetra.engineer.ui;

import android.widget.EditText;

import kotlin.Unit;

import kotlin.jvm.functions.Function0;

import kotlin.jvm.internal.Lambda;

public final class ClearFocusAction extends Lambda implements Function0 {
    public final EditText text;

    @Override
    public final Object invoke() {
        this.text.clearFocus();
        return Unit.INSTANCE;
    }

    public ClearFocusAction(EditText text) {
        super(0);
        this.text = text;
    }
}
