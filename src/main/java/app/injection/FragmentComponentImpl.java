package app.injection;

/**
 * Holds the application and activity components for one fragment scope and injects nothing itself.
 */
public final class FragmentComponentImpl {

    public final ApplicationComponentImpl appImpl;
    public final ActivityComponentImpl activityImpl;

    public FragmentComponentImpl(
            ApplicationComponentImpl appImpl,
            RetainedComponentImpl retainedImpl,
            ActivityComponentImpl activityImpl) {
        this.appImpl = appImpl;
        this.activityImpl = activityImpl;
    }
}
