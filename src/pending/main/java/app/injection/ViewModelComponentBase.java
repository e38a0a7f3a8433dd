package app.injection;

/**
 * ApplicationComponentImpl extends this, which is how it gets injectApp from AppInjector.
 */
public abstract class ViewModelComponentBase implements
        AppInjector,
        ac.a_2.a_3,
        dagger.hilt.android.internal.managers.c_2.a_2,
        dagger.hilt.android.internal.managers.g_2.a_2,
        fc.a_2
{}
