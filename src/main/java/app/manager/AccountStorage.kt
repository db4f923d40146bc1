package app.manager

import android.content.Context
import android.content.SharedPreferences

/**
 * A string store on SharedPreferences: the last login (keyCountryCode, keyPhoneNumber, keyEmail)
 * and cached lists. The name selects the preferences file.
 */
class AccountStorage private constructor(context: Context, name: String) {
    private val prefs: SharedPreferences =
        context.applicationContext.getSharedPreferences(name, Context.MODE_PRIVATE)

    /** The value stored under key, or null. */
    fun get(key: String): String? = prefs.getString(key, null)

    /** Stores value under key. */
    fun put(key: String, value: String?) {
        prefs.edit().putString(key, value).apply()
    }

    /** Removes every value of this store. */
    fun clear() {
        prefs.edit().clear().apply()
    }

    companion object {
        /** The store named name, "dalratraAccountStorage" by default. */
        @JvmOverloads
        fun getInstance(context: Context, name: String = "dalratraAccountStorage"): AccountStorage =
            AccountStorage(context, name)
    }
}
