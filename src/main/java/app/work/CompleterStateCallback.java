package app.work;

import androidx.camera.core.CameraControl;
import androidx.camera.core.impl.CameraCaptureCallback;
import androidx.camera.core.impl.CameraCaptureFailure;
import androidx.camera.core.impl.CameraCaptureResult;
import androidx.camera.core.impl.CameraControlInternal;
import androidx.concurrent.futures.CallbackToFutureAdapter;

/**
 * Ties camera callbacks to a completer. A closed camera and c() fail it. b() completes it with
 * null, so the capture result is not passed on (c() is onCaptureFailed, b() onCaptureCompleted).
 */
public final class CompleterStateCallback extends CameraCaptureCallback {
    public final CallbackToFutureAdapter.Completer completer;

    public CompleterStateCallback(CallbackToFutureAdapter.Completer completer) {
        super();
        this.completer = completer;
    }

    @Override
    public final void onCaptureCancelled(int captureConfigId) {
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
            completer.set(null);
        }
    }
}
