/*
 * Declares how the App instance receives its injected fields.
 */
package app.injection;

import com.ixbetra.App;

public interface AppInjector {
    void injectApp(App app);
}
