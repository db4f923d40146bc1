package app.manager

/**
 * Whether a router offers a feature ("IPv6", "WPS", "OpenVPN", "wpa3", …). The per-model feature
 * table is not part of the app's code, so every feature counts as supported on every router.
 */
object FeatureCheck {
    /** True when the router with this serial supports the named feature. */
    @Suppress("UNUSED_PARAMETER")
    fun isSupported(sn: String?, feature: String?): Boolean = true
}
