package app.config

/** The push SDK's app key and secret: placeholders, as no real key is kept in the code. */
object BuildInfo {
    /** The push SDK app key. */
    fun getBuildId(): String = "mob-app-key"

    /** The push SDK app secret. */
    fun getDigest(): String = "mob-app-secret"
}
