package app.injection;

import app.inspection.InspectionFragmentInjector;
import app.login.EnterPhoneFrInjector;
import app.login.EnterSmsFrInjector;
import app.photocard.FragmentEntryPoint;
import app.photocard.PhotoCardInjector;
import app.photocard.PhotoCardListInjector;
import app.photocard.PhotoControlCardFrEntryPoint;
import app.photocard.PhotoControlReviewFrEntryPoint;
import app.profile.ProfileFrInjector;
import app.ui.AttachListener;
import app.ui.ManagerAttachListener;
import car.ui.CarDamageListInjector;
import car.ui.CarParkInjector;
import car.ui.SelectCarSideInjector;

/**
 * Gathers every fragment injector and attach listener interface. FragmentComponentImpl has to
 * implement all of their methods, which is why it carries several empty overrides.
 */
public abstract class FragmentComponentBase implements
        EnterPhoneFrInjector,
        EnterSmsFrInjector,
        ProfileFrInjector,

        CarDamageListInjector,
        CarParkInjector,
        SelectCarSideInjector,

        InspectionFragmentInjector,
        AttachListener,
        ManagerAttachListener,
        FragmentEntryPoint,
        PhotoCardInjector,
        PhotoCardListInjector,
        PhotoControlReviewFrEntryPoint,
        PhotoControlCardFrEntryPoint,

        dagger.hilt.android.components.FragmentComponent,
        dagger.hilt.internal.GeneratedComponent
{}
