package app.fcm;

import com.ixbetra.auth.core.domain.model.fcm.FirebaseNotificationService;

/**
 * The service's generated component is cast to this type to inject FirebaseNotificationService.
 */
public interface FirebaseNotificationServiceInjector {
    void injectFirebaseService(FirebaseNotificationService service);
}
