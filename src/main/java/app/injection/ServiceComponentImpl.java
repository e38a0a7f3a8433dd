/*
 * Fills a FirebaseNotificationService's fcmManager and session fields from application-wide
 * singleton providers. ServiceBuilder.build() creates a new instance each time, holding only the
 * application component.
 */
package app.injection;

import com.ixbetra.auth.core.domain.model.fcm.FirebaseNotificationService;

public final class ServiceComponentImpl extends ServiceComponentBase {

    public final ApplicationComponentImpl appImpl;

    public ServiceComponentImpl(ApplicationComponentImpl appImpl) {
        this.appImpl = appImpl;
    }

    @Override
    public final void injectFirebaseService(FirebaseNotificationService firebaseNotificationService) {
        // The service reads the FcmManager from the same fcmManagerProvider that the
        // activities use.
        firebaseNotificationService.fcmManager = appImpl.fcmManagerProvider.get();
        // The Session is the same singleton that the activities and AuthInterceptor hold.
        firebaseNotificationService.session = appImpl.sessionProvider.get();
    }
}
