package app.injection;

import androidx.fragment.app.Fragment;

/**
 * Holds the application and activity components for one fragment scope and injects nothing itself.
 */
public final class FragmentComponentBuilder implements dagger.hilt.android.internal.builders.FragmentComponentBuilder {

    public final ApplicationComponentImpl appImpl;
    public final ActivityComponentImpl activityImpl;

    public FragmentComponentBuilder(
            ApplicationComponentImpl appImpl,
            RetainedComponentImpl retainedImpl,
            ActivityComponentImpl activityImpl) {
        this.appImpl = appImpl;
        this.activityImpl = activityImpl;
    }

    @Override
    public final FragmentComponentBuilder fragment(Fragment fragment) {
        return this;
    }

    /**
     * The component that injects the fragment.
     */
    @Override
    public final FragmentComponentImpl build() {
        return new FragmentComponentImpl(appImpl, activityImpl);
    }
}
