package app.preview;

import a2.e0_2;

import android.graphics.Bitmap;

import app.camera.CapturedBitmapHandler;

import ic.p_2;

import app.functional.l_2;

import v.w0_2;

/**
 * Converts one frame to a bitmap each time a capture has been requested; every frame is closed.
 */
public final class SingleCaptureCallback implements androidx.camera.core.e_2.a_2 {
    public boolean captureRequested;
    public final l_2<Bitmap, p_2> consumer;

    public SingleCaptureCallback(CapturedBitmapHandler consumer) {
        this.consumer = consumer;
    }

    @Override
    public final void a(w0_2 image) {
        // The flag is cleared before conversion. A null bitmap is dropped, and later frames wait
        // for a new request.
        if (captureRequested) {
            captureRequested = false;
            Bitmap bitmap = e0_2.l0(image);
            if (bitmap != null) {
                consumer.l(bitmap);
            }
        }
        image.close();
    }
}
