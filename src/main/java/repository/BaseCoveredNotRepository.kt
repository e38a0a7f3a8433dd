package repository

import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.whenStateAtLeast
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.launch
import o4.ErrorHandler
import o4.NetConfig
import o4.SuccessHandler
import p4.BaseNotRepository

abstract class BaseCoveredNotRepository<DataType : Any, Resp, T>(
    protected val owner: Fragment,
    errorHandler: ErrorHandler?,
    config: NetConfig?,
    successHandler: SuccessHandler?
) : BaseNotRepository<DataType, Resp, T>(
    owner.lifecycleScope,
    errorHandler,
    config,
    successHandler
) {

    //The request runs on the main thread only while the owner-lifecycle is at least STARTED
    //If the owner is destroyed first - then request dont happen
    final override fun sendRequestBase(data: DataType, repeatable: Boolean) {
        // Set before launching, so loading is already true while the block waits for STARTED.
        loading.value = true
        // Each job is kept in jobs rather than left fire-and-forget.
        jobs.add(
            scope.launch {
                // The block runs on the main dispatcher. It pauses while the lifecycle is below
                // STARTED.
                owner.lifecycle.whenStateAtLeast(Lifecycle.State.STARTED) {
                    sendRequest(data, repeatable)
                }
            }
        )
    }
}
