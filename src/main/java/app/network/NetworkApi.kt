package app.network

/**
 * AuthApi under the name FcmManager sends the push key through.
 */
typealias NetworkApi = AuthApi
