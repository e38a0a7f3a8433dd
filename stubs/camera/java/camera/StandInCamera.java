// Stand-in for the phone's camera under Robolectric, which has no camera device that CameraX can
// open. It replaces only the device-bound steps of CameraX with Robolectric shadows: the process
// camera provider is handed out without initialising a camera, binding does nothing, and each
// ImageCapture.takePicture hands a plain picture (grey with a dark rectangle) to the app's own
// capture callback on the executor the app gives. Everything after the shutter is the app's code.
package camera;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ImageFormat;
import android.graphics.Paint;
import android.graphics.Rect;
import android.media.Image;

import androidx.camera.core.Camera;
import androidx.camera.core.CameraSelector;
import androidx.camera.core.ImageCapture;
import androidx.camera.core.ImageInfo;
import androidx.camera.core.ImageProxy;
import androidx.camera.core.UseCase;
import androidx.camera.core.impl.TagBundle;
import androidx.camera.core.impl.utils.ExifData;
import androidx.camera.core.impl.utils.futures.Futures;
import androidx.camera.lifecycle.ProcessCameraProvider;
import androidx.lifecycle.LifecycleOwner;

import com.google.common.util.concurrent.ListenableFuture;

import java.util.concurrent.Executor;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.util.ReflectionHelpers;

public final class StandInCamera {
    public static final int WIDTH = 640;
    public static final int HEIGHT = 480;

    /** How many pictures the shutter has taken. */
    public static int picturesTaken;

    private StandInCamera() {}

    @Implements(className = "androidx.camera.lifecycle.ProcessCameraProvider$Companion", isInAndroidSdk = false)
    public static class ProviderCompanion {
        @Implementation
        protected ListenableFuture<ProcessCameraProvider> getInstance(Context context) {
            ProcessCameraProvider provider = ReflectionHelpers.getStaticField(ProcessCameraProvider.class, "sAppInstance");
            return Futures.immediateFuture(provider);
        }
    }

    @Implements(value = ProcessCameraProvider.class, isInAndroidSdk = false)
    public static class Provider {
        @Implementation
        protected void unbindAll() {
        }

        @Implementation
        protected Camera bindToLifecycle(LifecycleOwner owner, CameraSelector selector, UseCase... useCases) {
            // CameraX returns the bound Camera; callers here always get null.
            return null;
        }
    }

    @Implements(value = ImageCapture.class, isInAndroidSdk = false)
    public static class Capture {
        @Implementation
        protected void takePicture(Executor executor, ImageCapture.OnImageCapturedCallback callback) {
            picturesTaken++;
            // Always succeeds: onError is never called, and the ImageCapture's flash, rotation and
            // target settings have no effect on the picture.
            executor.execute(() -> callback.onCaptureSuccess(new Picture()));
        }
    }

    /** The picture the shutter takes. */
    static final class Picture implements ImageProxy {
        private final Bitmap bitmap = Bitmap.createBitmap(WIDTH, HEIGHT, Bitmap.Config.ARGB_8888);
        private Rect cropRect = new Rect(0, 0, WIDTH, HEIGHT);

        Picture() {
            bitmap.eraseColor(Color.LTGRAY);
            Paint paint = new Paint();
            paint.setColor(Color.DKGRAY);
            new Canvas(bitmap).drawRect(WIDTH / 4f, HEIGHT / 4f, WIDTH * 3 / 4f, HEIGHT * 3 / 4f, paint);
        }

        @Override public void close() {}
        @Override public Rect getCropRect() { return cropRect; }
        @Override public void setCropRect(Rect rect) { cropRect = rect; }
        @Override public int getFormat() { return ImageFormat.JPEG; }
        @Override public int getHeight() { return HEIGHT; }
        @Override public int getWidth() { return WIDTH; }
        /**
         * A real JPEG capture has one plane with the encoded bytes; here there are none and
         * getImage is null, so only toBitmap gives pixels.
         */
        @Override public ImageProxy.PlaneProxy[] getPlanes() { return new ImageProxy.PlaneProxy[0]; }
        @Override public Image getImage() { return null; }
        @Override public Bitmap toBitmap() { return bitmap; }

        @Override
        public ImageInfo getImageInfo() {
            return new ImageInfo() {
                @Override public TagBundle getTagBundle() { return TagBundle.emptyBundle(); }
                // A new value on every call, where CameraX keeps one timestamp per image.
                @Override public long getTimestamp() { return System.nanoTime(); }
                @Override public int getRotationDegrees() { return 0; }
                @Override public void populateExifData(ExifData.Builder exifBuilder) {}
            };
        }
    }
}
