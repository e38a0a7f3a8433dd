/*
 * Starts loading the visual side and wheel repositories at creation, both on this ViewModel's
 * scope, and hands photo uploads to WorkManager so they outlive the screen. Each upload is a
 * unique one-time work request carrying the car id, qualifying id, image URI and capture time.
 */
package com.ixbetra.engineer.ui.viewmodels

import android.annotation.SuppressLint
import android.content.Context
import android.net.Uri
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import androidx.work.BackoffPolicy
import androidx.work.Constraints
import androidx.work.ExistingWorkPolicy
import androidx.work.NetworkType
import androidx.work.OneTimeWorkRequestBuilder
import androidx.work.WorkManager
import androidx.work.workDataOf
import api.DetailsApi
import com.ixbetra.core.domain.model.SimpleCar
import com.ixbetra.engineer.domain.repository.worker.UploadVisualCheckPhotoWorker
import java.util.concurrent.TimeUnit
import repository.WheelsRepository
import app.repository.VisualSideRepository

/**
 * A ViewModel for the visual inspection of a car and the upload of its photos
 */

@SuppressLint("StaticFieldLeak")
internal class VisualInspectionVm (
        private val api: DetailsApi,
        val context: Context
) : ViewModel() {

    val photoUploader = VisualSideRepository(
            api, viewModelScope, context
    )
    val wheelsRepository = WheelsRepository(
            api, viewModelScope, context
    )
    var car: SimpleCar? = null

    init {
        photoUploader.load(true)
        wheelsRepository.load(true)
    }

    /**
     * The upload waits for a non-roaming network and retries with exponential backoff from one
     * minute. DESC is always sent empty.
     */
    fun enqueueUpload(carID: String, time: Long, uri: Uri, qualifyingID: String) {
        val worker = OneTimeWorkRequestBuilder<UploadVisualCheckPhotoWorker>().setConstraints(
                Constraints.Builder().setRequiredNetworkType(NetworkType.NOT_ROAMING).build()
        ).setInputData(
                workDataOf(
                        "CAR_ID" to carID,
                        "QUALIFYING_ID" to qualifyingID,
                        "IMG_URI" to uri.toString(),
                        "DESC" to "",
                        "TIME" to time
                )
        ).setBackoffCriteria(BackoffPolicy.EXPONENTIAL, 1, TimeUnit.MINUTES).build()
        // The unique name joins qualifyingID, carID and time, so "q1", "c9" and 1700 give
        // "q1c91700". KEEP ignores a repeat while work with that name is pending or running.
        WorkManager.getInstance(context).beginUniqueWork(
                qualifyingID + carID + time,
                ExistingWorkPolicy.KEEP,
                worker
        ).enqueue()
    }
}
