/*
 * An exception with a log text and an optional string resource. A resource of 0, as the
 * one-argument constructor sets, means none was given.
 */
package errors;

import androidx.annotation.StringRes;

/**
 * A failure the app itself detects; message, when set, is the string resource to show for it.
 */
public class RepositoryException extends Exception {
    @StringRes
    public final int message;

    public RepositoryException(String text, @StringRes int message) {
        super(text);
        this.message = message;
    }

    public RepositoryException(String text) {
        this(text, 0);
    }
}
