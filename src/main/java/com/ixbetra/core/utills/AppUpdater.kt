/*
 * Lifecycle observer that runs in-app updates through the Play Core AppUpdateManager for an
 * authorized activity. Callers pass update info to onUpdateInfo, which starts a flexible download,
 * and onResume restarts an immediate flow that is already in progress. One install-state listener
 * is registered in onStart, in each startUpdate call and unregistered in onStop. When a download
 * finishes it shows an indefinite snackbar whose action installs the update.
 */
package com.ixbetra.core.utills

import android.app.Activity
import android.content.IntentSender
import androidx.core.content.res.ResourcesCompat
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import app.auth.AuthorizedActivity
import com.google.android.material.snackbar.Snackbar
import com.google.android.play.core.appupdate.AppUpdateInfo
import com.google.android.play.core.appupdate.AppUpdateManagerFactory
import com.google.android.play.core.install.InstallStateUpdatedListener
import com.google.android.play.core.install.model.InstallStatus
import com.google.android.play.core.install.model.UpdateAvailability
import com.google.android.play.core.install.model.AppUpdateType
import com.ixbetra.R

class AppUpdater(activity: AuthorizedActivity) : DefaultLifecycleObserver {

    private val activity: Activity = activity
    /**
     * Request code under which the update flow's result comes back to the activity.
     */
    private var requestCode = 80912894
    private val updateStatus = -1
    val appUpdateManager = AppUpdateManagerFactory.create(activity)
    /**
     * Being lazy, this holds a single listener instance, so the register and unregister calls all
     * receive the same object.
     */
    private val installStateListener: InstallStateUpdatedListener by lazy {
        InstallStateUpdatedListener { state ->
            if (state.installStatus() == InstallStatus.DOWNLOADED) {
                Snackbar.make(
                    this.activity.findViewById(rootViewId),
                    "an update has been downloaded",
                    Snackbar.LENGTH_INDEFINITE
                )
                    .setAction("complete") {
                        // Installs the downloaded update, which restarts the app.
                        appUpdateManager.completeUpdate()
                    }
                    .setActionTextColor(
                        ResourcesCompat.getColor(
                            this.activity.resources,
                            installColor,
                            null
                        )
                    )
                    .show()
            }
        }
    }
    private var installColor = R.color.install_color
    private var rootViewId = android.R.id.content

    override fun onPause(owner: LifecycleOwner) {
    }

    override fun onResume(owner: LifecycleOwner) {

        // Resumes an immediate update that was already started
        appUpdateManager.appUpdateInfo.addOnSuccessListener { appUpdateInfo ->
            if (appUpdateInfo.updateAvailability() == UpdateAvailability.DEVELOPER_TRIGGERED_UPDATE_IN_PROGRESS)
                startUpdate(appUpdateInfo, AppUpdateType.IMMEDIATE)
        }
    }

    override fun onStart(owner: LifecycleOwner) {
        appUpdateManager.registerListener(installStateListener)
    }

    override fun onStop(owner: LifecycleOwner) {
        appUpdateManager.unregisterListener(installStateListener)
    }

    override fun onDestroy(owner: LifecycleOwner) {

    }

    /**
     * Offers an available update as a flexible download; the snackbar completes it.
     */
    fun onUpdateInfo(appUpdateInfo: AppUpdateInfo) {
        // Both checks must pass: an update can be available without flexible updates being
        // allowed, and then nothing starts.
        if (appUpdateInfo.updateAvailability() == UpdateAvailability.UPDATE_AVAILABLE &&
            appUpdateInfo.isUpdateTypeAllowed(AppUpdateType.FLEXIBLE)
        )
            startUpdate(appUpdateInfo, AppUpdateType.FLEXIBLE)
    }

    private fun startUpdate(appUpdateInfo: AppUpdateInfo, updateType: Int) {
        // Registering here as well means the DOWNLOADED state still reaches the snackbar if this
        // runs before onStart has registered the listener.
        appUpdateManager.registerListener(installStateListener)
        try {
            appUpdateManager.startUpdateFlowForResult(
                appUpdateInfo,
                updateType,
                activity,
                requestCode
            )
        } catch (e: IntentSender.SendIntentException) {
            // A failed launch of the update intent is only printed, with no retry and no message
            // to the user.
            e.printStackTrace()
        }
    }
}
