package app.network

import java.net.URI

/**
 * Where the servers are. A URL is used as given unless the system property "fleet.server" is set
 * (for example to the fleet server stand-in in stubs/server): then its path goes to that server.
 */
object ServerConfig {
    @JvmStatic
    fun url(url: String): String {
        val server = System.getProperty("fleet.server") ?: return url
        return server.trimEnd('/') + URI(url).rawPath
    }
}
