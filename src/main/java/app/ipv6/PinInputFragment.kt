/*
 * Runs a four-digit one-time code screen: it reads the account name, account type and activity
 * type from the arguments, asks the server to send a code, and for "mobile" accounts listens for
 * an SMS User Consent broadcast so an approved message can fill the field. Each edit of mEditText
 * is spread by PinTextWatcher across the four digit views, and once four digits are present
 * verification starts. The two request fields act as in-flight guards that each listener's cleanup
 * clears, so only one send and one verify can be pending at a time. A successful verify passes the
 * server's sign to the host AccountStepListener, and onDestroyView cancels the timer and requests
 * and unregisters the receiver.
 */
package app.ipv6

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.os.CountDownTimer
import android.os.Handler
import android.os.Looper
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.TextView

import com.android.volley.Request
import com.google.android.gms.common.api.Status
import com.dalratra.dalratra.activity.BaseTitleActivity
import com.dalratra.dalratra.model.response.BooleanResponse
import com.dalratra.dalratra.model.response.ResultResponse
import com.dalratra.dalratra.model.response.Sign
import com.dalratra.dalratra.net.DefaultVolleyListener
import com.dalratra.dalratra.net.ErrorPrompt
import com.dalratra.dalratra.net.Server
import com.realnett.wifi.R

import app.ui.AccountStepListener
import app.util2.NetworkUtils
import com.google.android.gms.auth.api.phone.SmsRetriever

class PinInputFragment : BaseFragment() {

    /**
     * Non-null while a send request is pending; sendCaptcha returns early while it is set, and the
     * listener's cleanup sets it back to null.
     */
    private var sendCaptchaRequest: Request<*>? = null
    private var verifyCaptchaRequest: Request<*>? = null

    /**
     * Display boxes filled in order from the digits found in mEditText, which holds the actual
     * input.
     */
    private lateinit var mFirstText: TextView
    private lateinit var mSecondText: TextView
    private lateinit var mThirdText: TextView
    private lateinit var mFourthText: TextView

    private lateinit var mEditText: EditText
    private lateinit var mErrorText: TextView
    private lateinit var mHintText: TextView
    private lateinit var mSendPinBtn: Button

    /**
     * Read once from the fragment arguments in initView; if accountName or accountType is null,
     * both sending and verifying return without doing anything.
     */
    private var accountName: String? = null
    private var accountType: String? = null
    private var activityType: String? = null

    /**
     * Counts down the wait before the send button is enabled again; it is replaced after each
     * successful send.
     */
    private var resendTimer: CountDownTimer? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.fragment_pin_input, container, false)
        initView(view)
        return view
    }

    /**
     * Kept so it can be unregistered before registering again and in onDestroyView.
     */
    private var smsReceiver: BroadcastReceiver? = null

    private fun registerSmsReceiver() {
        // Unregisters any earlier receiver first, so repeated calls never leave two receivers
        // registered.
        if (smsReceiver != null) {
            activity?.unregisterReceiver(smsReceiver)
            smsReceiver = null
        }
        smsReceiver = object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                if ("com.google.android.gms.auth.api.phone.SMS_RETRIEVED" == intent.action) {
                    val status = intent.extras?.get("com.google.android.gms.auth.api.phone.EXTRA_STATUS") as Status
                    // 0 is the success status code
                    if (status.statusCode == 0) {
                        val consentIntent =
                            intent.extras?.getParcelable<Intent>("com.google.android.gms.auth.api.phone.EXTRA_CONSENT_INTENT")
                        try {
                            // The consent intent shows the system prompt; its result comes back to
                            // onActivityResult with the same request code 48, and a missing
                            // activity is ignored.
                            startActivityForResult(consentIntent, 48)
                        } catch (e: ActivityNotFoundException) {
                        }
                    }
                }
            }
        }
        activity?.let {
            // Starts listening for one matching SMS; a null sender means the message may come from
            // any number.
            SmsRetriever.getClient(it).startSmsUserConsent(null)
        }
        val intentFilter = IntentFilter()
        intentFilter.addAction("com.google.android.gms.auth.api.phone.SMS_RETRIEVED")
        // Registered with the permission so only a broadcaster holding it can deliver, and the
        // handler runs onReceive on the main thread.
        activity?.registerReceiver(
            smsReceiver, intentFilter, "com.google.android.gms.auth.api.phone.permission.SEND",
            Handler(Looper.getMainLooper())
        )
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only a consented result carrying the matching request code is handled; a declined prompt
        // leaves the field unchanged.
        if (requestCode == 48 && resultCode == Activity.RESULT_OK) {
            // Get SMS message content
            val message = data?.getStringExtra("com.google.android.gms.auth.api.phone.EXTRA_SMS_MESSAGE") ?: return
            // Extract the one-time code; filling the field triggers verification
            val code = NetworkUtils.extractSmsCode(message) ?: return
            mEditText.setText(code)
        }
    }

    private fun initView(view: View) {
        mFirstText = view.findViewById(R.id.text_first)
        mSecondText = view.findViewById(R.id.text_second)
        mThirdText = view.findViewById(R.id.text_third)
        mFourthText = view.findViewById(R.id.text_fourth)

        mEditText = view.findViewById<EditText>(R.id.edit_text)

        // The list order is the display order, so the first digit found goes to mFirstText.
        val digitViewList = listOf(mFirstText, mSecondText, mThirdText, mFourthText)
        mEditText.addTextChangedListener(PinTextWatcher(digitViewList, this))
        mErrorText = view.findViewById(R.id.text_error)
        mHintText = view.findViewById(R.id.text_hint)
        mSendPinBtn = view.findViewById(R.id.btn_send)
        accountName = arguments?.getString("extraAccountName")
        accountType = arguments?.getString("extraAccountType")
        activityType = arguments?.getString("extraActivityType")

        // Email accounts get the name-formatted hint with a second string appended, and every
        // other type gets a single name-formatted string.
        mHintText.text = if ("email" == accountType) {
            getString(R.string.trans0808, accountName) + getString(R.string.trans0812)
        } else {
            getString(R.string.trans0814, accountName)
        }

        mSendPinBtn.setOnClickListener {
            sendCaptcha()
        }
        if ("mobile" == accountType) {
            registerSmsReceiver()
        }
        // A code is requested as soon as the view is built, without waiting for a tap.
        sendCaptcha()
    }

    /**
     * 判断是邮箱或者手机号，调用对应的发送Captcha命令
     */
    private fun sendCaptcha() {
        val accountType = this.accountType ?: return
        val accountName = this.accountName ?: return
        if (sendCaptchaRequest != null) return
        // The hint stays hidden until the server confirms the send.
        mHintText.visibility = View.INVISIBLE
        val baseActivity = activity as? BaseTitleActivity
        baseActivity?.showLoadingPopup(mSendPinBtn)


        sendCaptchaRequest = Server.getInstance().userCaptchaSend(
            accountType,
            accountName,
            activityType,
            object : DefaultVolleyListener<BooleanResponse>(activity) {
                override fun onSuccess(response: BooleanResponse) {
                    // A null statusResponse counts as not sent, so the countdown does not start
                    // and the button stays enabled.
                    val status = response.statusResponse?.status == true
                    if (status) {
                        mErrorText.text = ""
                        triggerCountdown()

                        mHintText.visibility = View.VISIBLE
                        mEditText.requestFocus()
                        NetworkUtils.showSoftKeyboard(mEditText)
                    }
                }

                // Runs after both success and failure, reopening the guard and closing the loading
                // popup.
                override fun cleanup() {
                    super.cleanup()
                    sendCaptchaRequest = null
                    (this@PinInputFragment.activity as? BaseTitleActivity)?.dismissLoadingPopup()
                }

                override fun onFailure(errorPrompt: ErrorPrompt) {
                    mErrorText.text = getString(errorPrompt.messageId)
                }
            })
    }

    private fun triggerCountdown() {
        resendTimer?.cancel()
        resendTimer = null
        var second = 60
        mSendPinBtn.text = getString(R.string.trans0811, second)
        mSendPinBtn.isEnabled = false
        // 60 × 1000 = 60000 ms in total with a tick every 1000 ms; onTick shows whole seconds
        // left, so 42500 ms remaining displays 42.
        resendTimer = object : CountDownTimer(second.toLong() * 1000, 1000) {
            override fun onFinish() {
                mSendPinBtn.text = getString(R.string.trans0616)
                mSendPinBtn.isEnabled = true
            }

            override fun onTick(millisUntilFinished: Long) {
                mSendPinBtn.text = getString(R.string.trans0811, millisUntilFinished / 1000)
            }
        }.apply { start() }
    }

    /**
     * A nested (not inner) class, so it reaches the fragment's private views and methods through
     * owner.
     */
    class PinTextWatcher(private val digitViews: List<TextView>, private val owner: PinInputFragment) :
        TextWatcher {

        override fun onTextChanged(text: CharSequence?, start: Int, before: Int, count: Int) {
            // Each match is one digit and other characters are skipped, so "1a2" puts 1 in the
            // first box and 2 in the second.
            val matcher = Regex("\\d{1}")
            val matchResult = matcher.findAll(text?.toString() ?: "").toList()
            // clear
            digitViews.forEach {
                // Every box is cleared first, so deleted digits disappear before the remaining
                // ones are written.
                it.text = null
            }
            // set
            matchResult.forEachIndexed { index, matchItem ->
                digitViews[index].text = matchItem.value
                // Any entered digit clears an earlier error message.
                owner.mErrorText.text = ""
            }
            // all four digits entered
            if (matchResult.size > 3) {
                owner.activity?.let {
                    NetworkUtils.hideSoftKeyboard(it, owner.mSendPinBtn)
                }
                owner.triggerVerifyCaptcha()
            }
        }

        override fun beforeTextChanged(text: CharSequence?, start: Int, count: Int, after: Int) {
        }

        override fun afterTextChanged(p0: Editable?) {

        }
    }

    private fun triggerVerifyCaptcha() {
        val accountType = this.accountType ?: return
        val accountName = this.accountName ?: return
        if (verifyCaptchaRequest != null) return
        val baseActivity = activity as? BaseTitleActivity
        baseActivity?.showLoadingPopup(mSendPinBtn)
        // The code sent is the whole trimmed field text, not the digits collected by the watcher.
        val code = mEditText.text.toString().trim()

        verifyCaptchaRequest = Server.getInstance().userCaptchaVerify(
            accountType,
            accountName,
            code,
            object : DefaultVolleyListener<ResultResponse<Sign>>(activity) {
                // The popup is dismissed here on success, because this listener's cleanup does not
                // dismiss it.
                override fun onSuccess(response: ResultResponse<Sign>) {
                    (this@PinInputFragment.activity as? BaseTitleActivity)?.dismissLoadingPopup()
                    mErrorText.text = ""
                    // If the host activity is not a AccountStepListener, a successful check is not
                    // passed on.
                    val listener = this@PinInputFragment.activity as? AccountStepListener ?: return
                    // The caller gets back the same account type, name and code that were
                    // verified, together with the sign from the response.
                    listener.onPinVerified(
                        accountType,
                        accountName,
                        code,
                        response.response?.sign!!
                    )
                }

                override fun cleanup() {
                    super.cleanup()
                    // Reopens the guard so the next four-digit entry can verify again.
                    verifyCaptchaRequest = null
                }

                override fun onFailure(errorPrompt: ErrorPrompt) {
                    // For this error a new code is requested instead of the keyboard being shown,
                    // and the popup is not dismissed here.
                    if (errorPrompt == ErrorPrompt.E_300306) {
                        sendCaptcha()
                    } else {
                        NetworkUtils.showSoftKeyboard(mEditText)
                        (this@PinInputFragment.activity as? BaseTitleActivity)?.dismissLoadingPopup()
                    }
                    // Clearing the field runs the watcher with no digits, which empties all four
                    // boxes without starting another verify.
                    mEditText.setText("")
                    mErrorText.text = getString(errorPrompt.messageId)
                }
            })
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Cancelling the timer and the pending requests keeps their callbacks from writing to
        // views that no longer exist.
        resendTimer?.cancel()
        sendCaptchaRequest?.cancel()
        verifyCaptchaRequest?.cancel()
        if (smsReceiver != null) {
            activity?.unregisterReceiver(smsReceiver)
            smsReceiver = null
        }
    }

}
