/*
 * Application base that creates the ApplicationComponentImpl on demand through Hilt's component
 * manager. It injects the App once in onCreate, before the framework's Application.onCreate runs.
 */
package app.injection;

import android.app.Application;

import com.ixbetra.App;

import dagger.hilt.android.internal.managers.ApplicationComponentManager;
import dagger.hilt.android.internal.managers.ComponentSupplier;
import dagger.hilt.android.internal.modules.ApplicationContextModule;
import dagger.hilt.internal.GeneratedComponentManager;

public abstract class InjectedApplication extends Application implements GeneratedComponentManager<Object> {
    public boolean injected = false;
    /**
     * The supplier runs when the manager first needs the component, and it wraps this Application
     * in an ApplicationContextModule.
     */
    public final ApplicationComponentManager componentManager = new ApplicationComponentManager(new ComponentSupplier() {
        @Override
        public Object get() {
            return new ApplicationComponentImpl(new ApplicationContextModule(InjectedApplication.this));
        }
    });

    @Override
    public final Object generatedComponent() {
        return this.componentManager.generatedComponent();
    }

    @Override
    public final void onCreate() {
        // The flag prevents a second injection if onCreate runs again. The cast to App throws
        // ClassCastException unless the running application is an App.
        if (!injected) {
            injected = true;
            ((AppInjector) generatedComponent()).injectApp((App) this);
        }
        super.onCreate();
    }
}
