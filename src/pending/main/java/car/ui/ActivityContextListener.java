package car.ui;

import com.ixbetra.engineer.ui.CarActivity;

import b.ContextReadyListener;

public final class ActivityContextListener implements ContextReadyListener {
	public final HiltCarActivity owner;
	
	@Override
	public final void onContextAvailable() {
		// The injected flag limits injection to one call per activity, even if this callback fires
		// again.
		if (!owner.injected) {
			owner.injected = true;
			((CarActivityInjector) owner.generatedComponent()).inject((CarActivity) owner);
		}
	}

	public ActivityContextListener(HiltCarActivity owner) {
		this.owner = owner;
	}
}
