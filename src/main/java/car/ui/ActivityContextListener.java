/*
 * Injects a HiltCarActivity's dependencies once its context becomes available, and only once per
 * activity, because the owner's injected flag is set before the activity injector is called.
 */
package car.ui;

import com.ixbetra.engineer.ui.CarActivity;

import android.content.Context;

import androidx.activity.contextaware.OnContextAvailableListener;

public final class ActivityContextListener implements OnContextAvailableListener {
	public final HiltCarActivity owner;
	
	@Override
	public final void onContextAvailable(Context context) {
		if (!owner.injected) {
			owner.injected = true;
			((CarActivityInjector) owner.generatedComponent()).injectCarActivity((CarActivity) owner);
		}
	}

	public ActivityContextListener(HiltCarActivity owner) {
		this.owner = owner;
	}
}
