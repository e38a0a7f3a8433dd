package app.injection;

import android.content.Context;

import androidx.work.ListenableWorker;
import androidx.work.WorkerParameters;

import com.ixbetra.engineer.domain.repository.worker.WipeUnusedPhotoFilesWorker;

public final class WipeUnusedPhotoFilesWorkerFactory implements v1.b_2 {
    @Override
    public final ListenableWorker a(Context context, WorkerParameters workerParameters) {
        return new WipeUnusedPhotoFilesWorker(context, workerParameters);
    }
}
