/*
 * Background WorkManager job that decodes a saved visual-check photo, compresses it and uploads it
 * with the car, qualifying and photo ids taken from the work input. The local file is deleted
 * after a successful upload and after errors other than network and 5xx failures. Those two kinds
 * of failure are retried through handleFailure. Cancellation is always rethrown so WorkManager can
 * stop the coroutine.
 */
package com.ixbetra.engineer.domain.repository.worker

import android.content.Context
import android.graphics.BitmapFactory
import androidx.work.CoroutineWorker
import androidx.work.WorkerParameters
import api.EngineerApi
import com.google.firebase.crashlytics.FirebaseCrashlytics
import retrofit2.HttpException
import utils.optimize
import utils.photoFile
import utils.photoUuid
import java.io.IOException
import java.util.concurrent.CancellationException

class UploadVisualCheckPhotoWorker(
    appContext: Context,
    private val params: WorkerParameters,
    private val api: EngineerApi
) : CoroutineWorker(appContext, params) {

    override suspend fun doWork(): Result {
        val photoFile = params.photoFile()
        val decodedBitmap = photoFile?.let { BitmapFactory.decodeFile(it.absolutePath) }
        // A missing file or an image that cannot be decoded will not succeed on a later run
        // either, so the work fails at once instead of retrying.
        if (decodedBitmap == null) {
            FirebaseCrashlytics.getInstance().log("e#31 ")
            params.photoFile()?.delete()
            return Result.failure()
        }

        return try {

            val optimizedImage = try {
                decodedBitmap.optimize(100)
            } catch (ex: Exception) {
                if (ex is CancellationException) throw ex
                params.photoFile()?.delete()
                FirebaseCrashlytics.getInstance().recordException(ex)
                return Result.failure()
            }

            // If CAR_ID or QUALIFYING_ID is missing, this line throws; the outer catch then
            // records the error, deletes the photo and fails the work.
            val carId = params.inputData.getString("CAR_ID")!!
            val qualifyingId = params.inputData.getString("QUALIFYING_ID")!!
            val photoUuid = params.photoUuid()
            val description = params.inputData.getString("DESC") ?: ""

            api.uploadVisualCheckPhoto(
                carId, qualifyingId, photoUuid,
                description, optimizedImage.data
            )

            params.photoFile()?.delete()

            Result.success()
        } catch (ex: Exception) {
            handleFailure(ex)
        }
    }

    // Network and server errors are retried, anything else fails the work
    private suspend fun handleFailure(ex: Exception): Result {
        return if (ex is CancellationException)
            throw ex
        else if (ex is IOException || (ex is HttpException && ex.code() in 500..599)) {

            // runAttemptCount starts at 0, so this allows 12 retries. On the 13th run the work
            // fails and the photo file is left in place.
            if (params.runAttemptCount >= 12) {
                FirebaseCrashlytics.getInstance().log("w#33 " + params.inputData.getString("CAR_ID") + " " + params.inputData.getString("QUALIFYING_ID") + " " + params.photoUuid())
                return Result.failure()
            }
            Result.retry()

        } else {
            FirebaseCrashlytics.getInstance().recordException(ex)
            params.photoFile()?.delete()
            Result.failure()
        }
    }
}
