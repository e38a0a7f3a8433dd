/*
 * Zero-argument Kotlin function that reads the captured photo control's picture size on every
 * invoke, so it returns the current value rather than a snapshot.
 */
package app.photocard;

import com.ixbetra.core.domain.model.InternalData;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class PictureSizeGetter extends Lambda implements Function0 {
    public final InternalData.PhotoControl control;

    public PictureSizeGetter(InternalData.PhotoControl control) {
        super(0);
        this.control = control;
    }

    @Override
    public final Object invoke() {
        return control.getPictureSize();
    }
}
