/*
 * Deletes the files that UnusedFileFilter picks for the current time from the cache directory and
 * from its visual_chk subdirectory, creating that subdirectory if it is missing.
 */
package com.ixbetra.engineer.domain.repository.worker

import android.content.Context
import androidx.work.CoroutineWorker
import androidx.work.WorkerParameters
import filter.UnusedFileFilter
import java.io.File
import java.io.IOException

class WipeUnusedPhotoFilesWorker(
    private val appContext: Context,
    args: WorkerParameters
) : CoroutineWorker(appContext, args) {

    override suspend fun doWork(): Result {
        wipeDirectory(appContext.cacheDir)
        val visualCheckDir = File(appContext.cacheDir, "visual_chk")
        visualCheckDir.mkdir()
        // mkdir returns false when the directory already exists, so existence is checked instead;
        // the lambda throws the IOException itself.
        check(visualCheckDir.exists()) { throw IOException("can't create dir visual_chk") }

        wipeDirectory(visualCheckDir)
        return Result.success()
    }

    private fun wipeDirectory(dir: File) : Result.Success {
        val now = System.currentTimeMillis()
        val files = dir.listFiles(UnusedFileFilter(this, now))
        // listFiles returns null for a directory it cannot read, and then nothing is deleted.
        files?.forEach {
            it.delete()
        }
        return Result.Success()
    }
}
