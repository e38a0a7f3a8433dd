package app.injection;

import app.fcm.FirebaseNotificationServiceInjector;

/**
 * Base of ServiceComponentImpl, which injects the Firebase notification service.
 */
public abstract class ServiceComponentBase implements FirebaseNotificationServiceInjector, fc.a_2 {}
