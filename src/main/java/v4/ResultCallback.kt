/*
 * Decides whether a keyed request goes out. request() counts it as running and calls
 * sendRequestBase, and subclasses must call markProcessed when each answer arrives. Otherwise the
 * running count never drops and repeats of the last key stay blocked.
 */
package v4

/**
 * Request bookkeeping of a remote resource: the most recent key, and whether it is still running or
 * cooling down ([pagingDelay] ms after it was processed), so the same key is not asked for again
 * meanwhile unless forced.
 */
abstract class ResultCallback<D, K : Any>(private val pagingDelay: Int?) {
    var recentRequest: K? = null
    var inCooldown = false
    private var cooldownEnd = 0L
    private var running = 0

    abstract fun sendRequestBase(key: K, forceRequest: Boolean)

    abstract fun onErrorCallBack(e: Exception)

    fun request(key: K, forceRequest: Boolean) {
        // Example: with pagingDelay 500 and the last key answered at t=1000, cooldownEnd becomes
        // 1500. Asking for the same key again at 1200 is dropped, while at 1600 it goes out. A
        // different key always goes out.
        val busy = running > 0 || inCooldown && System.currentTimeMillis() < cooldownEnd
        if (!forceRequest && busy && key == recentRequest) return
        recentRequest = key
        running++
        sendRequestBase(key, forceRequest)
    }

    /**
     * Marks a request as answered; true while other requests are still running.
     */
    open fun markProcessed(processedKey: K): Boolean {
        running = maxOf(running - 1, 0)
        if (processedKey == recentRequest) {
            inCooldown = true
            cooldownEnd = System.currentTimeMillis() + (pagingDelay ?: 0)
        }
        return running > 0
    }
}
