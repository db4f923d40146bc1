/*
 * Shows a router administrator password form and sends the entered password to the router through
 * Server.routerLogin. The login button is enabled only while the field holds text, and an eye icon
 * switches the field between masked and visible. On success the listener records the session on
 * the request, stores the password encrypted under the current gateway id, and then leaves this
 * screen. It goes to the WAN-check popup when the "extraFirstStepBind" extra was true, and
 * otherwise to HomeActivity. The request field ties these steps together: onSuccess reads it, and
 * cleanup and onPause clear it.
 */
package com.dalratra.dalratra.activity

import android.content.Context
import android.content.Intent
import android.graphics.Typeface
import android.os.Bundle
import android.text.Editable
import android.text.InputType
import android.text.TextWatcher
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView

import com.dalratra.dalratra.model.response.Router
import com.dalratra.dalratra.net.DefaultVolleyListener
import com.dalratra.dalratra.net.ErrorPrompt
import com.dalratra.dalratra.net.RouterGsonObjectRequest
import com.dalratra.dalratra.net.Server

import com.realnett.wifi.R

import app.util2.AesCipher
import app.util2.NetworkUtils
import app.util2.PreferenceStore
import app.manager.UtilsManager
import app.ui.FocusHighlightListener
import app.ui.RegexInputWatcher
import app.util.StringUtils

class RecheckRouterAdministratorPasswordActivity : BaseTitleActivity() {

    private lateinit var passwordEditText: EditText
    private lateinit var eyeView: ImageView
    private lateinit var loginText: TextView

    /**
     * Holds the login request only while one is in flight, so onPause can cancel it and onSuccess
     * can call setSession on it.
     */
    private var request: RouterGsonObjectRequest<*>? = null

    /**
     * Read once in onCreate, defaulting to false when the extra is missing; navigateNext uses it
     * to choose the next screen.
     */
    private var firstStepBind: Boolean = false

    private fun navigateNext() {
        if (firstStepBind) {
            // The Router parcelable is passed on unchanged and is null when the starting intent
            // did not carry "extraRouter".
            val router = intent.getParcelableExtra<Router>("extraRouter")
            startActivity(
                Intent(
                    this,
                    BindCheckWanStatusPopupActivity::class.java
                ).apply {
                    putExtra(
                        "extraInternetAbnormalUpperLayerActivity",
                        false
                    )
                    putExtra("extraRouter", router)
                }
            )
            // Finishing removes this password screen from the back stack once the popup has been
            // started.
            finish()
        } else {
            goToHome()
        }
    }

    private fun loginWithPassword() {
        // The button is disabled for empty text, but this check still stops an empty password from
        // being sent or showing the loading popup.
        if (StringUtils.isEmpty(passwordEditText.text.toString())) {
            return
        }

        showLoadingPopup(passwordEditText)
        val imm: InputMethodManager =
            getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.hideSoftInputFromWindow(passwordEditText.windowToken, 2);
        request = Server.getInstance()
            .routerLogin(true, passwordEditText.text.toString(), object :
                DefaultVolleyListener<String>(this, true) {
                override fun onSuccess(response: String) {
                    // This relies on request having been assigned from routerLogin's return value
                    // before the response arrives.
                    request?.setSession(this@RecheckRouterAdministratorPasswordActivity)
                    val gateWayId = UtilsManager.getInstance(this@RecheckRouterAdministratorPasswordActivity).gatewayId
                    // Without a known gateway id, nothing is saved, but navigation still
                    // continues.
                    if (null != gateWayId) {
                        val cipher2 = AesCipher.INSTANCE.encrypt(null, passwordEditText.text.toString())
                        PreferenceStore.INSTANCE.putValue(gateWayId, cipher2)
                    }
                    navigateNext()
                }

                // Clearing request here makes the cancel in onPause do nothing once the call has
                // finished.
                override fun cleanup() {
                    super.cleanup()
                    request = null
                    dismissLoadingPopup()
                }

                override fun onFailure(errorPrompt: ErrorPrompt) {
                    when (errorPrompt.errorCode) {
                        // A null code, 999 and 10999 all show the same fixed toast; every other
                        // code uses the base listener's failure handling.
                        null, 999, 10999 -> {
                            this@RecheckRouterAdministratorPasswordActivity.showToast(getText(R.string.trans0039).toString())
                        }
                        else -> {
                            super.onFailure(errorPrompt)
                        }
                    }
                }
            }) as RouterGsonObjectRequest<*>?
    }

    private fun togglePasswordVisibility() {
        // The eye's selected state tracks visibility: selected means the password is shown as
        // plain text.
        if (eyeView.isSelected) {
            eyeView.isSelected = false
            passwordEditText.inputType =
                InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD
        } else {
            eyeView.isSelected = true
            passwordEditText.inputType =
                InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD
        }
        // Changing inputType to a password variation can change the typeface, so it is set back to
        // the default after each toggle.
        passwordEditText.typeface = Typeface.DEFAULT
        try {
            // Changing inputType can move the cursor, so it is placed after the last character
            // again.
            passwordEditText.setSelection(passwordEditText.text.toString().length)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun goToHome() {
        val intent: Intent =
            Intent(this, HomeActivity::class.java)
        NetworkUtils.applyNewTaskFlags(intent)
        startActivity(intent)
        // RESULT_OK lets a caller that started this screen for a result know the login succeeded.
        setResult(RESULT_OK)
        finish()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_recheck_administrator_password)

        passwordEditText = findViewById(R.id.edit_text_admin_password)
        eyeView = findViewById(R.id.image_visibility_password)
        loginText = findViewById(R.id.text_login)

        passwordEditText.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(
                s: CharSequence?,
                start: Int,
                count: Int,
                after: Int
            ) = Unit

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // This runs on every edit, so the button state always follows whether the field is
                // empty.
                loginText.isEnabled = !StringUtils.isEmpty(passwordEditText.text.toString())
            }

            override fun afterTextChanged(s: Editable?) = Unit
        })

        eyeView.setOnClickListener {
            togglePasswordVisibility()
        }

        loginText.setOnClickListener {
            loginWithPassword()
        }

        firstStepBind = intent.getBooleanExtra("extraFirstStepBind", false)

        // The button starts disabled because the field starts empty; the text watcher above
        // enables it.
        loginText.isEnabled = false
        passwordEditText.addTextChangedListener(RegexInputWatcher(passwordEditText))
        passwordEditText.typeface = Typeface.DEFAULT
        passwordEditText.onFocusChangeListener = FocusHighlightListener(findViewById(R.id.line))
    }

    override fun onPause() {
        super.onPause()
        // Leaving the foreground cancels any pending login, and a later tap starts a new request.
        request?.cancel()
        request = null
    }
}
