package app.photocard;

import android.util.Size;

import com.ixbetra.core.domain.model.InternalData;

import ic.p_2;
import app.functional.l_2;
import tc.m_2;

public final class PictureSizeSetter extends m_2 implements l_2 {
    public final InternalData.PhotoControl control;

    public PictureSizeSetter(InternalData.PhotoControl control) {
        super(1);
        this.control = control;
    }

    @Override
    public final Object l(Object obj) {
        // A non-Size argument throws ClassCastException before anything is stored.
        Size size = (Size) obj;
        control.setPictureSize(size);
        // Returns the same value, p_2.a, for every input.
        return p_2.a;
    }
}
