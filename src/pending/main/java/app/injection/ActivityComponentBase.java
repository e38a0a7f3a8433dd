package app.injection;

import app.auth.AuthActivityInjector;
import app.engineer.EngineerActivityInjector;
import app.manager.ManagerActivityInjector;
import car.ui.CarActivityInjector;

/**
 * Every activity injector interface is gathered here, so one activity component serves all four
 * activities.
 */
public abstract class ActivityComponentBase implements
    AuthActivityInjector,
    EngineerActivityInjector,
    CarActivityInjector,
    ManagerActivityInjector,
        cc.a_2.a_3,
        dagger.hilt.android.internal.managers.f_2.a_2,
        fc.a_2
{}
