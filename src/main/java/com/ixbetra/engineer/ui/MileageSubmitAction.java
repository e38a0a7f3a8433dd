/*
 * Function object run when the mileage dialog is confirmed. It strips the typed text down to
 * digits and '+', closes the dialog on blank input, and shows a toast for a validation error while
 * leaving the dialog open. Valid input is parsed and stored as the new mileage limit. It is also
 * written into the car as a labelled maintenance mileage string, the car is cached, and the value
 * is submitted with the previous limit in a coroutine in the view model's scope. The dialog is
 * then dismissed.
 */
package com.ixbetra.engineer.ui;

import utils.CarCache;

import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.ixbetra.core.domain.model.SimpleCar;
import com.ixbetra.engineer.ui.viewmodels.CarVm;

import lookup.CommonUtils;

import kotlin.coroutines.EmptyCoroutineContext;

import kotlinx.coroutines.BuildersKt;

import androidx.lifecycle.ViewModelKt;

import kotlin.text.StringsKt;

import kotlin.Unit;

import java.util.regex.Pattern;

import kotlinx.coroutines.CoroutineStart;

import kotlin.jvm.functions.Function0;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Ref;

import errors.RepositoryException;

public final class MileageSubmitAction extends Lambda implements Function0 {
    public final EditText text;

    public final AlertDialog dialog;

    public final CarDamageListFr fragment;

    @Override
    public final Object invoke() {
        String it = text.getText().toString();
        // Keep only digits and '+'.
        Pattern pattern = Pattern.compile("[^\\d+]");
        Intrinsics.checkNotNullExpressionValue(pattern, "compile(pattern)");
        Intrinsics.checkNotNullParameter(it, "input");
        // Example: "12 345 km" becomes "12345". The '+' survives, so "+500" passes through
        // unchanged, and Integer.parseInt later reads it as 500.
        it = pattern.matcher(it).replaceAll("");
        Intrinsics.checkNotNullExpressionValue(it, "nativePattern.matcher(in\u2026).replaceAll(replacement)");
        AlertDialog dialog = this.dialog;
        CarDamageListFr fragment = this.fragment;
        if (StringsKt.isBlank(it)) {
            dialog.dismiss();
        } else {
            // A non-null RepositoryException marks the input as invalid. Its message is shown and
            // the dialog stays open so the text can be corrected.
            RepositoryException error = fragment.getViewModel().validateMileage(it);
            if (error != null) {
                Toast.makeText(dialog.getContext(), error.message, Toast.LENGTH_SHORT).show();
            } else {
                CarVm viewModel = fragment.getViewModel();
                viewModel.getClass();
                if (StringsKt.isBlank(it)) {
                    Toast.makeText(viewModel.context, com.ixbetra.R.string.error_empty_mileage, Toast.LENGTH_SHORT).show();
                } else {
                    Ref.IntRef mileage = new Ref.IntRef();
                    // -2 stays when parsing throws, for example for "1+2" or for "99999999999",
                    // which is beyond the int range.
                    int parsed = -2;
                    try {
                        parsed = Integer.parseInt(it);
                    } catch (Exception e) {
                        // Unparsable input keeps -2.
                    }

                    mileage.element = parsed;
                    // The same string is validated again. Only when it passes are the limit, the
                    // car text and the cache updated and the submission launched; the dialog is
                    // dismissed in either case.
                    if (viewModel.validateMileage(it) == null) {
                        // The old limit is read before setValue overwrites it, so submitMileage
                        // receives both the new value and the previous one.
                        int previousMileage = ((Number) viewModel.mileageLimit.getValue()).intValue();
                        viewModel.mileageLimit.setValue(mileage.element);
                        SimpleCar car = viewModel.getCar();
                        StringBuilder builder = CommonUtils.charBuilder(' ');
                        String label = viewModel.context.getString(com.ixbetra.R.string.maintenance_mileage);
                        Intrinsics.checkNotNullExpressionValue(label, "this.getString(resID)");
                        // Example: mileage 12345 appends the maintenance label, then ": 12345 ",
                        // then the km unit string to the builder from charBuilder.
                        StringBuilder withMileage = builder.append(label).append(": ").append(mileage.element).append(' ');
                        String unit = viewModel.context.getString(com.ixbetra.R.string.km);
                        Intrinsics.checkNotNullExpressionValue(unit, "this.getString(resID)");
                        car.setMaintenanceMileage(withMileage.append(unit).toString());
                        // The cache is pointed at the view model's car only after its maintenance
                        // text has been updated.
                        CarCache.car = viewModel.getCar();
                        // CoroutineStart.DEFAULT schedules the submission at once in the view
                        // model scope, so it is cancelled with that scope, not with the dialog.
                        BuildersKt.launch(ViewModelKt.getViewModelScope(viewModel), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, (scope, continuation) -> viewModel.submitMileage(mileage.element, previousMileage, continuation));
                    }
                }

                dialog.dismiss();
            }
        }

        return Unit.INSTANCE;
    }

    public MileageSubmitAction(EditText text, AlertDialog dialog, CarDamageListFr fragment) {
        super(0);
        this.text = text;
        this.dialog = dialog;
        this.fragment = fragment;
    }
}
