/*
 * Creates a WipeUnusedPhotoFilesWorker from only the context and parameters that WorkManager
 * supplies, with no injected dependencies. Each create() call returns a new worker.
 */
package app.injection;

import android.content.Context;

import androidx.hilt.work.WorkerAssistedFactory;
import androidx.work.ListenableWorker;
import androidx.work.WorkerParameters;

import com.ixbetra.engineer.domain.repository.worker.WipeUnusedPhotoFilesWorker;

public final class WipeUnusedPhotoFilesWorkerFactory implements WorkerAssistedFactory<ListenableWorker> {
    @Override
    public final ListenableWorker create(Context context, WorkerParameters workerParameters) {
        return new WipeUnusedPhotoFilesWorker(context, workerParameters);
    }
}
