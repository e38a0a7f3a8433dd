package app.injection;

import android.app.Activity;

/**
 * Builds the component of one activity, under the retained component it survives rotations in.
 */
public final class ActivityComponentBuilder implements dagger.hilt.android.internal.builders.ActivityComponentBuilder {
    public final ApplicationComponentImpl appImpl;
    public final RetainedComponentImpl retainedImpl;

    public ActivityComponentBuilder(ApplicationComponentImpl appImpl, RetainedComponentImpl retainedImpl) {
        this.appImpl = appImpl;
        this.retainedImpl = retainedImpl;
    }

    @Override
    public final ActivityComponentBuilder activity(Activity activity) {
        return this;
    }

    @Override
    public final ActivityComponentImpl build() {
        return new ActivityComponentImpl(appImpl, retainedImpl);
    }
}
