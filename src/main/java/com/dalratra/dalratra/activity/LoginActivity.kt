/*
 * Runs the sign-in screen. It hosts one swappable account/password form fragment and adds Facebook
 * and Google sign-in, and every path ends in AccountApi.userLogin2. The form fragment reports
 * edits through onFormChanged, which enables the login button, and login() checks the form again
 * before it sends the request. All three paths share the loginRequest field as an in-flight guard:
 * a request starts only while the field is null, and each listener's cleanup, or onStop, clears
 * it. On success the session is saved from the request, the stored contact keys are rewritten, a
 * push registration id is requested, and the activity finishes with RESULT_OK.
 */
package com.dalratra.dalratra.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.widget.TextView
import app.account.AccountApi
import app.ipv6.BaseFragment
import app.ipv6.EmailPasswordFragment
import app.ipv6.MobilePasswordFragment
import app.manager.AccountStorage
import app.manager.UtilsManager
import app.ui.LoginForm
import app.ui.PushTokenCallback
import app.ui.LoginFormListener
import app.util2.NetworkUtils
import com.facebook.AccessToken
import com.facebook.CallbackManager
import com.facebook.FacebookCallback
import com.facebook.FacebookException
import com.facebook.GraphRequest
import com.facebook.GraphResponse
import com.facebook.HttpMethod
import com.facebook.login.LoginManager
import com.facebook.login.LoginResult
import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.android.gms.auth.api.signin.GoogleSignInAccount
import com.google.android.gms.auth.api.signin.GoogleSignInClient
import com.google.android.gms.auth.api.signin.GoogleSignInOptions
import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.GoogleApiAvailability
import com.google.android.gms.common.api.ApiException
import com.google.android.gms.tasks.Task
import com.dalratra.dalratra.net.DefaultVolleyListener
import com.dalratra.dalratra.net.GsonObjectRequest
import com.mob.pushsdk.MobPush
import com.realnett.wifi.R

class LoginActivity : BaseTitleActivity(), LoginFormListener {
    /**
     * Holds keyCountryCode, keyPhoneNumber and keyEmail. initViews reads keyPhoneNumber to choose
     * the first form, and each successful login rewrites all three keys.
     */
    private var accountStorage: AccountStorage? = null
    private lateinit var loginTextView: TextView
    /**
     * Created in initFacebookLogin. onActivityResult passes it every result so the
     * FacebookCallback registered on LoginManager can fire.
     */
    private var callbackManager: CallbackManager? = null
    /**
     * The in-flight login request, shared by the password, Facebook and Google paths. While it is
     * non-null, no other login request is started.
     */
    private var loginRequest: GsonObjectRequest<*>? = null
    /**
     * The form now shown in layout_fragment. login() and openForgetPassword cast it to LoginForm
     * to read the type, account and password.
     */
    private var loginFragment: BaseFragment? = null
    /**
     * Set in initGoogleSignIn. loginWithGoogle dereferences it with !!, so onCreate must run
     * initGoogleSignIn before any Google login.
     */
    private var googleSignInClient: GoogleSignInClient? = null

    /**
     * Show login fragment
     *
     * @param loginFragment Login fragment
     */
    private fun showLoginFragment(loginFragment: BaseFragment) {
        val fragmentTransaction = supportFragmentManager.beginTransaction()
        // replace keeps a single form in layout_fragment, which the findFragmentById lookups
        // elsewhere depend on.
        fragmentTransaction.replace(R.id.layout_fragment, loginFragment)
        fragmentTransaction.commit()
        this.loginFragment = loginFragment
        // Each new form starts with login disabled; onFormChanged enables it once the fields are
        // valid.
        loginTextView.isEnabled = false
    }

    /**
     * Init views
     */
    private fun initViews() {
        setRightTitleWithIcon(null, R.drawable.ic_help)
        findViewById<View>(R.id.text_forget_password).setOnClickListener { v: View? -> openForgetPassword() }
        loginTextView = findViewById(R.id.text_login)
        loginTextView.setOnClickListener{ login() }
        findViewById<View>(R.id.text_register).setOnClickListener { v: View? -> this@LoginActivity.startActivityForResult(Intent(this@LoginActivity, RegisterActivity::class.java), REQUEST_REGISTER) }
        // The "other account" text and the toggle icon share this listener. It passes the current
        // form type so the selection screen knows what is showing; any fragment other than
        // MobilePasswordFragment counts as email_password.
        val otherAccountListener = View.OnClickListener {
            val fragment = supportFragmentManager.findFragmentById(R.id.layout_fragment)
            var loginType = "email_password"
            if (fragment is MobilePasswordFragment) {
                loginType = "mobile_password"
            }
            val intent = Intent(this@LoginActivity, LoginTypeSelectActivity::class.java)
            // SINGLE_TOP reuses an existing top instance of the selection activity instead of
            // stacking a second copy.
            intent.flags = Intent.FLAG_ACTIVITY_SINGLE_TOP
            intent.putExtra("extraLoginType", loginType)
            startActivityForResult(intent, REQUEST_LOGIN_TYPE_SELECT)
        }
        findViewById<View>(R.id.text_other_account).setOnClickListener(otherAccountListener)
        findViewById<View>(R.id.image_toggle_account).setOnClickListener(otherAccountListener)
        accountStorage = AccountStorage.getInstance(this)
        // Any non-empty stored phone number opens the mobile form first. A null or empty value
        // opens the email form.
        val phoneNumber = accountStorage?.get("keyPhoneNumber")
        val fragment: BaseFragment
        fragment = if (TextUtils.isEmpty(phoneNumber)) {
            EmailPasswordFragment()
        } else {
            MobilePasswordFragment()
        }
        showLoginFragment(fragment)
    }

    /**
     * @return Is device have available google services
     */
    private val isGooglePlayServicesAvailable: Boolean
        get() {
            // Any status other than SUCCESS returns false. The error dialog is shown only when the
            // user can resolve the error.
            val googleAPI = GoogleApiAvailability.getInstance()
            val result = googleAPI.isGooglePlayServicesAvailable(this)
            if (result != ConnectionResult.SUCCESS) {
                if (googleAPI.isUserResolvableError(result)) {
                    googleAPI.getErrorDialog(this, result, GOOGLE_SERVICES_CODE)?.show()
                }
                return false
            }
            return true
        }

    /**
     * Init Google sign in
     */
    private fun initGoogleSignIn() {
        // Requesting an ID token fills account.idToken, which handleGoogleSignInResult sends to
        // the server along with the email scope.
        val gso = GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestIdToken(GOOGLE_CLIENT_ID)
                .requestEmail()
                .build()
        googleSignInClient = GoogleSignIn.getClient(this, gso)
    }

    /**
     * @param account Account name
     * @return Is valid phone account
     */
    private fun isValidPhoneAccount(account: String): Boolean {
        // Splits on every "-" and checks only the first two parts. "86-5551234" passes, "86-" and
        // "-5551234" fail on an empty part, "5551234" fails on size, and "1-2-3" passes.
        val splits = account.split("-")
        return splits.size >= 2 && !TextUtils.isEmpty(splits[0]) && !TextUtils.isEmpty(splits[1])
    }

    /**
     * Open forget password activity
     */
    private fun openForgetPassword() {
        val intent = Intent(this@LoginActivity, ForgetPasswordActivity::class.java)
        // loginFragment must implement LoginForm, or this cast throws.
        val form = loginFragment as LoginForm
        intent.putExtra("extraAccountName", form.account)
        startActivityForResult(intent, REQUEST_FORGET_PASSWORD)
    }

    /**
     * Start login with account and password
     */
    private fun login() {
        val form = loginFragment as LoginForm
        val loginType = form.type
        val account = form.account
        val password = form.password
        // Only the two password types are checked here. Any other type goes straight to the
        // password check.
        if (loginType == "email_password" && !NetworkUtils.isValidEmail(account)) {
            val message = getString(R.string.trans0805)
            showToast(message)
            return
        } else if (loginType == "mobile_password") {
            val splits = account.split("-")
            // The account must pass isValidPhoneAccount here, so "-123" is rejected as well.
            if (splits.size < 2 || !isValidPhoneAccount(account)) {
                val message = getString(R.string.trans0242)
                showToast(message)
                return
            }
        }
        if (TextUtils.isEmpty(password)) {
            val message = getString(R.string.trans0224)
            showToast(message)
            return
        }
        showLoadingPopup(loginTextView)
        // Start request
        if (loginRequest == null && !isFinishing) {
            // The last three empty strings fill the third-party user id, token and expiry slots
            // used by the Facebook and Google calls.
            loginRequest = AccountApi.requireInstance().userLogin2(
                    loginType,
                    account,
                    password,
                    "",
                    "",
                    "",
                    object : DefaultVolleyListener<String>(this@LoginActivity) {
                        override fun onSuccess(response: String) {
                            if (loginType == "mobile_password") {
                                // Rebuilds the stored phone from the account text. "86-5551234"
                                // stores keyCountryCode "+86" and keyPhoneNumber "5551234", and
                                // clears keyEmail. Any parts after the second are dropped.
                                val splits = account.split("-")
                                if (splits.size > 1) {
                                    accountStorage?.put("keyCountryCode", "+" + splits[0])
                                    accountStorage?.put("keyPhoneNumber", splits[1])
                                    accountStorage?.put("keyEmail", "")
                                }
                            } else {
                                // Email login clears the phone keys and stores the account as
                                // keyEmail.
                                accountStorage?.put("keyCountryCode","")
                                accountStorage?.put("keyPhoneNumber", "")
                                accountStorage?.put("keyEmail", account)
                            }
                            if (loginRequest != null) {
                                // Stores the session from the finished request. This runs before
                                // setResultAndFinish, so the caller receiving RESULT_OK can rely
                                // on it.
                                loginRequest!!.setSession(this@LoginActivity)
                            }
                            // Requests the push registration id through PushTokenCallback, which
                            // receives the result.
                            MobPush.getRegistrationId(PushTokenCallback(this@LoginActivity))
                            UtilsManager.getInstance(this@LoginActivity).removeMesh()
                            setResultAndFinish()
                        }

                        // Runs after the request completes. It clears loginRequest so another
                        // attempt can start, and it removes the loading popup.
                        override fun cleanup() {
                            dismissLoadingPopup()
                            loginRequest = null
                        }
                    }
            )
        }
    }

    /**
     * Save the login state after a successful third-party login
     */
    private fun onLoginRequestCancelled() {
        // A third-party account has no phone or email here, so all three contact keys are cleared.
        accountStorage?.put("keyCountryCode", "")
        accountStorage?.put("keyPhoneNumber", "")
        accountStorage?.put("keyEmail", "")
        // Save the session
        if (loginRequest != null) {
            loginRequest!!.setSession(this@LoginActivity)
        }
        MobPush.getRegistrationId(PushTokenCallback(this@LoginActivity))
        UtilsManager.getInstance(this@LoginActivity).removeMesh()
        // Set result and finish
        setResultAndFinish()
    }

    /**
     * Set result OK and finish this activity
     */
    private fun setResultAndFinish() {
        setResult(RESULT_OK)
        finish()
    }

    /**
     * Revoke Facebook permissions and login
     */
    private fun revokeFacebookPermissions() {
        // With no current token there is nothing to revoke, and no login is started.
        if (AccessToken.getCurrentAccessToken() == null) {
            return
        }
        // A DELETE on /me/permissions/ revokes the app's grants. The callback does not read
        // graphResponse: it clears the token, logs out and starts a new public_profile login,
        // which reaches handleFacebookLogin through the registered callback.
        GraphRequest(AccessToken.getCurrentAccessToken(), "/me/permissions/", null, HttpMethod.DELETE, { graphResponse: GraphResponse ->
            AccessToken.setCurrentAccessToken(null)
            LoginManager.getInstance().logOut()
            LoginManager.getInstance().logIn(this@LoginActivity, listOf("public_profile"))
        }).executeAsync()
    }

    /**
     * Init Facebook login
     * - Register callback manager
     */
    private fun initFacebookLogin() {
        // Registered once in onCreate. Every LoginManager login started later reports to this
        // callback.
        callbackManager = CallbackManager.Factory.create()
        LoginManager.getInstance().registerCallback(callbackManager, object : FacebookCallback<LoginResult> {
            override fun onSuccess(loginResult: LoginResult) {
                handleFacebookLogin(loginResult)
            }

            // A cancelled Facebook login shows nothing and leaves the screen as it was.
            override fun onCancel() {
            }

            override fun onError(e: FacebookException) {
                // A null exception message shows an empty toast.
                this@LoginActivity.showToast(e.message ?: "")
            }
        })
    }

    /**
     * Login with Facebook
     */
    private fun loginWithFacebook() {
        val accessToken = AccessToken.getCurrentAccessToken()
        // A live token is revoked and the login is repeated, so the server always receives a newly
        // granted token. A missing or expired token logs in directly.
        if (accessToken != null && !accessToken.isExpired) {
            revokeFacebookPermissions()
        } else {
            LoginManager.getInstance().logIn(this@LoginActivity, listOf("public_profile"))
        }
    }

    /**
     * Handle Facebook login
     *
     * @param loginResult login result
     */
    private fun handleFacebookLogin(loginResult: LoginResult) {
        // Ignores the Facebook result while another login request is in flight.
        if (loginRequest != null) {
            return
        }
        showLoadingPopup(loginTextView)
        loginRequest = AccountApi.requireInstance().userLogin2(
                "facebook",
                "",
                "",
                loginResult.accessToken.userId,
                loginResult.accessToken.token,
                loginResult.accessToken.expires.time.toString(),
                object : DefaultVolleyListener<String>(this@LoginActivity) {
                    override fun onSuccess(response: String) {
                        onLoginRequestCancelled()
                    }

                    override fun cleanup() {
                        dismissLoadingPopup()
                        loginRequest = null
                    }
                }
        )
    }

    /**
     * Login with Google, first have to check if services are available
     */
    private fun loginWithGoogle() {
        // When services are unavailable, no sign-in starts. The availability check may have shown
        // a resolution dialog.
        if (isGooglePlayServicesAvailable) {
            val signInIntent = googleSignInClient!!.signInIntent
            startActivityForResult(signInIntent, RC_SIGN_IN)
        }
    }

    /**
     * Handle Google sign in result, log in with the account or log the failure
     */
    private fun handleGoogleSignInResult(completedTask: Task<GoogleSignInAccount>) {
        try {
            // getResult throws ApiException when sign-in failed, and the catch below only logs the
            // status code.
            val account = completedTask.getResult(ApiException::class.java)
            if (account != null) {
                if (loginRequest != null) {
                    return
                }
                showLoadingPopup(loginTextView)
                loginRequest = AccountApi.requireInstance()
                        .userLogin2("google",
                                "",
                                "",
                                account.id ?: "",
                                account.idToken ?: "",
                                "3600",
                                object : DefaultVolleyListener<String>(this@LoginActivity) {
                                    override fun onSuccess(response: String) {
                                        onLoginRequestCancelled()
                                    }

                                    override fun cleanup() {
                                        dismissLoadingPopup()
                                        loginRequest = null
                                    }
                                }
                        )
            } else {
                Log.e("账号为空", "账号为空:")
            }
        } catch (e: ApiException) {
            // The ApiException status code indicates the detailed failure reason.
            Log.e("登录失败", "signInResult:failed code=" + e.statusCode)
        }
    }

    /*
	 * (non-Javadoc)
	 *
	 * @see android.app.Activity#onCreate(android.os.Bundle)
	 */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_login)
        initViews()
        initFacebookLogin()
        initGoogleSignIn()
    }

    /*
	 * (non-Javadoc)
	 *
	 * @see android.app.Activity#onNewIntent(android.content.Intent)
	 */
    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        // Receives account name and type extras when this activity is brought back with a new
        // intent. Without a non-empty type, the current form stays.
        val account = intent?.getStringExtra("extraAccountName")
        val type = intent?.getStringExtra("extraAccountType")
        if (type != null && type.isNotEmpty()) {
            val bundle = Bundle()
            bundle.putString("extraAccountName", account)
            // "email" opens the email form. Any other non-empty type opens the mobile form.
            val fragment: BaseFragment = if (type == "email") {
                EmailPasswordFragment()
            } else {
                MobilePasswordFragment()
            }
            // The account name travels to the new form in its arguments under extraAccountName.
            fragment.arguments = bundle
            showLoginFragment(fragment)
        }
    }

    override fun onStop() {
        super.onStop()
        // Cancels the in-flight request when the screen stops and clears the guard, so a login can
        // start again after the user returns.
        if (loginRequest != null) {
            loginRequest!!.cancel()
            loginRequest = null
        }
    }

    override fun onLoginRequested(loginType: String, account: String, password: String) {
        // Ignores the passed values. login() rereads type, account and password from
        // loginFragment.
        login()
    }

    override fun onFormChanged(loginType: String, account: String, password: String) {
        // Update login text view enable, only when all fields not empty
        var isLoginEnabled = false
        // The mobile form needs a two-part account such as "86-5551234". Any other type needs only
        // a non-empty account, and the password must be non-empty either way.
        isLoginEnabled = if ("mobile_password" == (loginType)) {
            isValidPhoneAccount(account)
        } else {
            !TextUtils.isEmpty(account)
        }
        loginTextView.isEnabled = isLoginEnabled && !TextUtils.isEmpty(password)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Every result goes to the Facebook callback manager before the RESULT_OK check, so
        // Facebook cancels and errors also reach its callback.
        callbackManager?.onActivityResult(requestCode, resultCode, data)
        // Results that are not RESULT_OK are ignored below.
        if (Activity.RESULT_OK == resultCode) {
            when (requestCode) {
                RC_SIGN_IN -> {
                    val task = GoogleSignIn.getSignedInAccountFromIntent(data)
                    handleGoogleSignInResult(task)
                }
                RC_LOGIN_FACEBOOK -> callbackManager?.onActivityResult(requestCode, resultCode, data)
                REQUEST_LOGIN_TYPE_SELECT -> {
                    var loginType: String? = null
                    if (data != null) {
                        loginType = data.getStringExtra("extraLoginType")
                    }
                    if (loginType != null) {
                        // The selection screen's choice either starts a third-party login or swaps
                        // the form. Unknown values do nothing.
                        when (loginType) {
                            "google" -> loginWithGoogle()
                            "facebook" -> loginWithFacebook()
                            "email_password" -> showLoginFragment(EmailPasswordFragment())
                            "mobile_password" -> showLoginFragment(MobilePasswordFragment())
                        }
                    }
                }
                // The country picker result goes to the mobile form only if that form is currently
                // shown.
                REQUEST_COUNTRY -> {
                    val fragment = supportFragmentManager.findFragmentById(R.id.layout_fragment)
                    if (fragment is MobilePasswordFragment) {
                        fragment.onActivityResult(requestCode, resultCode, data)
                    }
                }
            }
        }
    }

    /**
     * The help icon set in initViews opens the feedback screen, reusing it if it is already on
     * top.
     */
    override fun onRightActionClicked() {
        super.onRightActionClicked()
        val intent = Intent(this, FeedbackActivity::class.java)
        intent.flags = Intent.FLAG_ACTIVITY_SINGLE_TOP
        this@LoginActivity.startActivity(intent)
    }

    companion object {
        /**
         * Request codes that route the results in onActivityResult. Each value is distinct, so no
         * two branches can match the same result.
         */
        private const val REQUEST_REGISTER = 8
        private const val REQUEST_FORGET_PASSWORD = 7
        private const val REQUEST_COUNTRY = 9
        private const val REQUEST_LOGIN_TYPE_SELECT = 47
        private const val RC_SIGN_IN = 32
        private const val GOOGLE_SERVICES_CODE = 2404
        private const val RC_LOGIN_FACEBOOK = 33
        private const val GOOGLE_CLIENT_ID = "YOUR_GOOGLE_CLIENT_ID.apps.googleusercontent.com"
    }
}
