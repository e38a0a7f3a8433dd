package com.ixbetra.manager.ui.photocontrol;

import c2.CoroutineLauncher;

import com.ixbetra.core.domain.model.InternalData;
import com.ixbetra.manager.ui.viewmodels.HistoryViewModel;

import f8.ViewModelScope;

import ic.Unit;

import app.functional.Function1;

import tc.FunctionBase;
import tc.NullChecks;

import history.photocontrol.DeclinePhotoControl;

public final class PhotoControlCommentAction extends FunctionBase implements Function1 {
    public final PhotoControlReviewFr fragment;

    public final InternalData.PhotoControl control;

    @Override
    public final Object invoke(Object value) {
        // The callback must deliver a non-null String, which is checked on the next line.
        String comment = (String) value;
        NullChecks.checkNotNullParameter(comment, "it");
        HistoryViewModel viewModel = this.fragment.getHistoryViewModel();
        InternalData.PhotoControl control = this.control;
        viewModel.getClass();
        NullChecks.checkNotNullParameter(control, "photoControl");
        // UPDATING is set synchronously, so observers see it before the decline coroutine starts.
        viewModel.status.setValue(InternalData.Status.UPDATING);
        // The comment and control are passed to DeclinePhotoControl, launched in the view model's
        // scope.
        CoroutineLauncher.launch(ViewModelScope.getViewModelScope(viewModel), null, 0, new DeclinePhotoControl(viewModel, control, comment, "", null), 3);
        return Unit.INSTANCE;
    }

    public PhotoControlCommentAction(PhotoControlReviewFr fragment, InternalData.PhotoControl control) {
        super(1);
        this.fragment = fragment;
        this.control = control;
    }
}
