/*
 * Application that gives WorkManager its configuration, so workers are built by the injected
 * worker factory.
 */
package com.ixbetra

import androidx.work.Configuration
import app.injection.InjectedApplication
import androidx.work.WorkerFactory
import javax.inject.Inject

class App : InjectedApplication(), Configuration.Provider {

    @Inject
    lateinit var workerFactory: WorkerFactory

    override fun getWorkManagerConfiguration() =
        Configuration.Builder()
            .setWorkerFactory(workerFactory)
            .build()
}
