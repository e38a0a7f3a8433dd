package car.ui;

import com.ixbetra.engineer.ui.CarDamageListFr;
import com.ixbetra.engineer.ui.viewmodels.CarVm;

import app.functional.NoArgFunction;
import ic.EmptyResult;
import tc.LambdaBase;

/**
 * Resets the mileage value on the fragment's view model.
 */
public final class ClearDamageAction extends LambdaBase implements NoArgFunction {
	public final CarDamageListFr fragment;

	@Override
	public final Object invoke() {
		CarVm viewModel = this.fragment.getViewModel();
		viewModel.mileage.update("", true);

		// EmptyResult stands in for the absence of a return value.
		return EmptyResult.INSTANCE;
	}

	public ClearDamageAction(CarDamageListFr fragment) {
		super(0);
		this.fragment = fragment;
	}
}
