/*
 * Joins the Firebase notification service injector with Hilt's service component interfaces.
 */
package app.injection;

import app.fcm.FirebaseNotificationServiceInjector;

public abstract class ServiceComponentBase implements FirebaseNotificationServiceInjector,
        dagger.hilt.android.components.ServiceComponent, dagger.hilt.internal.GeneratedComponent {}
