package network

/**
 * Held by AuthActivity for the login screens; nothing reads it yet.
 */
class NetworkHelper
