package app.session

import android.content.Context
import app.auth.TokenHolder
import app.storage.KeyStore
import com.ixbetra.auth.core.data.api.dto.AuthResponce
import kotlinx.coroutines.flow.StateFlow

/**
 * The logged-in user: the token and role stored in the "spUser" preferences. [state] (also
 * [flow] and [keys]) holds the token and is null while logged out; AuthInterceptor sends the token
 * and FcmManager follows it.
 */
class Session(val context: Context) : TokenHolder(), KeyStore {
    @JvmField
    var role: String? = null

    val state: StateFlow<String?> get() = token
    val flow: StateFlow<String?> get() = token
    override val keys: StateFlow<String?> get() = token

    /**
     * Stores the answer of a login, or with null logs out. The role is set before the token, so a
     * collector of [state] reads the new role.
     */
    fun setAuth(auth: AuthResponce?) {
        val preferences = context.getSharedPreferences("spUser", Context.MODE_PRIVATE).edit()
        if (auth == null) {
            preferences.clear()
        } else {
            preferences.putString("role", auth.role).putString("token", auth.token)
        }
        preferences.apply()
        role = auth?.role
        token.value = auth?.token
    }
}
