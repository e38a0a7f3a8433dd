package com.ixbetra.engineer.ui.camera

import com.ixbetra.R
import com.ixbetra.core.ui.PaintView
import kotlinx.coroutines.delay

internal suspend fun DamageRepairCameraFr.awaitCapturedPhoto() {
    // Poll until the photo has been captured
    do {
        // Checks every 50 ms with no timeout.
        delay(50)
    } while (!photoCaptured.get())
    // A null bitmap means onPhotoCaptured is never called.
    capturedBitmap?.let { bitmap ->
        // Hand over a copy: the painted frozen preview if shown, else the captured bitmap
        val uploadCopy = if (hasFrozenPreview) {
            requireView().findViewById<PaintView>(R.id.freezedPreview)
                .imageBitmapCopy
        } else {
            // Mutable copy, so the receiver does not share the captured bitmap instance.
            bitmap.copy(bitmap.config, true)
        }
        onPhotoCaptured(uploadCopy)
    }
}
