/*
 * Adapts camera capture callbacks onto a future completer: a cancelled capture fails it with
 * OperationCanceledException("Camera is closed"), a failed capture fails it with a
 * CameraControlException wrapping the failure, and a completed capture completes it with the
 * capture result itself, where CompleterStateCallback completes with null.
 */
package app.work;

import androidx.camera.core.CameraControl;
import androidx.camera.core.impl.CameraCaptureCallback;
import androidx.camera.core.impl.CameraCaptureFailure;
import androidx.camera.core.impl.CameraCaptureResult;
import androidx.camera.core.impl.CameraControlInternal;
import androidx.concurrent.futures.CallbackToFutureAdapter;

public final class ClosedCallbackAdapter extends CameraCaptureCallback {
    // Never assigned a value, so the callbacks below do nothing.
    public final CallbackToFutureAdapter.Completer completer;

    public ClosedCallbackAdapter() {
        super();
        this.completer = null;
    }

    @Override
    public final void onCaptureCancelled(int captureConfigId) {
        // Each callback copies the field to a local and skips all work when it is null, so no
        // callback throws for a missing completer.
        CallbackToFutureAdapter.Completer completer = this.completer;
        if (completer != null) {
            completer.setException(new CameraControl.OperationCanceledException("Camera is closed"));
        }
    }

    @Override
    public final void onCaptureFailed(int captureConfigId, CameraCaptureFailure failure) {
        CallbackToFutureAdapter.Completer completer = this.completer;
        if (completer != null) {
            completer.setException(new CameraControlInternal.CameraControlException(failure));
        }
    }

    @Override
    public final void onCaptureCompleted(int captureConfigId, CameraCaptureResult result) {
        CallbackToFutureAdapter.Completer completer = this.completer;
        if (completer != null) {
            completer.set(result);
        }
    }
}
