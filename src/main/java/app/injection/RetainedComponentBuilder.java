package app.injection;

/**
 * Builds the retained component of an activity; ApplicationComponentImpl.retainedComponentBuilder()
 * returns a new one on every call.
 */
public final class RetainedComponentBuilder implements dagger.hilt.android.internal.builders.ActivityRetainedComponentBuilder {
    public final ApplicationComponentImpl appImpl;

    public RetainedComponentBuilder(ApplicationComponentImpl appImpl) {
        this.appImpl = appImpl;
    }

    @Override
    public final RetainedComponentImpl build() {
        return new RetainedComponentImpl(appImpl);
    }
}
