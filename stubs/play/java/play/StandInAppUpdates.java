// Stand-in for Google Play's in-app update service on the device, which Robolectric does not have.
// It shadows AppUpdateManagerFactory.create so that it hands out the app-update library's own
// FakeAppUpdateManager, one per application, as the device has one Play Store. Left as it starts,
// the fake answers that no update is available; only a test's own call on it offers an update.
package play;

import android.content.Context;

import com.google.android.play.core.appupdate.AppUpdateManager;
import com.google.android.play.core.appupdate.AppUpdateManagerFactory;
import com.google.android.play.core.appupdate.testing.FakeAppUpdateManager;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(value = AppUpdateManagerFactory.class, isInAndroidSdk = false)
public class StandInAppUpdates {
    private static Context application;
    private static FakeAppUpdateManager playStore;

    @Implementation
    protected static AppUpdateManager create(Context context) {
        Context app = context.getApplicationContext();
        // A different application context gets a fresh fake, dropping any update a test set on the
        // old one.
        if (app != application) {
            application = app;
            playStore = new FakeAppUpdateManager(app);
        }
        return playStore;
    }
}
