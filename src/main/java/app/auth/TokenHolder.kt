package app.auth

import kotlinx.coroutines.flow.MutableStateFlow

/**
 * Holds the token the requests are authorized with (AuthInterceptor reads it); Session is one.
 */
abstract class TokenHolder {
    @JvmField
    val token = MutableStateFlow<String?>(null)
}
