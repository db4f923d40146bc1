/*
 * Login and registration go through the shared Server, with the caller's listener wrapped so that
 * a successful response first saves its account info and then reports success. One lazily built
 * instance, held in the companion, owns an account store and a router-session store, both created
 * from the application context. Both calls return the Volley request so the caller can cancel it.
 */
package app.account

import android.app.Application
import android.content.Context
import com.dalratra.dalratra.DalratraApplication
import com.dalratra.dalratra.model.response.LoginResponse
import com.dalratra.dalratra.net.ErrorPrompt
import com.dalratra.dalratra.net.GsonObjectRequest
import com.dalratra.dalratra.net.Server
import com.dalratra.dalratra.net.VolleyListener

/**
 * Account + Session API
 */
class AccountApi private constructor(private val context: Context) {
    val accountStore: AccountInfo2
    val sessionStore: RouterSessionStore

    init {
        accountStore = AccountInfo2(context)
        sessionStore = RouterSessionStore(context)
    }

    fun userLogin2(
        type: String,
        account: String,
        password: String,
        uid: String,
        token: String,
        tokenExpire: String,
        listener: VolleyListener<String>
    ): GsonObjectRequest<*> {
        // The wrapper runs before the caller's listener, so by the time onSuccess reaches the
        // caller the account store already holds the new account.
        return Server.getInstance().userLogin(
            type, account, password, uid, token, tokenExpire, LoginListener(listener)
        ) as GsonObjectRequest<*>
    }

    fun userRegister2(
        type: String,
        account: String,
        password: String,
        pin: String,
        sign: String,
        listener: VolleyListener<String>
    ): GsonObjectRequest<*> {
        return Server.getInstance().userRegister(
            type, account, password, pin, sign, LoginListener(listener)
        ) as GsonObjectRequest<*>
    }

    /**
     * Clears only the account store; the session store keeps its data until clearSession is
     * called.
     */
    fun logout() {
        accountStore.clearAccountInfo()
    }

    fun clearSession() {
        sessionStore.clear(context)
    }

    /**
     * Inner so it can write to this instance's account store; every callback except onSuccess is
     * forwarded unchanged.
     */
    private inner class LoginListener(private val listener: VolleyListener<String>) :
        VolleyListener<LoginResponse> {
        override fun onSuccess(response: LoginResponse) {
            accountStore.saveAccountInfo(response.accountInfo)
            // The caller receives an empty string; the login data is read from the account store
            // instead.
            listener.onSuccess("")
        }

        override fun cleanup() {
            listener.cleanup()
        }

        override fun onCancel() {
            listener.onCancel()
        }

        override fun onFailure(errorPrompt: ErrorPrompt) {
            listener.onFailure(errorPrompt)
        }

        override fun onFailure(errorMsg: String) {
            listener.onFailure(errorMsg)
        }
    }

    companion object {
        private var instance: AccountApi? = null
        /**
         * Built on first use from the application context, so both stores outlive any Activity.
         * Throws if DalratraApplication.instance is still null at that point.
         */
        fun requireInstance(): AccountApi {
            // Builds the instance only while it is null; every later call returns the same one.
            instance ?: run {
                val application: Application = DalratraApplication.instance!!
                val applicationContext = application.applicationContext
                instance = AccountApi(applicationContext)
            }
            return instance as AccountApi
        }

        /** The logged-in account store. */
        fun getInstance(): AccountInfo2 {
            return requireInstance().accountStore
        }

        fun getSessionStore(): RouterSessionStore {
            return requireInstance().sessionStore
        }
    }
}
