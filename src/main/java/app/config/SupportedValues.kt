package app.config

/** Values this build of the app supports. */
object SupportedValues {
    /** ISO language codes of the app's strings; the first is the fallback locale. */
    fun getLanguages(): List<String> = listOf("en")

    /** Product models offered when adding a router. */
    fun getModels(): List<String> = listOf("M2", "M6A")
}
