/*
 * Combines the app's four activity injector interfaces with Hilt's activity component and
 * entry-point interfaces into one abstract type, so a single ActivityComponentImpl serves as the
 * injector for all of them.
 */
package app.injection;

import app.auth.AuthActivityInjector;
import app.engineer.EngineerActivityInjector;
import app.manager.ManagerActivityInjector;
import car.ui.CarActivityInjector;

public abstract class ActivityComponentBase implements
    AuthActivityInjector,
    EngineerActivityInjector,
    CarActivityInjector,
    ManagerActivityInjector,
        dagger.hilt.android.components.ActivityComponent,
        dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories.ActivityEntryPoint,
        dagger.hilt.android.internal.managers.FragmentComponentManager.FragmentComponentBuilderEntryPoint,
        dagger.hilt.internal.GeneratedComponent
{}
