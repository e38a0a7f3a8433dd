/*
 * Base of repositories that send one-off requests. A subclass starts sendRequest in scope from
 * sendRequestBase, gets the answer through request, and ends by calling notifySuccess or
 * notifyError. Both clear loading before telling the handler, so a handler that reads loading sees
 * false.
 */
package p4

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import o4.ErrorHandler
import o4.NetConfig
import o4.SuccessHandler

/**
 * A repository of single requests: [sendRequestBase] starts one in [scope], [request] makes it as
 * the config says, and the handlers hear how it ended.
 */
abstract class BaseNotRepository<DataType : Any, Resp, T>(
    protected val scope: CoroutineScope,
    private val errorHandler: ErrorHandler?,
    private val config: NetConfig?,
    private val successHandler: SuccessHandler?
) {
    /**
     * True from the start of a request until its handler has been told.
     */
    val loading = MutableStateFlow(false)

    /**
     * The jobs of the requests sent.
     */
    protected val jobs = mutableListOf<Job>()

    abstract fun sendRequestBase(data: DataType, repeatable: Boolean)

    abstract suspend fun sendRequest(data: DataType, repeatable: Boolean)

    @Suppress("UNCHECKED_CAST")
    protected suspend fun request(data: DataType): Resp = config!!.request(data) as Resp

    protected fun notifyError(e: Throwable, data: DataType, response: Resp?, repository: BaseNotRepository<DataType, Resp, T>) {
        loading.value = false
        errorHandler?.onError(e, data, response, repository)
    }

    protected fun notifySuccess(result: T, data: DataType, repeatable: Boolean, response: Resp?, repository: BaseNotRepository<DataType, Resp, T>) {
        loading.value = false
        successHandler?.onSuccess(result, data, repeatable, response, repository)
    }
}
