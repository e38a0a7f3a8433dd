package app.photocard;

import com.ixbetra.core.domain.model.InternalData;

import app.functional.a_2;
import tc.m_2;

public final class PictureSizeGetter extends m_2 implements a_2 {
    public final InternalData.PhotoControl control;

    public PictureSizeGetter(InternalData.PhotoControl control) {
        super(0);
        this.control = control;
    }

    @Override
    public final Object d() {
        // Reads the picture size on every call, not once at construction.
        return control.getPictureSize();
    }
}
