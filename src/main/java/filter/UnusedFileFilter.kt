/*
 * A FileFilter for cleanup work. Every file is checked against the same fixed now, so the age
 * limit does not shift during one listing.
 */
package filter

import androidx.work.ListenableWorker
import java.io.File
import java.io.FileFilter
import java.util.concurrent.TimeUnit

/**
 * The photo files nothing uses any more: JPEG files last changed more than [MAX_AGE_MS] before
 * [now]. An upload gives up well within that time. Nothing is accepted once the work is stopped.
 */
class UnusedFileFilter(private val worker: ListenableWorker, private val now: Long) : FileFilter {
    /**
     * A .jpg changed 8 days before now passes; one changed 6 days before is kept.
     */
    override fun accept(file: File): Boolean =
        !worker.isStopped && file.isFile && file.name.endsWith(".jpg") &&
            now - file.lastModified() > MAX_AGE_MS

    companion object {
        val MAX_AGE_MS = TimeUnit.DAYS.toMillis(7)
    }
}
