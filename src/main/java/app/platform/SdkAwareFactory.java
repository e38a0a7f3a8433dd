/*
 * Chooses the Kotlin default Random implementation from the Android SDK level. SdkVersion reads
 * Build.VERSION.SDK_INT by reflection once, when its class initializes. defaultPlatformRandom
 * checks that stored value on every call and returns PlatformThreadLocalRandom at level 34 or
 * above or when the level is unknown, and ThreadLocalRandomProvider otherwise.
 */
package app.platform;

import java.lang.reflect.Field;

import kotlin.internal.jdk7.JDK7PlatformImplementations;

import kotlin.random.Random;
import app.random.ThreadLocalRandomProvider;

import kotlin.random.jdk8.PlatformThreadLocalRandom;

public
class SdkAwareFactory extends JDK7PlatformImplementations {

    @Override
    public final Random defaultPlatformRandom() {
        // Example: an sdkInt of 33 yields ThreadLocalRandomProvider, while 34 or null yields
        // PlatformThreadLocalRandom; each call builds a fresh instance.
        return SdkVersion.isNullOrAtLeastSdk34() ? new PlatformThreadLocalRandom() : new ThreadLocalRandomProvider();
    }

    public static
    final class SdkVersion {
        /**
         * Set once during class initialization; null means the level could not be read or was not
         * positive.
         */
        public static final Integer sdkInt = getSdkInt();

        private static Integer getSdkInt() {
            Integer version = null;
            try {
                Class<?> versionClass = Class.forName("android.os.Build$VERSION");
                Field sdkIntField = versionClass.getField("SDK_INT");
                Object value = sdkIntField.get(null);
                if (value instanceof Integer) {
                    version = (Integer) value;
                }
            } catch (Throwable t) {
                // Build.VERSION is unavailable; the SDK level stays unknown
            }
            // A non-positive level counts as unknown, so 0 yields null and thus
            // PlatformThreadLocalRandom.
            if (version == null || version <= 0) {
                return null;
            } else {
                return version;
            }
        }

        // An unknown SDK level counts as new enough
        static
        boolean isNullOrAtLeastSdk34() {
            return sdkInt == null || sdkInt >= 34;
        }
    }
}
