package app.injection;

/**
 * Holds the application and retained components and has no methods of its own.
 */
public final class ViewModelFactoryBuilder implements bc.a_2 {

    public final ApplicationComponentImpl appImpl;
    public final RetainedComponentImpl retainedImpl;

    public ViewModelFactoryBuilder(ApplicationComponentImpl appImpl, RetainedComponentImpl retainedImpl) {
        this.appImpl = appImpl;
        this.retainedImpl = retainedImpl;
    }
}
