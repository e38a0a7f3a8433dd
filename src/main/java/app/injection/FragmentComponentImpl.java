package app.injection;

import androidx.fragment.app.Fragment;

/**
 * Holds the application and activity components for one fragment scope and injects nothing itself.
 */
public final class FragmentComponentImpl implements dagger.hilt.android.internal.builders.FragmentComponentBuilder {

    public final ApplicationComponentImpl appImpl;
    public final ActivityComponentImpl activityImpl;

    public FragmentComponentImpl(
            ApplicationComponentImpl appImpl,
            RetainedComponentImpl retainedImpl,
            ActivityComponentImpl activityImpl) {
        this.appImpl = appImpl;
        this.activityImpl = activityImpl;
    }

    @Override
    public final FragmentComponentImpl fragment(Fragment fragment) {
        return this;
    }

    /**
     * The component that injects the fragment.
     */
    @Override
    public final FragmentComponentImpl2 build() {
        return new FragmentComponentImpl2(appImpl, activityImpl);
    }
}
