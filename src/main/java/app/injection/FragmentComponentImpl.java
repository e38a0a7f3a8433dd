/*
 * Injects the login and profile fragments from the application component's singleton providers, so
 * EnterPhoneFr, EnterSmsFr and ProfileFr share one AuthApi and one Session with the activities.
 * The remaining overrides take no arguments and do nothing.
 */
package app.injection;

import com.ixbetra.auth.ui.EnterPhoneFr;
import com.ixbetra.auth.ui.EnterSmsFr;
import com.ixbetra.core.ui.user.ProfileFr;

public final class FragmentComponentImpl extends FragmentComponentBase {

  public final ApplicationComponentImpl appImpl;

  public FragmentComponentImpl(
      ApplicationComponentImpl appImpl,
      ActivityComponentImpl activityImpl
  ) {
    this.appImpl = appImpl;
  }

  @Override
  public final void injectEnterPhone(EnterPhoneFr enterPhoneFr) {
    // The phone screen needs only the AuthApi. EnterSmsFr below also gets the Session alongside
    // it.
    enterPhoneFr.authApi = appImpl.authApiProvider.get();
  }

  @Override
  public final void injectEnterSms(EnterSmsFr enterSmsFr) {
    enterSmsFr.session = appImpl.sessionProvider.get();
    enterSmsFr.authApi = appImpl.authApiProvider.get();
  }

  @Override
  public final void injectProfile(ProfileFr profileFr) {
    profileFr.session = appImpl.sessionProvider.get();
  }

  /**
   * This and the following overrides exist to satisfy the interfaces gathered in
   * FragmentComponentBase; each returns at once without touching any state.
   */
  @Override
  public final void onResume() {}

  @Override
  public final void onLaunch() {}

  @Override
  public final void inject() {}

  @Override
  public final void onStop() {}

  @Override
  public final void injectManagerMainFr() {}

  @Override
  public final void onBound() {}

  @Override
  public final void injectFragment() {}

  @Override
  public final void injectScreen() {}

  @Override
  public final void injectPanel() {}

  @Override
  public final void injectCarDamageList() {}

  @Override
  public final void injectCarPark() {}

  @Override
  public final void injectSelectCarSide() {}

  @Override
  public final void injectHistoryFr() {}

  @Override
  public final void injectPhotoControlReviewFr() {}

  @Override
  public final void injectPhotoControlCardFr() {}
}
