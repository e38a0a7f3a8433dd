package app.injection;

import dagger.hilt.android.ActivityRetainedLifecycle;
import dagger.hilt.android.internal.managers.ActivityRetainedComponentManager_Lifecycle_Factory;
import dagger.internal.DoubleCheck;

import javax.inject.Provider;

public final class RetainedComponentImpl extends RetainedComponentBase {
    public final ApplicationComponentImpl appImpl;
    public final RetainedComponentImpl selfImpl = this;

    public Provider<ActivityRetainedLifecycle> retainedComponentProvider;

    public RetainedComponentImpl(ApplicationComponentImpl appImpl) {
        this.appImpl = appImpl;
        initialize();
    }

    private void initialize() {
        // The provider is created once here, while ComponentProvider itself makes a new lifecycle on
        // every get.
        this.retainedComponentProvider = DoubleCheck.provider(new ComponentProvider<ActivityRetainedLifecycle>());
    }

    @Override
    public final ActivityComponentBuilder activityComponentBuilder() {
        return new ActivityComponentBuilder(appImpl, selfImpl);
    }

    @Override
    public final ActivityRetainedLifecycle getActivityRetainedLifecycle() {
        return retainedComponentProvider.get();
    }

    public static final class ComponentProvider<T> implements Provider<T> {
        @SuppressWarnings("unchecked")
        @Override
        public final T get() {
            // This cast is unchecked, so a caller whose T does not fit the lifecycle gets a
            // ClassCastException where it uses the value.
            return (T) ActivityRetainedComponentManager_Lifecycle_Factory.create().get();
        }
    }
}
