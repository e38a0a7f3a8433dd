package com.ixbetra

import androidx.work.Configuration
import app.injection.InjectedApplication
import javax.inject.Inject
import worker.WorkerFactory

class App : InjectedApplication(), Configuration.Provider {

    @Inject
    lateinit var workerFactory: WorkerFactory

    /**
     * workerFactory must be injected before WorkManager first asks for this configuration.
     */
    override fun getWorkManagerConfiguration() =
        Configuration.Builder()
            .setWorkerFactory(workerFactory)
            .build()
}
