/*
 * Function interfaces a repository is built with: NetConfig makes the call, and the two handlers
 * hear its outcome. Data, answers and results are all typed Any, so receivers cast them to their
 * own types.
 */
package o4

/**
 * How a repository's request is made: [request] turns the data sent into the server's answer.
 */
fun interface NetConfig {
    suspend fun request(data: Any): Any?
}

/**
 * Told of each request that failed: the error, the data sent and the repository that sent it.
 */
fun interface ErrorHandler {
    fun onError(e: Throwable, data: Any, response: Any?, repository: Any)
}

/**
 * Told of each answer: the result, the data sent, whether the request may be sent again, and the
 * repository that sent it.
 */
fun interface SuccessHandler {
    fun onSuccess(result: Any?, data: Any, repeatable: Boolean, response: Any?, repository: Any)
}
