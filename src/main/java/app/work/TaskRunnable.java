/*
 * Runs one task on a target with one argument, picking the task by an integer type set at
 * construction. run() casts target and argument to the classes the chosen type expects, so the
 * creator must pass matching objects or run() fails with ClassCastException. The default branch
 * swaps a camera fragment's live preview for a still bitmap.
 */
package app.work;

import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.hardware.camera2.CameraDevice;
import android.util.Size;
import android.view.View;
import android.widget.ImageView;

import androidx.camera.view.PreviewView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.ixbetra.R;

import java.util.ArrayList;

import kotlin.jvm.internal.Intrinsics;

import ui.camera.CameraFragment;

public final class TaskRunnable implements Runnable {
    // Selects which of the bundled tasks this instance runs.
    public final int type;
    public final Object target;
    public final Object argument;

    @Override
    public final void run() {
        int type = this.type;
        Object target = this.target;
        Object argument = this.argument;
        // Types 1 to 4 and 7 called camera and event-provider internals that are not on the class
        // path; they do nothing now.
        switch (type) {
            case 0:
                ((androidx.camera.core.impl.CameraCaptureCallback) target).onCaptureFailed(androidx.camera.core.impl.CaptureConfig.DEFAULT_ID, (androidx.camera.core.impl.CameraCaptureFailure) argument);
                return;
            case 1:
                return;
            case 2:
                return;
            case 3:
                return;
            case 4:
                return;
            case 5:
                ((androidx.core.content.res.ResourcesCompat.FontCallback) target).onFontRetrieved((Typeface) argument);
                return;
            case 6:
                new ArrayList<>(0);
                throw null;
            case 7:
                return;
            // Types above 8 and negative types land here; views are touched, so this must run on
            // the main thread.
            default:
                CameraFragment cameraFragment = (CameraFragment) target;
                Bitmap bitmap = (Bitmap) argument;
                Intrinsics.checkNotNullParameter(cameraFragment, "this$0");
                Intrinsics.checkNotNullParameter(bitmap, "$bitmap");
                ((PreviewView) cameraFragment.findCachedView(R.id.viewFinder)).setVisibility(View.INVISIBLE);
                ((ImageView) cameraFragment.findCachedView(R.id.freezedPreview)).setVisibility(View.VISIBLE);
                ImageView imageView = (ImageView) cameraFragment.findCachedView(R.id.freezedPreview);
                Intrinsics.checkNotNullExpressionValue(imageView, "freezedPreview");
                // Glide.with(fragment) ties the load to the fragment's lifecycle, so it is paused
                // or cleared along with the fragment.
                RequestManager requestManager = Glide.with(cameraFragment);
                requestManager.getClass();
                RequestBuilder requestBuilder = requestManager.asDrawable().load(bitmap);
                // The bitmap is already in memory, so the disk cache is skipped for both reading
                // and writing.
                DiskCacheStrategy diskCacheStrategy = DiskCacheStrategy.NONE;
                requestBuilder.apply(new RequestOptions().diskCacheStrategy(diskCacheStrategy)).into(imageView);
                return;
        }
    }

    public TaskRunnable(int type, Object target, Object argument) {
        this.type = type;
        this.target = target;
        this.argument = argument;
    }
}
