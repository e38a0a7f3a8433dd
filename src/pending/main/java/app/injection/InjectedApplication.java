package app.injection;

import android.app.Application;

import com.ixbetra.App;

public abstract class InjectedApplication extends Application implements fc.b_2 {
    public boolean injected = false;
    public final dagger.hilt.android.internal.managers.d componentManager = new dagger.hilt.android.internal.managers.d(new dagger.hilt.android.internal.managers.e_2() {
    });

    @Override
    public final Object e() {
        return this.componentManager.e();
    }

    @Override
    public final void onCreate() {
        // The flag limits injection to one run per instance. The cast requires the concrete class
        // to be App.
        if (!injected) {
            injected = true;
            ((AppInjector) e()).injectApp((App) this);
        }
        // Injection runs before super.onCreate(), so workerFactory is already set when the base
        // class runs.
        super.onCreate();
    }
}
