package app.config

/**
 * Addresses of the cloud server and of the router. Both come from a setting, the Java system
 * properties `app.server.host` (the cloud base URL, e.g. `http://127.0.0.1:18080/`) and
 * `app.router.host` (the router's host[:port], e.g. `127.0.0.1:18081`); the start command and the
 * tests set them. There is no default: reading an unset one throws.
 */
object AppConfig {
    /** URL of the router's plain-text system log. */
    val systemLog: String
        get() = "http://${getRouterHost()}/syslog"

    /** Base URL of the cloud account and mesh API. */
    fun getServerHost(): String = setting("app.server.host")

    /** A request whose URL contains this one went to the cloud server. */
    fun getServerUrl(): String = getServerHost()

    /** host[:port] of the router's local API. */
    fun getRouterHost(): String = setting("app.router.host")

    /** URL of the router's JSON API. */
    fun getApiUrl(): String = "http://${getRouterHost()}/app"

    /** URL of the router's web admin page. */
    fun getUrl(): String = "http://${getRouterHost()}/"

    private fun setting(key: String): String =
        checkNotNull(System.getProperty(key)) { "system property $key is not set" }
}
