/*
 * Single-argument function object that takes a comment string and declines the stored photo
 * control with it. The history view model's status is set to UPDATING at once, and then
 * declinePhotoControl runs in a coroutine launched in the view model's scope, with an empty string
 * as its last text argument.
 */
package com.ixbetra.manager.ui.photocontrol;

import androidx.lifecycle.ViewModelKt;

import com.ixbetra.core.domain.model.InternalData;
import com.ixbetra.manager.ui.viewmodels.HistoryViewModel;

import history.photocontrol.DeclinePhotoControlKt;

import kotlin.Unit;

import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.jvm.functions.Function1;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;

public final class PhotoControlCommentAction extends Lambda implements Function1 {
    public final PhotoControlReviewFr fragment;

    public final InternalData.PhotoControl control;

    @Override
    public final Object invoke(Object value) {
        String comment = (String) value;
        // The argument is cast before the check, so a non-String value fails with
        // ClassCastException and a null fails this null check.
        Intrinsics.checkNotNullParameter(comment, "it");
        HistoryViewModel viewModel = this.fragment.getHistoryViewModel();
        InternalData.PhotoControl control = this.control;
        viewModel.getClass();
        Intrinsics.checkNotNullParameter(control, "photoControl");
        // UPDATING is set synchronously, before launch, so observers see it before
        // declinePhotoControl has started.
        viewModel.status.setValue(InternalData.Status.UPDATING);
        // The comment and control are passed to declinePhotoControl, launched in the view model's
        // scope.
        BuildersKt.launch(ViewModelKt.getViewModelScope(viewModel), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, (scope, continuation) -> DeclinePhotoControlKt.declinePhotoControl(viewModel, control, comment, "", continuation));
        return Unit.INSTANCE;
    }

    public PhotoControlCommentAction(PhotoControlReviewFr fragment, InternalData.PhotoControl control) {
        // Arity 1 matches the single comment argument expected through Function1.
        super(1);
        this.fragment = fragment;
        this.control = control;
    }
}
