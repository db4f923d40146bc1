/*
 * Builds a login form from a layout that subclasses choose. The account is pre-filled from the
 * arguments or the last stored login, and every edit of either field is reported to the hosting
 * activity when it implements LoginFormListener. The same values are also available through the
 * LoginForm getters, so the host can follow the reports or read the form on demand. Subclasses
 * change only the login type, the layout and the stored-account lookup.
 */
package app.ipv6

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import app.manager.AccountStorage
import app.ui.LoginForm
import app.ui.LoginFormListener
import com.dalratra.dalratra.view.EmailInputLayout
import com.realnett.wifi.R

/**
 * Login form: email and password. Each change goes to the host's [LoginFormListener.onFormChanged],
 * the keyboard's Done to [LoginFormListener.onLoginRequested]; the host reads the form through
 * [LoginForm].
 */
open class EmailPasswordFragment : BaseFragment(), LoginForm {
    protected lateinit var accountLayout: EmailInputLayout
    private lateinit var passwordEdit: EditText

    /** The login type this form sends. */
    protected open val loginType = "email_password"

    /** The form's layout. */
    protected open val layoutId = R.layout.fragment_email_password

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(layoutId, container, false)
        accountLayout = view.findViewById(R.id.layout_account)
        passwordEdit = view.findViewById(R.id.edit_text_password)
        // An account passed as extraAccountName takes priority over the stored one; with neither,
        // the field starts empty rather than null.
        accountLayout.setText(arguments?.getString("extraAccountName")
            ?: storedAccount(AccountStorage.getInstance(inflater.context)) ?: "")
        accountLayout.setOnTextChanged { report() }
        passwordEdit.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) = report()
        })
        // Returns true only for Done, so other keyboard actions keep their default handling. Done
        // sends a login request without any field check here.
        passwordEdit.setOnEditorActionListener { _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_DONE) (activity as? LoginFormListener)?.onLoginRequested(loginType, account, password)
            actionId == EditorInfo.IME_ACTION_DONE
        }
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The pre-filled account is set before the listeners are attached, so this call is the
        // host's first report of the starting values.
        report()
    }

    /** The account of the last login, to pre-fill the form. */
    protected open fun storedAccount(storage: AccountStorage): String? = storage.get("keyEmail")

    private fun report() {
        (activity as? LoginFormListener)?.onFormChanged(loginType, account, password)
    }

    override fun getAccount(): String = accountLayout.text

    override fun getPassword(): String = passwordEdit.text.toString()

    override fun getType(): String = loginType
}
