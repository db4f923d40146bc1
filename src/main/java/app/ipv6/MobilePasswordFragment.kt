/*
 * Reuses the email login form with a mobile layout and login type. It pre-fills the number from
 * the last stored login and passes picker results to the mobile input.
 */
package app.ipv6

import android.content.Intent
import app.manager.AccountStorage
import com.dalratra.dalratra.view.MobileInputLayout
import com.realnett.wifi.R

/**
 * Login form: mobile number, as "<countryCode>-<number>", and password.
 */
class MobilePasswordFragment : EmailPasswordFragment() {
    override val loginType = "mobile_password"

    override val layoutId = R.layout.fragment_mobile_password

    override fun storedAccount(storage: AccountStorage): String? {
        val number = storage.get("keyPhoneNumber")
        if (number.isNullOrEmpty()) return null
        // For example, a stored code "+44" and number "7700" give "44-7700"; a missing code gives
        // "-7700".
        return storage.get("keyCountryCode").orEmpty().removePrefix("+") + "-" + number
    }

    /** Takes the country code picked for the number (request 9). */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        (accountLayout as MobileInputLayout).handleActivityResult(requestCode, resultCode, data)
    }
}
