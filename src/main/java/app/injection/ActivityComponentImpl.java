/*
 * Injects each activity: it fills the session and API fields of the four activities from the
 * application component's singleton providers. It also hands out fragment component builders, and
 * gives Hilt's view model factory the set of view model keys plus a builder for per-view-model
 * components. The application and retained components passed to the constructor are kept in fields
 * and shared with every builder it creates, so all of them reach the same singletons.
 */
package app.injection;

import app.fcm.FcmManager;

import com.ixbetra.auth.AuthActivity;
import com.ixbetra.engineer.EngineerActivity;
import com.ixbetra.engineer.ui.CarActivity;
import com.ixbetra.manager.ManagerActivity;

import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories_InternalFactoryFactory_Factory;
import dagger.hilt.android.internal.modules.ApplicationContextModule_ProvideApplicationFactory;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public final class ActivityComponentImpl extends ActivityComponentBase {

    /**
     * The same object as this; it is passed to FragmentComponentBuilder so the fragment side can
     * refer back to this activity component.
     */
    public final ActivityComponentImpl selfImpl = this;
    public final ApplicationComponentImpl appImpl;
    public final RetainedComponentImpl retainedImpl;

    public ActivityComponentImpl(ApplicationComponentImpl appImpl, RetainedComponentImpl retainedImpl) {
        this.appImpl = appImpl;
        this.retainedImpl = retainedImpl;
    }

    @Override
    public final void injectManagerActivity(ManagerActivity activity) {
        // sessionProvider is a DoubleCheck provider on the application component, so every
        // activity, fragment and service injected here gets the same Session instance.
        activity.session = appImpl.sessionProvider.get();
        FcmManager fcmManager = appImpl.fcmManagerProvider.get();
    }

    @Override
    public final void injectAuthActivity(AuthActivity activity) {
        activity.session = appImpl.sessionProvider.get();
        // The AuthApi is likewise an application-wide singleton, built on first use with the
        // shared OkHttpClient.
        activity.authApi = appImpl.authApiProvider.get();
    }

    @Override
    public final void injectEngineerActivity(EngineerActivity activity) {
        activity.session = appImpl.sessionProvider.get();
        FcmManager fcmManager = appImpl.fcmManagerProvider.get();
    }

    @Override
    public final void injectCarActivity(CarActivity activity) {
        activity.session = appImpl.sessionProvider.get();
        FcmManager fcmManager = appImpl.fcmManagerProvider.get();
    }

    @Override
    public final FragmentComponentBuilder fragmentComponentBuilder() {
        // A new builder is returned on each call, but each one shares this component's application
        // and retained components.
        return new FragmentComponentBuilder(appImpl, retainedImpl, selfImpl);
    }

    /**
     * These names must stay in step with the keys returned by ViewModelComponentImpl.getHiltViewModelMap(), because
     * both sides are plain strings.
     */
    @Override
    public final DefaultViewModelFactories.InternalFactoryFactory getHiltInternalFactoryFactory() {
        // Class names of every Hilt view model reachable from this activity
        List<String> keys = new ArrayList<>(6);
        keys.add("com.ixbetra.engineer.ui.viewmodels.CarParkVm");
        keys.add("com.ixbetra.engineer.ui.viewmodels.CarVm");
        keys.add("com.ixbetra.engineer.ui.viewmodels.DetailPhotosVm");
        keys.add("com.ixbetra.manager.ui.viewmodels.HistoryViewModel");
        keys.add("com.ixbetra.manager.ui.viewmodels.ManagerViewModel");
        keys.add("com.ixbetra.engineer.ui.viewmodels.VisualInspectionVm");
        // The branch is chosen by size. For example, six keys fall through to the third branch,
        // where the HashSet would silently drop any repeated name. Zero keys give the empty set
        // and one key gives a singleton set, and all three results are unmodifiable.
        Set<String> keySet = keys.isEmpty() ? Collections.emptySet()
                : keys.size() == 1 ? Collections.singleton(keys.get(0))
                : Collections.unmodifiableSet(new HashSet<>(keys));
        // The builder starts with no SavedStateHandle; build() passes whatever handle has been set
        // by then.
        ViewModelFactoryBuilder builder = new ViewModelFactoryBuilder(appImpl, retainedImpl);
        // provideApplication returns the Application wrapped by applicationContextModule, so the
        // factory works with the same application instance as the rest of the graph.
        return DefaultViewModelFactories_InternalFactoryFactory_Factory.newInstance(
                ApplicationContextModule_ProvideApplicationFactory.provideApplication(appImpl.applicationContextModule), keySet, builder);
    }
}
