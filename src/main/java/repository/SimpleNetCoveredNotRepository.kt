/*
 * Runs a request through the lifecycle-gated base repository and reports either its result or its
 * error on the main thread. The response type serves unchanged as the result type.
 */
package repository

import androidx.fragment.app.Fragment
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import o4.ErrorHandler
import o4.NetConfig
import o4.SuccessHandler
import java.util.concurrent.CancellationException

class SimpleNetCoveredNotRepository<DataType : Any, Resp>(
    owner: Fragment,
    errorHandler: ErrorHandler?,
    config: NetConfig?,
    successHandler: SuccessHandler?
) : BaseCoveredNotRepository<DataType, Resp, Resp>(
    owner, errorHandler, config, successHandler
) {
    override suspend fun sendRequest(data: DataType, repeatable: Boolean) {
        val result = try {
            request(data)
        } catch (e: Exception) {
            // Cancellation is rethrown so that the coroutine ends instead of the cancellation
            // being reported as a request error.
            if (e is CancellationException) throw e
            withContext(Dispatchers.Main) {
                notifyError(e, data, null, this@SimpleNetCoveredNotRepository)
            }
            // Returning here after reporting the error means notifySuccess is never reached for a
            // failed request.
            return
        }
        withContext(Dispatchers.Main) {
            notifySuccess(result, data, repeatable, null, this@SimpleNetCoveredNotRepository)
        }
    }
}
