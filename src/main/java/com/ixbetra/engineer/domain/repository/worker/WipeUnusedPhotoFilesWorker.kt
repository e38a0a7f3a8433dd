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
        // Only files the filter accepts at this moment are removed, not the whole cache.
        wipeDirectory(appContext.cacheDir)
        val vCheckDir = File(appContext.cacheDir, "visual_chk")
        vCheckDir.mkdir()
        // The lambda throws IOException itself, so a missing directory fails the work with that
        // instead of IllegalStateException.
        check(vCheckDir.exists()) { throw IOException("can't create dir visual_chk") }

        wipeDirectory(vCheckDir)
        return Result.success()
    }

    private fun wipeDirectory(f: File) : Result.Success {
        val curTime = System.currentTimeMillis()
        // listFiles returns null for an unreadable directory, which then deletes nothing; failed
        // deletes are ignored.
        val files = f.listFiles(UnusedFileFilter(this, curTime))
        files?.forEach {
            it.delete()
        }
        return Result.Success()
    }
}
