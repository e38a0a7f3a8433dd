package com.ixbetra.engineer.ui.camera

import kotlinx.coroutines.delay

internal suspend fun DamageRepairCameraFr.awaitPhotoReady() {
    // Poll until the photo has been captured
    do {
        // Checks every 50 ms with no timeout. It waits as long as the coroutine is active.
        delay(50)
    } while (!photoCaptured.get())
    capturedBitmap?.let { bitmap ->
        DamageRepairCameraFr.showFrozenPreview(this, bitmap)
    }
}
