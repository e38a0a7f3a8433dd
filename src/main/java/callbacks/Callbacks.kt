package callbacks

/**
 * Fetches the result of a key and hands it to the success or failure callback.
 */
interface Fetcher<Key> {
    suspend fun fetch(key: Key, force: Boolean, retry: Boolean)
}

interface SuccessCallback<Key, Result> {
    suspend fun onSuccess(result: Result, action: Boolean, initial: Key?)
}

/**
 * Returns false when the failure was dropped because a newer key is on its way.
 */
interface FailureCallback<Key, Result> {
    suspend fun onFailure(exception: Exception, initial: Key?): Boolean
}
