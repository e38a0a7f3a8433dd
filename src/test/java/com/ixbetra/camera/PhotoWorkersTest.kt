/*
 * Runs the photo workers one attempt at a time, each built by the app's own WorkManager factory,
 * against the test server. Upload attempts get an explicit attempt count, so the retry cut-off can
 * be checked without waiting on backoff. The tests also check what happens to the photo file after
 * each outcome.
 */
package com.ixbetra.camera

import android.graphics.Bitmap
import androidx.core.net.toUri
import androidx.work.Configuration
import androidx.work.ListenableWorker
import androidx.work.ListenableWorker.Result
import androidx.work.WorkerParameters
import androidx.work.impl.WorkManagerImpl
import androidx.work.impl.utils.WorkForegroundUpdater
import androidx.work.impl.utils.WorkProgressUpdater
import androidx.work.workDataOf
import com.ixbetra.engineer.domain.repository.worker.UploadVisualCheckPhotoWorker
import com.ixbetra.engineer.domain.repository.worker.WipeUnusedPhotoFilesWorker
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.annotation.GraphicsMode
import testing.FleetTest
import java.io.File
import java.util.UUID
import java.util.concurrent.TimeUnit

/** Jobs 24 and 25: the photo workers as the app's worker factory builds them, and their rules. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class PhotoWorkersTest : FleetTest() {

    /**
     * Passed as QUALIFYING_ID and expected back unchanged in the upload.
     */
    private val side = "c51d6f40-be18-11eb-80c0-000c29602471"

    /** Builds the worker through the app's WorkManager configuration and runs one attempt (0 = the first). */
    private fun run(worker: Class<out ListenableWorker>, attempt: Int = 0, photo: File? = null): Result {
        val config = (context as Configuration.Provider).workManagerConfiguration
        val work = WorkManagerImpl.getInstance(context)
        // The same CAR_ID, TIME and QUALIFYING_ID go into every attempt; only IMG_URI and the
        // attempt count change.
        val input = workDataOf("CAR_ID" to "car-1", "QUALIFYING_ID" to side,
            "IMG_URI" to photo?.toUri()?.toString(), "DESC" to "", "TIME" to 1000L)
        // The attempt number is passed as the run attempt count the worker sees.
        val params = WorkerParameters(UUID.randomUUID(), input, emptyList(), WorkerParameters.RuntimeExtras(), attempt,
            config.executor, work.workTaskExecutor, config.workerFactory,
            WorkProgressUpdater(work.workDatabase, work.workTaskExecutor),
            WorkForegroundUpdater(work.workDatabase, work.processor, work.workTaskExecutor))
        // The class check fails if the factory returns a different worker.
        val built = config.workerFactory.createWorkerWithDefaultFallback(context, worker.name, params)!!
        assertEquals(worker, built.javaClass)
        return built.startWork().get(20, TimeUnit.SECONDS)
    }

    private fun upload(attempt: Int = 0, photo: File = photo()) = run(UploadVisualCheckPhotoWorker::class.java, attempt, photo)

    /**
     * Writes a real 64x48 JPEG under cacheDir/visual_chk, the folder the inspection keeps its
     * photos in.
     */
    private fun photo(name: String = "1000.jpg") = File(context.cacheDir, "visual_chk/$name").apply {
        parentFile!!.mkdirs()
        val bitmap = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).apply { eraseColor(-0x333334) }
        outputStream().use { bitmap.compress(Bitmap.CompressFormat.JPEG, 80, it) }
    }

    private val uploadPath = "/api/v2/cars/car-1/visual-inspection/"

    @Test
    fun uploadWorkerSendsThePhotoAndDeletesItsFile() {
        storeLogin(ENGINEER)
        val photo = photo()
        // Success must leave exactly one upload on the server, carrying the side id and non-empty
        // photo bytes, and must remove the file.
        assertEquals(Result.success(), upload(photo = photo))
        val sent = server.visualInspectionUploads("car-1").single()
        assertEquals(side, sent.qualifyingUuid())
        assertTrue(server.photo(sent.photo()).isNotEmpty())
        assertFalse(photo.exists())
    }

    @Test
    fun networkAndServerErrorsAreRetriedForTwelveAttemptsThenTheWorkFails() {
        val photo = photo()
        // Three 503 answers cover the three attempts below. Runs 0 and 11 ask for a retry, while
        // run 12 gives up but keeps the file. The count of 3 shows that each run sent exactly one
        // request.
        server.failNext(uploadPath, 503, 3)
        assertEquals(Result.retry(), upload(0, photo))
        assertEquals(Result.retry(), upload(11, photo))
        assertEquals(Result.failure(), upload(12, photo))
        assertTrue(photo.exists())
        assertEquals(3, server.requestCount(uploadPath))
        // With the server stopped the failure is a network one, and it is also retried.
        server.stop()
        assertEquals(Result.retry(), upload(0, photo))
        assertTrue(photo.exists())
    }

    @Test
    fun otherErrorsFailAtOnceAndDropThePhoto() {
        val photo = photo()
        // A 404 is final: the first run fails and the photo is deleted.
        server.failNext(uploadPath, 404, 1)
        assertEquals(Result.failure(), upload(0, photo))
        assertFalse(photo.exists())
        // A file that is not a picture fails without reaching the server, so the request count
        // stays at the single 404.
        val broken = File(photo.parentFile, "broken.jpg").apply { writeText("not a picture") }
        assertEquals(Result.failure(), upload(0, broken))
        assertFalse(broken.exists())
        assertEquals(1, server.requestCount(uploadPath))
    }

    @Test
    fun wipeWorkerDeletesOnlyPhotoFilesUnusedForAWeek() {
        // Eight days and six days sit on either side of the one-week limit.
        val old = System.currentTimeMillis() - TimeUnit.DAYS.toMillis(8)
        val recent = System.currentTimeMillis() - TimeUnit.DAYS.toMillis(6)
        fun file(path: String, modified: Long) = File(context.cacheDir, path).apply {
            parentFile!!.mkdirs(); writeText("x"); setLastModified(modified)
        }
        val gone = listOf(file("lost.jpg", old), file("visual_chk/lost.jpg", old))
        // Kept are a recent jpg, non-jpg files of any age and a directory named like a jpg.
        // Removed are old jpgs at the top of cacheDir and inside visual_chk.
        val kept = listOf(file("visual_chk/new.jpg", recent), file("notes.txt", old), file("visual_chk/old.png", old),
            File(context.cacheDir, "old.jpg").apply { mkdirs(); setLastModified(old) })
        assertEquals(Result.success(), run(WipeUnusedPhotoFilesWorker::class.java))
        assertTrue(gone.none { it.exists() })
        assertTrue(kept.all { it.exists() })
    }
}
