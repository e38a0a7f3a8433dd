package app.injection;

/**
 * Carries only the application component; ApplicationComponentImpl.serviceComponentBuilder() returns a new one on every
 * call.
 */
public final class ServiceBuilder implements dagger.hilt.android.internal.builders.ServiceComponentBuilder {
  public final ApplicationComponentImpl appImpl;
  public ServiceBuilder(ApplicationComponentImpl appImpl) {
    this.appImpl = appImpl;
  }

  @Override
  public final ServiceBuilder service(android.app.Service service) {
    return this;
  }

  @Override
  public final ServiceComponentImpl build() {
    return new ServiceComponentImpl(appImpl);
  }
}
