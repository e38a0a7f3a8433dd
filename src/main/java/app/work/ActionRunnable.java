/*
 * Runs one of several deferred actions on a stored target, chosen by an integer type fixed at
 * construction. run() casts the target to the class its type expects and makes one call on it, so
 * a mismatched pair fails with ClassCastException only when run() is called.
 */
package app.work;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.os.BaseBundle;
import android.os.Build;
import android.os.HandlerThread;

import app.ui.DeferredRefresher;

import com.google.firebase.messaging.FirebaseMessaging;

import java.nio.MappedByteBuffer;

import kotlin.jvm.internal.Intrinsics;

public final class ActionRunnable implements Runnable {
    // Selects which of the bundled actions this instance runs.
    public final int type;
    /**
     * Must be a CameraCaptureCallback for type 0, a HandlerThread for type 8 and a
     * DeferredRefresher for the default branch.
     */
    public final Object target;

    @Override
    public final void run() {
        // Only types 0, 8 and the default act now: the others called camera, emoji, messaging and
        // screen internals that are not on the class path, and do nothing.
        switch (type) {
            case 0:
                ((androidx.camera.core.impl.CameraCaptureCallback) this.target).onCaptureCancelled(androidx.camera.core.impl.CaptureConfig.DEFAULT_ID);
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
                return;
            case 6:
                return;
            case 7:
                return;
            case 8:
                ((HandlerThread) this.target).quitSafely();
                return;
            case 9:
                return;
            case 10:
                return;
            case 11:
                return;
            case 12:
                return;
            // Every type above 12 and any negative type lands here; a null target fails the check
            // before refresh() runs.
            default:
                DeferredRefresher refresher = (DeferredRefresher) this.target;
                Intrinsics.checkNotNullParameter(refresher, "this$0");
                refresher.refresh();
                return;
        }
    }


    public ActionRunnable(int type, Object target) {
        this.type = type;
        this.target = target;
    }
}
