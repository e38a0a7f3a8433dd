package com.ixbetra.engineer.ui.camera

import kotlinx.coroutines.CoroutineScope
import kotlin.coroutines.Continuation

/**
 * The damage camera's two waits as the blocks it launches, by the names the screen gives them:
 * [awaitPhotoReady] freezes the capture for drawing, [awaitCapturedPhoto] hands it over. The
 * launch brings its own completion, so the one given is null and not used.
 */
@Suppress("UNUSED_PARAMETER")
internal fun PhotoReadyPollCoroutine(fragment: DamageRepairCameraFr, completion: Continuation<Unit>?): suspend CoroutineScope.() -> Unit =
    { fragment.awaitPhotoReady() }

@Suppress("UNUSED_PARAMETER")
internal fun CapturePhotoCoroutine(fragment: DamageRepairCameraFr, completion: Continuation<Unit>?): suspend CoroutineScope.() -> Unit =
    { fragment.awaitCapturedPhoto() }
