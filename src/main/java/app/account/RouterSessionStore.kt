package app.account

import android.content.Context

/**
 * The router login cookie ("name=value"), sent with every request to the router.
 */
class RouterSessionStore(context: Context) {
    private val prefs = context.getSharedPreferences("dalratraRouterSession", Context.MODE_PRIVATE)

    /** True while a router cookie is stored. */
    fun hasSession(context: Context?): Boolean = !getCookie(context).isNullOrEmpty()

    fun getCookie(context: Context?): String? = prefs.getString("cookie", null)

    fun setCookie(context: Context?, cookie: String?) {
        prefs.edit().putString("cookie", cookie).apply()
    }

    /** Forgets the router cookie. */
    fun clear(context: Context?) {
        prefs.edit().remove("cookie").apply()
    }
}
