/*
 * Gathers static helpers with one camera image callback. The helpers cover string and map
 * utilities, readers of CameraX configuration options, and fixed tables that map a small integer
 * id to a message, identifier string, label or name. Tables differ on unknown ids: getMessage,
 * getUuid and getLabel throw NullPointerException, while getPhaseName, getDimensionName and
 * getStateName return the text "null". createSection combines getUuid and getLabel for one id.
 */
package lookup;

import androidx.camera.core.ImageProxy;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Objects;
import java.util.ServiceConfigurationError;
import java.util.Set;

import kotlinx.coroutines.internal.MainDispatcherFactory;



import androidx.camera.core.impl.Config;
import androidx.camera.core.impl.ImageOutputConfig;
import androidx.camera.core.impl.ImageReaderProxy;
import androidx.camera.core.impl.ReadableConfig;

import db.DamageItem;

public final class CommonUtils implements ImageReaderProxy.OnImageAvailableListener {
    // Acquires the pending image and closes it right away.
    @Override
    public void onImageAvailable(ImageReaderProxy imageSource) {
        // The try-with-resources closes the image on exit and skips close if acquire returned
        // null. An IllegalStateException from acquiring or closing is swallowed, so the callback
        // does not throw it.
        try (ImageProxy image = imageSource.acquireLatestImage()) {
            Objects.toString(image);
        } catch (IllegalStateException unused) {
        }
    }

    public static String concat(String prefix, String suffix) {
        return prefix + suffix;
    }

    public static StringBuilder charBuilder(char c) {
        return new StringBuilder().append(c);
    }

    /**
     * Copies the map before wrapping it, so later changes to the caller's map do not show through
     * the returned view. The view itself rejects writes.
     */
    public static Map unmodifiableCopy(HashMap hashMap) {
        HashMap copy = new HashMap(hashMap);
        Map unmodifiableMap = Collections.unmodifiableMap(copy);
        return unmodifiableMap;
    }

    // Throws when the given flag is zero, i.e. the named value was null.
    public static void requireNonNull(int flag, String name) {
        // Any nonzero flag passes.
        if (flag == 0) {
            NullPointerException nullPointerException = new NullPointerException(concat(name, " must not be null"));
            throw nullPointerException;
        }
    }

    public static boolean containsItem(ReadableConfig holder, Config.Option itemKey) {
        return holder.getConfig().containsOption(itemKey);
    }

    public static int getIntKey(ImageOutputConfig settings) {
        // Reads the target aspect ratio option with no default. The value is unboxed, so a null
        // value fails with NullPointerException at intValue.
        return ((Integer) settings.retrieveOption(ImageOutputConfig.OPTION_TARGET_ASPECT_RATIO)).intValue();
    }

    public static int getIntKeyWithDefault(int defaultValue, ImageOutputConfig settings) {
        // Reads the target rotation option and falls back to defaultValue when it is not set. The
        // default comes first in the parameter list.
        return ((Integer) settings.retrieveOption(ImageOutputConfig.OPTION_TARGET_ROTATION, defaultValue)).intValue();
    }

    public static Set getKeys(ReadableConfig holder) {
        return holder.getConfig().listOptions();
    }

    public static Object getValueFor(ReadableConfig holder, Config.Option key) {
        return holder.getConfig().retrieveOption(key);

    }

    public static final boolean isScopeType(int kind) {
        // Returns true only for kinds 4 and 6. Every other value, including 0 and negative
        // numbers, gives false.
        if (kind != 6 && kind != 4) {
            return false;
        }
        return true;
    }

    public static final db.DamageItem createSection(int id) {
        // Ids 1 to 9 are valid for both tables. Any other id throws NullPointerException from
        // getUuid before getLabel runs.
        return new DamageItem(getUuid(id), getLabel(id));
    }

    public static String getMessage(int id) {
        // Accepts ids 1 to 10, and several entries hold %s placeholders. throw null raises
        // NullPointerException for any other id.
        switch (id) {
            case 1:
                return "No member resolution should be done on captured type, it used only during constraint system resolution";
            case 2:
                return "Scope for integer literal type (%s)";
            case 3:
                return "Error scope for erased receiver type";
            case 4:
                return "Scope for abbreviation %s";
            case 5:
                return "Scope for stub type %s";
            case 6:
                return "A scope for common supertype which is not a normal classifier";
            case 7:
                return "Scope for error type %s";
            case 8:
                return "Scope for unsupported type %s";
            case 9:
                return "Error scope for class %s with arguments: %s";
            case 10:
                return "Error resolution candidate for call %s";
            default:
                throw null;
        }
    }

    public static String getUuid(int id) {
        // Accepts ids 1 to 9, the same range as getLabel, so createSection can pair them. Other
        // ids throw NullPointerException.
        switch (id) {
            case 1:
                return "bd51d0ab-8475-11ec-80c4-000c29602471";
            case 2:
                return "bd51d0ac-8475-11ec-80c4-000c29602471";
            case 3:
                return "262f7f7a-8463-11ec-80c4-000c29602471";
            case 4:
                return "bd51d0a7-8475-11ec-80c4-000c29602471";
            case 5:
                return "bd51d0a8-8475-11ec-80c4-000c29602471";
            case 6:
                return "bd51d0a9-8475-11ec-80c4-000c29602471";
            case 7:
                return "bd51d0aa-8475-11ec-80c4-000c29602471";
            case 8:
                return "1";
            case 9:
                return "bd51d0ad-8475-11ec-80c4-000c29602471";
            default:
                throw null;
        }
    }

    public static String getLabel(int id) {
        // Russian labels for the same ids 1 to 9 as getUuid.
        switch (id)  {
            case 1:
                return "Крыша";
            case 2:
                return "Днище";
            case 3:
                return "Левый бок";
            case 4:
                return "Правый бок";
            case 5:
                return "Перед";
            case 6:
                return "Зад";
            case 7:
                return "Салон автомобиля";
            case 8:
                return "Все";
            case 9:
                return "Багажник";
            default:
                throw null;
        }
    }

    public static Iterator serviceIterator() {
        try {
            // Builds a one-element iterator over a new AndroidDispatcherFactory. Any Throwable
            // from creating it is rethrown as ServiceConfigurationError, keeping its message and
            // cause.
            return Arrays.asList(new MainDispatcherFactory[]{new kotlinx.coroutines.android.AndroidDispatcherFactory()}).iterator();
        } catch (Throwable error) {
            throw new ServiceConfigurationError(error.getMessage(), error);
        }
    }

    public static String getPhaseName(int id) {
        // Ids 1 to 3 map to phase names. Any other id returns the string "null", not a null
        // reference.
        if (id == 1) {
            return "INITIALIZE";
        }
        if (id == 2) {
            return "SWITCH_TO_SOURCE_SERVICE";
        }
        if (id != 3) {
            return "null";
        }
        return "DECODE_DATA";
    }

    public static String getDimensionName(int id) {
        // Ids 1 to 3 are checked by the if tests and 4 to 8 by the switch. Any other id yields the
        // string "null".
        if (id == 1) {
            return "UNKNOWN";
        }
        if (id == 2) {
            return "HORIZONTAL_DIMENSION";
        }
        if (id == 3) {
            return "VERTICAL_DIMENSION";
        }
        switch (id) {
            case 4:
                return "LEFT";
            case 5:
                return "RIGHT";
            case 6:
                return "TOP";
            case 7:
                return "BOTTOM";
            case 8:
                return "BASELINE";
            default:
                return "null";
        }
    }

    public static String getStateName(int id) {
        // Ids 1 to 5 give the states in order from PENDING_OPEN to CLOSED. Anything else returns
        // the string "null".
        if (id == 1) {
            return "PENDING_OPEN";
        }
        if (id == 2) {
            return "OPENING";
        }
        if (id == 3) {
            return "OPEN";
        }
        if (id == 4) {
            return "CLOSING";
        }
        if (id != 5) {
            return "null";
        }
        return "CLOSED";
    }
}
