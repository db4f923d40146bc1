package iperf

import app.config.AppConfig

/**
 * iperf3 client command lines for the speed test, without the program name. TestFragment splits
 * them on single spaces into argv. The target is the router host from AppConfig.
 */
object IperfCommands {
    private const val PORT = 5201

    /** The common client arguments followed by [extra]. */
    private fun client(extra: String): String =
        "-c " + AppConfig.getRouterHost().substringBefore(':') + " -p " + PORT + " -t 5 -i 1 -J" + extra

    /** Phone to router. */
    @JvmStatic
    fun UPLOAD_SPEED(): String = client("")

    /** Phone to router on a Wi-Fi 6 router: more parallel streams. */
    @JvmStatic
    fun UPLOAD_SPEED_WIFI6(): String = client(" -P 4")

    /** Router to phone (reverse mode). */
    @JvmStatic
    fun DOWNLOAD_SPEED(): String = client(" -R")

    /** Router to phone on a Wi-Fi 6 router. */
    @JvmStatic
    fun DOWNLOAD_SPEED_WIFI6(): String = client(" -R -P 4")
}
