/*
 * Collects a feedback form (description, category tag, contact email and an "attach info"
 * checkbox) and sends it to the server. submit() checks the email, blocks repeat taps with
 * isSubmitting and shows the sending state. If the user is logged in and the checkbox is selected,
 * it reads the mesh info that fetchMeshInfo() cached at startup, then checkLogEnable() and
 * fetchSystemLog() may add a system log before sendFeedback() posts. Success closes the screen
 * after a delay, while network failures offer a retry dialog that resends the same payload.
 */
package com.dalratra.dalratra.activity

import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.CheckBox
import android.widget.EditText
import android.widget.ImageView
import android.widget.ScrollView
import android.widget.TextView
import app.account.AccountApi
import app.filecache.ResultCallback
import app.manager.CacheFiles
import app.manager.UtilsManager
import app.ui.dialog.ConfirmDialog
import app.util2.NetworkUtils
import app.util2.ViewUtils
import com.dalratra.dalratra.model.FeedbackTag
import com.dalratra.dalratra.model.response.BooleanResponse
import com.dalratra.dalratra.model.response.MeshInfoResponse
import com.dalratra.dalratra.model.response.ResultEnableResponse
import com.dalratra.dalratra.model.response.RouterMeshInfoResponse
import com.dalratra.dalratra.net.DefaultAuthVolleyListener
import com.dalratra.dalratra.net.ErrorPrompt
import com.dalratra.dalratra.net.Server
import com.dalratra.dalratra.view.EmailInputLayout
import com.dalratra.dalratra.view.FlowLayout
import com.realnett.wifi.R

class FeedbackActivity : BaseTitleActivity() {
    private lateinit var mDescEditText: EditText
    private lateinit var mDescNumberView: TextView
    private lateinit var mTypeLayout: FlowLayout
    private lateinit var mWithInfoCheckBox: CheckBox
    private lateinit var mEmailInputLayout: EmailInputLayout

    private lateinit var mSendLayout: View
    private lateinit var mSendLoading: ImageView
    private lateinit var mSendText: TextView

    /**
     * Set true by submit() and by the retry dialog, and reset to false on failure or on a non-true
     * status, so a second tap while a request is in flight is ignored.
     */
    private var isSubmitting = false
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_feedback)
        val scrollView = findViewById<ScrollView>(R.id.scrollview)
        mDescEditText = findViewById(R.id.edit_text)
        mDescNumberView = findViewById(R.id.desc_number)
        mTypeLayout = findViewById(R.id.layout_type)
        mWithInfoCheckBox = findViewById(R.id.checkbox_with_info)

        mEmailInputLayout = findViewById(R.id.edit_text_email)
        // Each email edit re-runs updateSendEnabled(), so the send button tracks whether the email
        // field is empty.
        mEmailInputLayout.setOnTextChanged { updateSendEnabled() }
        mEmailInputLayout.initInput()

        findViewById<View>(R.id.layout_desc).setOnClickListener {
            showKeyboard()
        }
        findViewById<View>(R.id.text_info).setOnClickListener {
            toggleWithInfo()
        }
        mWithInfoCheckBox.setOnClickListener {
            toggleWithInfo()
        }
        mSendLayout = findViewById(R.id.layout_send)
        mSendLoading = findViewById(R.id.image_loading)
        mSendText = findViewById(R.id.text_send)

        mSendLayout.setOnClickListener {
            submit()
        }
        setTitleText(getString(R.string.trans0604))

        // The checkbox state lives in isSelected, not isChecked, and is flipped by
        // toggleWithInfo() from both the box and its label; it starts selected.
        mWithInfoCheckBox.isSelected = true
        mDescEditText.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable) {
				// The counter only reports the length against a fixed 2000, for example 15
				// characters gives "15/2000"; nothing here caps the input.
				mDescNumberView.text = s.length.toString() + "/2000"
            }
        })
        // Each tag pairs a localized label with a fixed key, and the key is what sendFeedback()
        // sends as the feedback type.
        val tags = ArrayList<FeedbackTag>()
        tags.add(FeedbackTag(getString(R.string.trans0609), "stability"))
        tags.add(FeedbackTag(getString(R.string.trans0194), "node"))

        tags.add(FeedbackTag(getString(R.string.trans0480), "config"))
        tags.add(FeedbackTag(getString(R.string.trans0611), "speed"))
        tags.add(FeedbackTag(getString(R.string.trans0610), "installation"))
        tags.add(FeedbackTag(getString(R.string.app), "app"))
        tags.add(FeedbackTag(getString(R.string.trans0612), "others"))
        mTypeLayout.setDataList(tags)

        // if not login, not show info checkbox
        if (AccountApi.getInstance().isLoggedIn() && !TextUtils.isEmpty(UtilsManager.getInstance(this).shownMeshId)) {
            // Prefetching caches the mesh info under "mesh info" so submit() can load it later
            // without a network wait; the log-enable request's result is not used.
            fetchMeshInfo()
            enableSystemLog()
        } else {
            // Hiding the group and clearing the selection keeps submit() from attaching mesh info
            // or logs.
            findViewById<View>(R.id.group_log_checkbox).visibility = View.GONE
            mWithInfoCheckBox.isSelected = false
        }

        // Posting defers the scroll until after layout, so the screen opens scrolled to the top.
        mEmailInputLayout.post{ scrollView.scrollTo(0, 0)}
        updateSendEnabled()
    }

    private fun toggleWithInfo() {
        mWithInfoCheckBox.isSelected = !mWithInfoCheckBox.isSelected
    }

    /**
     * meshInfoResponse comes from the cache and may be null. If logging is enabled the log is
     * fetched; if disabled the feedback is sent with an empty log; on failure or an invalid
     * session it is sent with null. sendFeedback() turns both null and empty into "".
     */
    private fun checkLogEnable(meshInfoResponse: MeshInfoResponse?) {
        Server.getInstance().createNewLog(object : DefaultAuthVolleyListener<ResultEnableResponse>(this) {
            override fun onSuccess(response: ResultEnableResponse) {
                if (response.result?.enabled == true) {
                    fetchSystemLog(meshInfoResponse)
                } else {
                    sendFeedback("", meshInfoResponse)
                }
            }

            override fun onFailure(errorPrompt: ErrorPrompt) {
                sendFeedback(null, meshInfoResponse)
            }

            override fun onInvalidSession(sessionInvalid: Boolean): Boolean {
                sendFeedback(null, meshInfoResponse)
                return true
            }
        })
    }

    /**
     * Both callbacks are empty, so this request's outcome has no effect on the form.
     */
    private fun enableSystemLog() {
        Server.getInstance().meshSystemLogEnable(object : DefaultAuthVolleyListener<String>(this) {
            override fun onSuccess(response: String) {

            }

            override fun onFailure(errorPrompt: ErrorPrompt) {

            }

            override fun onInvalidSession(sessionInvalid: Boolean): Boolean {
                return true
            }
        })
    }

    /**
     * The raw response string becomes the system log; on error the feedback still goes out without
     * a log.
     */
    private fun fetchSystemLog(meshInfoResponse: MeshInfoResponse?) {
        Server.getInstance().getSystemLog(object : DefaultAuthVolleyListener<String>(this) {
            override fun onSuccess(response: String) {
                sendFeedback(response, meshInfoResponse)
            }

            override fun onFailure(errorPrompt: ErrorPrompt) {
                sendFeedback(null, meshInfoResponse)
            }

            override fun onInvalidSession(sessionInvalid: Boolean): Boolean {
                sendFeedback(null, meshInfoResponse)
                return true
            }
        })
    }

    /**
     * Email validation runs before the isSubmitting guard, so an invalid email shows the toast
     * even while a send is in progress.
     */
    private fun submit() {
        val email = mEmailInputLayout.text
        if (!NetworkUtils.isValidEmail(email)) {
            showToast(getString(R.string.trans0805))
            return
        }
        if (isSubmitting) {
            return
        }
        isSubmitting = true
        setSendingState(true)

        // Login is checked again at submit time, and the checkbox must still be selected for info
        // to be attached.
        if (AccountApi.getInstance().isLoggedIn() && mWithInfoCheckBox.isSelected) {
            // Uses the same "mesh info" key that fetchMeshInfo() saves under; the callback's
            // nullable value is passed on to checkLogEnable() as is.
            CacheFiles.load(
                this, "mesh info", object : ResultCallback<MeshInfoResponse?> {
                    override fun onResult(meshInfoResponse: MeshInfoResponse?) {
                        checkLogEnable(meshInfoResponse)
                    }
                }
            )
        } else {
            sendFeedback(null, null)
        }

    }

    private fun fetchMeshInfo() {
        val meshId = UtilsManager.getInstance(this).shownMeshId
        if (meshId.isNullOrEmpty()) {
            return
        }
        Server.getInstance().meshInfoGet(meshId, object : DefaultAuthVolleyListener<RouterMeshInfoResponse>(this) {
            override fun onSuccess(response: RouterMeshInfoResponse) {
                // The cache is written only when the response carries mesh info, using the context
                // held in the listener's weakReference.
                response.meshInfoResponse?.let {
                    val context = weakReference.get()
                    CacheFiles.save(context, "mesh info", it)
                }
            }

            override fun onFailure(errorPrompt: ErrorPrompt) {

            }
        })
    }

    /**
     * Leaving the sending state does not simply re-enable the button: it defers to
     * updateSendEnabled(), so an empty email keeps it disabled.
     */
    private fun setSendingState(sending: Boolean) {
        if (sending) {
            mSendLayout.isEnabled = false
            mSendText.text = getString(R.string.trans0919)
            ViewUtils.setVisible(mSendLoading, true)
        } else {
            mSendText.text = getString(R.string.trans0614)
            ViewUtils.setVisible(mSendLoading, false)
            updateSendEnabled()
        }
    }

    private fun updateSendEnabled() {
        // Only emptiness is checked here; the email format is validated in submit().
        mSendLayout.isEnabled = !TextUtils.isEmpty(mEmailInputLayout.text)
    }

    private fun sendFeedback(systemLog: String?, meshInfoResponse: MeshInfoResponse?) {
        val email = mEmailInputLayout.text
        // If no tag is selected, or the selection is not a FeedbackTag, the type is sent as "".
        val type = (mTypeLayout.singleResult as? FeedbackTag)?.tag ?: ""
        // Trims every leading and trailing character at or below a space, including control
        // characters, the same rule as Java's String.trim().
        val body = mDescEditText.text.toString().trim { it <= ' ' }

        // Because of the elvis operator, a null log and an empty log reach the server identically
        // as "".
        Server.getInstance().addFeedback(email, type, body, meshInfoResponse, systemLog ?: "",
            object : DefaultAuthVolleyListener<BooleanResponse>(this) {
                override fun onSuccess(response: BooleanResponse) {
                    // On a true status the activity finishes 1000 ms after the toast. isSubmitting
                    // stays true until then, so further taps are ignored.
                    if (response.statusResponse?.status == true) {
                        showToast(getString(R.string.trans0040))
                        mDescEditText.postDelayed({
							setSendingState(false)
							isSubmitting = true
							finish()
						}, 1000)
                    } else {
                        // Any other status, including a missing statusResponse, resets the form so
                        // the user can try again.
                        isSubmitting = false
                        setSendingState(false)
                    }
                }

                override fun onFailure(errorPrompt: ErrorPrompt) {
                    // isSubmitting is cleared before the dialog appears, and
                    // setSendingState(false) runs after it, so the button is back in its idle
                    // state while the retry dialog is open.
                    isSubmitting = false
                    // network problems offer a retry dialog, other errors use the default handling
                    if (errorPrompt == ErrorPrompt.E_CONNECT_TIME_OUT ||
                        errorPrompt == ErrorPrompt.E_NETWORK_DISCONNECTED
                    ) {
                        showSendErrorDialog(systemLog, meshInfoResponse)
                    } else {
                        super.onFailure(errorPrompt)
                    }
                    setSendingState(false)
                }

                override fun onInvalidSession(sessionInvalid: Boolean): Boolean {
                    return true
                }
            })

    }

    private fun showKeyboard() {
        // Focusability is switched on before requestFocus() so the field can take focus;
        // showSoftInput is called with no flags.
        mDescEditText.isFocusable = true
        mDescEditText.isFocusableInTouchMode = true
        mDescEditText.requestFocus()
        val inputManager = getSystemService(
            INPUT_METHOD_SERVICE
        ) as InputMethodManager
        inputManager.showSoftInput(mDescEditText, 0)
    }

    /**
     * Confirming resends the payload already gathered, with the same log and mesh info. It skips
     * email validation and the cache and log requests, but sets the same sending state as
     * submit().
     */
    private fun showSendErrorDialog(systemLog: String?, meshInfoResponse: MeshInfoResponse?) {
        val dialog = ConfirmDialog(this, null,
            R.drawable.img_warning, null,
            getText(R.string.trans0615).toString(),
            getString(R.string.trans0616), null,
            true)
        dialog.setOnConfirmClickListener { _: View? ->
            dialog.dismiss()
            isSubmitting = true
            setSendingState(true)
            sendFeedback(systemLog, meshInfoResponse)
        }
        dialog.show()
        dialog.setOnCancelClickListener(null)
    }

}
