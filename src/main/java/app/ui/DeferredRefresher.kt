package app.ui

/**
 * A refresh to be run later: whoever holds it posts an ActionRunnable with it as the target, and
 * the runnable's default case calls [refresh].
 */
class DeferredRefresher(private val onRefresh: () -> Unit) {
    fun refresh() = onRefresh()
}
