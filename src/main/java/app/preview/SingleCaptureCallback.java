package app.preview;

import androidx.camera.core.ImageAnalysis;

import android.graphics.Bitmap;

import app.camera.CapturedBitmapHandler;

import kotlin.Unit;

import kotlin.jvm.functions.Function1;

import androidx.camera.core.ImageProxy;

/**
 * Converts one frame to a bitmap each time a capture has been requested; every frame is closed.
 */
public final class SingleCaptureCallback implements ImageAnalysis.Analyzer {
    public boolean captureRequested;
    public final Function1<Bitmap, Unit> consumer;

    public SingleCaptureCallback(CapturedBitmapHandler consumer) {
        this.consumer = consumer;
    }

    @Override
    public final void analyze(ImageProxy image) {
        // The flag is cleared before conversion. A null bitmap is dropped, and later frames wait
        // for a new request.
        if (captureRequested) {
            captureRequested = false;
            Bitmap bitmap = image.toBitmap();
            if (bitmap != null) {
                consumer.invoke(bitmap);
            }
        }
        image.close();
    }
}
