package activity

import app.auth.AuthorizedActivity

/**
 * An authorized screen that names its layout by [layoutId].
 */
abstract class BaseActivity : AuthorizedActivity() {
    abstract val layoutId: Int

    override fun getLayoutResId(): Int = layoutId
}
