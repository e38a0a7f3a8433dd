package app.injection;

/**
 * Carries only the application component; ApplicationComponentImpl.d() returns a new one on every
 * call.
 */
public final class ServiceBuilder {
  public final ApplicationComponentImpl appImpl;
  public ServiceBuilder(ApplicationComponentImpl appImpl) {
    this.appImpl = appImpl;
  }
}
