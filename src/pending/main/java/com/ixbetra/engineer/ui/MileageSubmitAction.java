package com.ixbetra.engineer.ui;

import a2.CarCache;

import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.ixbetra.core.domain.model.SimpleCar;
import com.ixbetra.engineer.ui.viewmodels.CarVm;

import lookup.StringBuilders;

import c2.CoroutineLauncher;

import f8.ViewModelScope;

import hf.StringUtils;

import ic.Unit;

import java.util.regex.Pattern;

import mb.SubmitMileageSuspend;

import app.functional.Function0;

import tc.FunctionBase;
import tc.IntRef;
import tc.NullChecks;

import z4.RepositoryException;

public final class MileageSubmitAction extends FunctionBase implements Function0 {
    public final EditText text;

    public final AlertDialog dialog;

    public final CarDamageListFr fragment;

    @Override
    public final Object invoke() {
        String it = text.getText().toString();
        // Keep only digits and '+'.
        Pattern pattern = Pattern.compile("[^\\d+]");
        NullChecks.checkNotNullExpressionValue(pattern, "compile(pattern)");
        NullChecks.checkNotNullParameter(it, "input");
        // Example: "12 345 km" becomes "12345". '+' is kept, so "+500" still parses to 500, while
        // "1+2" fails to parse.
        it = pattern.matcher(it).replaceAll("");
        NullChecks.checkNotNullExpressionValue(it, "nativePattern.matcher(in\u2026).replaceAll(replacement)");
        AlertDialog dialog = this.dialog;
        CarDamageListFr fragment = this.fragment;
        // Input with no digits or '+' closes the dialog without saving anything.
        if (StringUtils.isBlank(it)) {
            dialog.dismiss();
        } else {
            RepositoryException error = fragment.getViewModel().validateMileage(it);
            // On a validation error the dialog stays open so the value can be corrected.
            if (error != null) {
                Toast.makeText(dialog.getContext(), error.message, Toast.LENGTH_SHORT).show();
            } else {
                CarVm viewModel = fragment.getViewModel();
                viewModel.getClass();
                if (StringUtils.isBlank(it)) {
                    Toast.makeText(viewModel.context, com.ixbetra.R.string.error_empty_mileage, Toast.LENGTH_SHORT).show();
                } else {
                    IntRef mileage = new IntRef();
                    // This stays -2 when parsing fails, including on digit strings too large for
                    // an int.
                    int parsed = -2;
                    try {
                        parsed = Integer.parseInt(it);
                    } catch (Exception e) {
                        // Unparsable input keeps -2.
                    }

                    mileage.value = parsed;
                    if (viewModel.validateMileage(it) == null) {
                        // The old limit is read before it is overwritten so the submit coroutine
                        // receives both values.
                        int previousMileage = ((Number) viewModel.mileageLimit.getValue()).intValue();
                        // The local limit and car text are updated before the submit coroutine
                        // runs.
                        viewModel.mileageLimit.setValue(mileage.value);
                        SimpleCar car = viewModel.getCar();
                        StringBuilder builder = StringBuilders.startWith(' ');
                        String label = viewModel.context.getString(com.ixbetra.R.string.maintenance_mileage);
                        NullChecks.checkNotNullExpressionValue(label, "this.getString(resID)");
                        // The result is a leading space, the label, ": ", the number, a space and
                        // the unit string.
                        StringBuilder withMileage = builder.append(label).append(": ").append(mileage.value).append(' ');
                        String unit = viewModel.context.getString(com.ixbetra.R.string.km);
                        NullChecks.checkNotNullExpressionValue(unit, "this.getString(resID)");
                        car.setMaintenanceMileage(withMileage.append(unit).toString());
                        // The cache gets the same car object that was just modified.
                        CarCache.car = viewModel.getCar();
                        CoroutineLauncher.launch(ViewModelScope.getViewModelScope(viewModel), null, 0, new SubmitMileageSuspend(viewModel, mileage, previousMileage, null), 3);
                    }
                }

                // The dialog is dismissed once the first validation passes, whether or not the
                // submit was launched.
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
