package car.ui;

import com.ixbetra.engineer.ui.CarDamageListFr;
import com.ixbetra.engineer.ui.viewmodels.CarVm;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

/**
 * Sends that the car has no new damages, with the photos taken so far (a partial inspection).
 */
public final class ClearDamageAction extends Lambda implements Function0 {
	public final CarDamageListFr fragment;

	@Override
	public final Object invoke() {
		CarVm viewModel = this.fragment.getViewModel();
		viewModel.sendRequest(false);

		// Unit stands in for the absence of a return value.
		return Unit.INSTANCE;
	}

	public ClearDamageAction(CarDamageListFr fragment) {
		super(0);
		this.fragment = fragment;
	}
}
