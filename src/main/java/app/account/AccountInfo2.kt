package app.account

import android.content.Context
import android.content.SharedPreferences
import com.dalratra.dalratra.model.AccountInfo

/**
 * The logged-in cloud account: the login record and the cloud session cookie, kept in
 * SharedPreferences so they survive a restart.
 */
class AccountInfo2(context: Context) {
    private val prefs: SharedPreferences =
        context.getSharedPreferences("dalratraAccount", Context.MODE_PRIVATE)

    /** Stores the account from a login or register answer. */
    fun saveAccountInfo(info: AccountInfo?) {
        if (info == null) return
        prefs.edit()
            .putString("type", info.type)
            .putString("email", info.email)
            .putString("user_id", info.mUserId)
            .putString("mobile", info.mobile)
            .putString("nick", info.nick)
            .apply()
    }

    /** Forgets the account and its cloud cookie. */
    fun clearAccountInfo() {
        prefs.edit().clear().apply()
    }

    /** True once a login or register answer has been stored. */
    fun isLoggedIn(): Boolean = !getUserId().isNullOrEmpty()

    /** The account id, also the per-user part of cache paths. */
    fun getUserId(): String? = prefs.getString("user_id", null)

    /** "google", "facebook", "email_password" or "mobile_password". */
    fun getLoginType(): String? = prefs.getString("type", null)

    fun getEmail(): String? = prefs.getString("email", null)

    fun setEmail(email: String?) {
        prefs.edit().putString("email", email).apply()
    }

    /** The mobile number as "code-number". */
    fun getPhoneNumber(): String? = prefs.getString("mobile", null)

    fun setPhoneNumber(phoneNumber: String?) {
        prefs.edit().putString("mobile", phoneNumber).apply()
    }

    /** The nickname, shown for accounts without email or mobile. */
    fun getUserName(): String? = prefs.getString("nick", null)

    /** True while a cloud session cookie is stored. */
    fun hasSession(): Boolean = !getCookie().isNullOrEmpty()

    /** The cloud session cookie, "name=value". */
    fun getCookie(): String? = prefs.getString("cookie", null)

    fun setCookie(cookie: String?) {
        prefs.edit().putString("cookie", cookie).apply()
    }
}
