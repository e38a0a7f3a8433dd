/*
 * Runs collectDelayedError only while the fragment is at least started, pausing it otherwise.
 */
package com.ixbetra.engineer.ui

import android.content.Context
import androidx.lifecycle.whenStarted
import app.repository.MaintenanceCarsRepository

internal suspend fun CarParkFr.collectNetworkErrors(
    repo: MaintenanceCarsRepository,
    c: Context
) {
    whenStarted { collectDelayedError(repo, c) }
}
