package ui.camera

import app.preview.SingleCaptureCallback

/**
 * Whether the analyzer is to turn its next frame into the captured picture.
 */
var SingleCaptureCallback.pending: Boolean
    get() = captureRequested
    set(value) {
        captureRequested = value
    }
