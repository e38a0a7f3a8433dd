/*
 * Declares the call that ActivityContextListener makes on the activity component to inject a
 * CarActivity.
 */
package car.ui;

import com.ixbetra.engineer.ui.CarActivity;

public interface CarActivityInjector {
    void injectCarActivity(CarActivity activity);
}
