package app.ipv6

import android.app.Activity
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.realnett.wifi.R

/**
 * Success page of an account change: shows the new email or mobile number.
 */
class AccountSuccessFragment : BaseFragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.fragment_account_success, container, false)
        view.findViewById<TextView>(R.id.text_account_info).text = arguments?.getString("extraAccountName")
        view.findViewById<View>(R.id.button_done).setOnClickListener { finishWithSuccess() }
        return view
    }

    /** Closes the host with RESULT_OK. */
    fun finishWithSuccess() {
        activity?.run {
            setResult(Activity.RESULT_OK)
            finish()
        }
    }
}
