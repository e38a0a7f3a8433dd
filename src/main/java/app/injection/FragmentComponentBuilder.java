package app.injection;

import androidx.fragment.app.Fragment;

/**
 * Builds the component that injects one fragment (FragmentComponentImpl2).
 */
public final class FragmentComponentBuilder implements dagger.hilt.android.internal.builders.FragmentComponentBuilder {
    public final ApplicationComponentImpl appImpl;
    public final ActivityComponentImpl activityImpl;

    public FragmentComponentBuilder(ApplicationComponentImpl appImpl, ActivityComponentImpl activityImpl) {
        this.appImpl = appImpl;
        this.activityImpl = activityImpl;
    }

    @Override
    public final FragmentComponentBuilder fragment(Fragment fragment) {
        return this;
    }

    @Override
    public final FragmentComponentImpl2 build() {
        return new FragmentComponentImpl2(appImpl, activityImpl);
    }
}
