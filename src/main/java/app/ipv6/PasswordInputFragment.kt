/*
 * Shows one password field. Its Done button checks the text with NetworkUtils.getPasswordError
 * and, when no error comes back, passes the password to a host implementing AccountStepListener.
 * The account type, name, PIN and PIN sign passed along with it are taken from the arguments.
 */
package app.ipv6

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import app.ui.AccountStepListener
import app.util2.NetworkUtils
import com.realnett.wifi.R

/**
 * Last step of register and reset: the new password. Done hands account, PIN, sign and password
 * to the host's [AccountStepListener.onPasswordEntered].
 */
class PasswordInputFragment : BaseFragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.fragment_password_input, container, false)
        val passwordEdit = view.findViewById<EditText>(R.id.edit_text_password)
        val errorText = view.findViewById<TextView>(R.id.text_error)
        view.findViewById<View>(R.id.button_done).setOnClickListener {
            val password = passwordEdit.text.toString()
            val error = NetworkUtils.getPasswordError(requireContext(), password, false)
            // The message is written even when it is null, which clears an earlier error once the
            // password passes.
            errorText.text = error
            if (error != null) return@setOnClickListener
            // Missing arguments arrive as empty strings, never null.
            val args = requireArguments()
            (activity as? AccountStepListener)?.onPasswordEntered(
                args.getString("extraAccountType", ""), args.getString("extraAccountName", ""),
                args.getString("extraPin", ""), args.getString("extraPinSign", ""), password
            )
        }
        return view
    }
}
