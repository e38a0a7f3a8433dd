/*
 * Turns raw server photo data into display text: relative photo paths get a host prefix, server
 * date-times become "HH:mm dd.MM.yyyy", and epoch milliseconds become day-first text.
 * normalizePhotoControl applies these to one control's fields in place. reformatDateTime lets
 * ParseException escape undeclared through rethrowUnchecked, and formatIsoDate catches it and
 * returns its normalized input instead.
 */
package app.photo.util;

import com.ixbetra.core.data.api.dto.PhotoControlResponce;

import app.network.ServerConfig;

import kotlin.text.StringsKt;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public final class PhotoUtils {

    // Relative photo paths get the API host put in front of them.
    public static final String toPhotoUrl(String url) {
        // The test is case-sensitive. "photoviews" needs its own test because it does not start
        // with "photos".
        if (StringsKt.startsWith(url, "photos", false)) {
            return ServerConfig.url("https://api.service.example/") + url;
        }
        return StringsKt.startsWith(url, "photoviews", false) ? ServerConfig.url("https://api.service.example/") + url : url;
    }

    public static final String formatIsoDate(String date) {
        if (date == null) return "";
        // Drops the text from the first '.' onwards and turns every 'T' into a space, so
        // "yyyy-MM-ddTHH:mm:ss.SSS" becomes "yyyy-MM-dd HH:mm:ss".
        String normalized = StringsKt.replace(StringsKt.substringBefore(date, ".", date), "T", " ", false);
        try {
            return reformatDateTime(normalized);
        } catch (Exception e) {
            // only a parse failure falls back to the normalized text
            if (!(e instanceof ParseException)) {
                throw e;
            }
            return normalized;
        }
    }

    public static final String formatTimestamp(long timestamp) {
        // The output is day-first with a trailing space, unlike the time-first output of
        // reformatDateTime, and it uses the default time zone.
        String format = new SimpleDateFormat("dd.MM.yyyy HH:mm ").format(new Date(timestamp));
        return format == null ? "" : format;
    }

    public static final void normalizePhotoControl(PhotoControlResponce._PhotoControl control) {
        String url;
        // Only the first image counts; an empty list or a null first URL sets image to null.
        control.setImage((!control.getImages().isEmpty() && (url = control.getImages().get(0).getUrl()) != null) ? toPhotoUrl(url) : null);
        PhotoControlResponce.Checked checked = control.getChecked();
        control.setCheckedDateTime(formatIsoDate(checked != null ? checked.getDateTime() : null));
        PhotoControlResponce.Checked checked2 = control.getChecked();
        String userName = checked2 != null ? checked2.getUserName() : null;
        if (userName == null) {
            userName = "";
        }
        control.setCheckedUserName(userName);
        // Fields are rewritten in place, so a second call would cut an already formatted "HH:mm
        // dd.MM.yyyy" at its first '.' to "HH:mm dd".
        if (control.getFixDate() != null) {
            control.setFixDate(formatIsoDate(control.getFixDate()));
        }
        control.setDate(formatIsoDate(control.getDate()));
    }

    public static final String reformatDateTime(String normalized) {
        try {
            try {
                Date parse = new android.icu.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(normalized);
                String format = new android.icu.text.SimpleDateFormat("HH:mm dd.MM.yyyy").format(parse);
                return format == null ? "" : format;
            } catch (Exception | NoClassDefFoundError e) {
                // only a missing ICU class (before API 24) falls back to java.text
                if (!(e instanceof NoClassDefFoundError)) {
                    throw e;
                }
                Date parse2 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(normalized);
                String format2 = new SimpleDateFormat("HH:mm dd.MM.yyyy").format(parse2);
                return format2 == null ? "" : format2;
            }
        } catch (Throwable thrown) {
            // rethrowUnchecked never returns, and the throw only ends this path for the compiler.
            // A ParseException from either parser reaches the caller unwrapped.
            throw PhotoUtils.<RuntimeException>rethrowUnchecked(thrown);
        }
    }

    // Rethrows any throwable, checked ones included, without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
        // Erasure makes this cast a no-op, so no ClassCastException can occur here.
        throw (T) thrown;
    }
}
