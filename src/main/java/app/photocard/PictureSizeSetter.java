/*
 * One-argument Kotlin function that stores the given Size as the captured photo control's picture
 * size.
 */
package app.photocard;

import android.util.Size;

import com.ixbetra.core.domain.model.InternalData;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

public final class PictureSizeSetter extends Lambda implements Function1 {
    public final InternalData.PhotoControl control;

    public PictureSizeSetter(InternalData.PhotoControl control) {
        super(1);
        this.control = control;
    }

    @Override
    public final Object invoke(Object obj) {
        // A non-Size argument throws ClassCastException before anything is stored.
        Size size = (Size) obj;
        control.setPictureSize(size);
        // Returns the same value, Unit.INSTANCE, for every input.
        return Unit.INSTANCE;
    }
}
