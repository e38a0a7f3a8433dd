/*
 * Base activity that creates its Hilt activity component on demand and injects itself once. The
 * constructor registers an ActivityContextListener, which sets injected and calls the component's
 * injector when the context becomes available. generatedComponent builds the
 * ActivityComponentManager lazily under componentLock. The default view-model factory is routed
 * through Hilt's activity factory.
 */
package car.ui;

import androidx.lifecycle.ViewModelProvider;

import app.auth.AuthorizedActivity;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.managers.ActivityComponentManager;
import dagger.hilt.internal.GeneratedComponentManager;

public abstract class HiltCarActivity extends AuthorizedActivity implements GeneratedComponentManager<Object> {
    public volatile ActivityComponentManager componentManager;
    public final Object componentLock = new Object();
    public boolean injected = false;

    @Override
    public final Object generatedComponent() {
        // The volatile read plus a second check under the lock means only one manager is created,
        // even when two threads race here.
        if (componentManager == null) {
            synchronized (componentLock) {
                if (componentManager == null) {
                    componentManager = new ActivityComponentManager(this);
                }
            }
        }

        return componentManager.generatedComponent();
    }

    public HiltCarActivity() {
        addOnContextAvailableListener(new ActivityContextListener(this));
    }

    @Override
    public final ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        return DefaultViewModelFactories.getActivityFactory(this, super.getDefaultViewModelProviderFactory());
    }
}
