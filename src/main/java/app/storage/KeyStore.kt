package app.storage

import kotlinx.coroutines.flow.Flow

/**
 * What FcmManager follows: [keys] is null while logged out. Session is one.
 */
interface KeyStore {
    val keys: Flow<String?>
}
