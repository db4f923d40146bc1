/*
 * Runs the account and settings panel. onCreateView inflates the layout, wires each row to an
 * action and starts a cache size report through CacheManager. onResume refreshes the account label
 * and theme row from AccountApi and PreferenceStore. Logout goes from the confirm dialog to the
 * server logout request, then to a local sign-out chosen by login type, and ends in
 * LoginRegisterActivity. Tapping the title opens the drawer, or first loads mesh info into
 * UtilsManager under the meshRequest guard, which onStop cancels. CacheHandler delivers cache-size
 * and logging-out messages on the main thread through a weak reference.
 */
package app.ipv6

import android.content.Intent
import android.content.res.Configuration
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.facebook.AccessToken
import com.facebook.GraphRequest
import com.facebook.GraphResponse
import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.android.gms.auth.api.signin.GoogleSignInOptions
import com.dalratra.dalratra.activity.AboutActivity
import com.dalratra.dalratra.activity.FAQActivity
import com.dalratra.dalratra.activity.HomeActivity
import com.dalratra.dalratra.activity.InitialActivity
import com.dalratra.dalratra.activity.LoginRegisterActivity
import com.dalratra.dalratra.activity.ThemeConfigurationActivity
import app.mesh.nodewait.BaseActivity
import com.dalratra.dalratra.activity.UserAccountManagerActivity
import com.dalratra.dalratra.activity.VerifyCurrentLoginPasswordActivity
import com.dalratra.dalratra.model.response.MeshBriefInfoResponse
import com.dalratra.dalratra.model.response.RouterMeshBriefInfoResponse
import com.dalratra.dalratra.net.BaseRequest
import com.dalratra.dalratra.net.DefaultAuthVolleyListener
import com.dalratra.dalratra.net.ErrorPrompt
import com.dalratra.dalratra.net.Server
import com.realnett.wifi.R
import app.util.StringUtils
import com.facebook.login.LoginManager
import java.lang.ref.WeakReference
import app.account.AccountApi
import com.facebook.HttpMethod
import app.manager.CacheManager
import app.manager.UtilsManager
import app.util2.PreferenceStore
import app.ui.dialog.ConfirmDialog

class SelfCenterFragment : BaseFragment() {
    /**
     * The lateinit views are assigned only in onCreateView. refreshViews and setCacheSize read
     * them, so calling either before the view exists throws UninitializedPropertyAccessException.
     */
    private lateinit var mModifyPasswordLayout: View
    private lateinit var mMobileText: TextView
    private lateinit var mCacheSize: TextView
    private lateinit var mFeedbackLayout: View
    private lateinit var mModeTextView: TextView
    private lateinit var mModeImageView: ImageView
    /**
     * Non-null while a mesh lookup is in flight. fetchMeshInfo starts no new lookup until the
     * listener's cleanup or onStop sets it back to null.
     */
    private var meshRequest: BaseRequest<*>? = null
    /**
     * Guards the logout call the same way: requestLogout returns early while this is set, and the
     * listener's cleanup clears it.
     */
    private var logoutRequest: com.android.volley.Request<*>? = null

    private fun postSetupTask() {
        // Runnable.run() executes the block directly on the calling thread, so the cache size
        // report runs synchronously inside the caller.
        Runnable {
            SelfCenterFragment.runSetupTask(this)
        }.run()
    }
    /**
     * Picks the provider sign-out from AccountApi's login type. A type that matches no branch goes
     * straight to the account logout at the end.
     */
    private fun logout() {
        when (AccountApi.getInstance().getLoginType()) {
            "google" -> {
                // The Google sign-out is asynchronous and its completion listener is empty, so
                // nothing waits for it to finish. With no attached activity it is skipped.
                activity?.let { GoogleSignIn.getClient(it, GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                    .requestIdToken("YOUR_GOOGLE_CLIENT_ID.apps.googleusercontent.com")
                    .requestEmail()
                    .build()).signOut().addOnCompleteListener {  } }
            }
            "facebook" -> {
                logoutFacebook()
            }
            "email_password", "mobile_password" -> {
                // Only the two password login types clear the stored session and the saved mesh.
                // The Google and Facebook branches leave both in place.
                activity?.run {
                    AccountApi.getSessionStore().clear(this)
                    UtilsManager.getInstance(this).removeMesh()
                }
            }
        }
        // The cloud account and its cookie go whatever the login type.
        AccountApi.requireInstance().logout()
    }

    /**
     * Does nothing when the fragment is detached, because the cache clear needs the activity.
     */
    private fun startCacheClear() {
        if (activity != null) {
            clearCacheAsync()
        }
    }

    /**
     * Shows the logging-out toast only when the host is a BaseActivity, then runs the cache size
     * report again.
     */
    fun showLoggingOut() {
        (activity as? BaseActivity)?.apply {
            showToast(getString(R.string.trans0247))
        }
        postSetupTask()
    }

    /**
     * Sends the server logout at most once at a time: a detached fragment or a pending request
     * returns early. The loading popup is anchored on the account text view.
     */
    private fun requestLogout() {
        val activity = activity ?: return
        if (logoutRequest != null) {
            return
        }
        (activity as? BaseActivity)?.let { baseActivity ->
            baseActivity.showLoadingPopup(mMobileText)
        }
        logoutRequest = Server.getInstance()
            .userLogout(object : DefaultAuthVolleyListener<String>(activity) {
            // Left empty, because every post-request step lives in cleanup.
            override fun onSuccess(response: String) {

            }

            // The guard is cleared and the popup dismissed first. The local sign-out comes next,
            // and openLoginRegister finishes the host activity last.
            override fun cleanup() {
                super.cleanup()
                logoutRequest = null
                (this@SelfCenterFragment.activity as? BaseActivity)?.dismissLoadingPopup()
                logout()
                openLoginRegister()
            }
        }) as BaseRequest<*>
    }

    private fun logoutFacebook() {
        // With no current token the method returns early, so onFacebookLogoutDone and LoginManager
        // logout never run on this path.
        if (AccessToken.getCurrentAccessToken() == null) {
            return
        }
        // A DELETE on /me/permissions/ revokes the app's permissions for the current token. Only
        // its callback clears the token and the LoginManager state.
        GraphRequest(AccessToken.getCurrentAccessToken(), "/me/permissions/",
            null, HttpMethod.DELETE, {
            onFacebookLogoutDone(it)
        }).executeAsync()
    }

    /**
     * The response is never inspected, so the token and login state are cleared whether the DELETE
     * succeeded or failed.
     */
    private fun onFacebookLogoutDone(response: GraphResponse) {
        AccessToken.setCurrentAccessToken(null)
        LoginManager.getInstance().logOut()
    }

    /**
     * Loads the router mesh list and stores the first entry in UtilsManager, so navigateToHome can
     * open the drawer directly on a later tap.
     */
    private fun fetchMeshInfo() {
        val activity = activity
        if (activity != null && meshRequest == null) {
            meshRequest = Server.getInstance().meshGet(null,
                object : DefaultAuthVolleyListener<RouterMeshBriefInfoResponse>(activity) {
                    override fun onSuccess(response: RouterMeshBriefInfoResponse) {
                        val activity2 = this@SelfCenterFragment.activity
                        if (activity2 != null) {
                            val meshList: List<MeshBriefInfoResponse>? = response.getMeshBriefInfoResponseList()
                            // Example: three meshes returned gives shownMeshId and SSID from the
                            // first entry and meshCount 3. A null or empty list starts
                            // InitialActivity and finishes this activity instead.
                            if (!meshList.isNullOrEmpty()) {
                                val utilsManager = UtilsManager.getInstance(activity2)
                                // A null id is stored as an empty string. navigateToHome treats
                                // that as blank and fetches again.
                                val meshId = meshList[0].getMeshId() ?: ""
                                val meshSsid = meshList[0].getSsid()
                                utilsManager.shownMeshId = meshId
                                utilsManager.meshCount = meshList.size
                                utilsManager.meshSsid = meshSsid
                                (this@SelfCenterFragment.activity as HomeActivity).openDrawer()
                            } else {
                                startActivity(Intent(
                                    this@SelfCenterFragment.activity, InitialActivity::class.java))
                                this@SelfCenterFragment.activity!!.finish()
                            }
                        }
                    }

                    override fun cleanup() {
                        super.cleanup()
                        meshRequest = null
                    }

                    // On failure the drawer still opens, and UtilsManager is left unchanged.
                    override fun onFailure(errorPrompt: ErrorPrompt) {
                        (this@SelfCenterFragment.activity as HomeActivity).openDrawer()
                    }
                })
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        group: ViewGroup?,
        bundle: Bundle?
    ): View {
        // attachToRoot is false because the fragment framework adds the returned view to the
        // container itself.
        val view = inflater.inflate(R.layout.dalratra_fragment_self_center, group, false)

        mModifyPasswordLayout = view.findViewById(R.id.layout_modify_password)
        mMobileText = view.findViewById(R.id.text_mobile)
        mCacheSize = view.findViewById(R.id.text_cache_size)
        mFeedbackLayout = view.findViewById(R.id.layout_feedback)
        mModeTextView = view.findViewById(R.id.text_current_mode)
        mModeImageView = view.findViewById(R.id.image_current_mode)

        mModifyPasswordLayout.setOnClickListener { onModifyPasswordClick(it) }
        mFeedbackLayout.setOnClickListener { onFeedbackClick(it) }
        view.findViewById<View>(R.id.text_logout).setOnClickListener { onLogoutClick(it) }
        view.findViewById<View>(R.id.layout_about).setOnClickListener { onAboutClick(it) }
        view.findViewById<View>(R.id.layout_clear_cache).setOnClickListener {
            onClearCacheClick(it)
        }
        view.findViewById<View>(R.id.text_ab_title).setOnClickListener {
            onTitleClick(it)
        }
        view.findViewById<View>(R.id.layout_self_center).setOnClickListener { onAccountClick(it)
        }
        view.findViewById<View>(R.id.layout_theme).setOnClickListener { onThemeClick(it) }
        (view.findViewById<View>(R.id.text_version) as TextView).text =
            getString(R.string.format_current_version, "1.3.0")

        // Starts the cache size report once the views exist, so setCacheSize has a TextView to
        // write to.
        postSetupTask()
        return view
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * Refreshing here picks up account or theme changes made in the activities opened from this
     * panel.
     */
    override fun onResume() {
        super.onResume()
        refreshViews()
    }

    /**
     * Cancels an in-flight mesh lookup and clears its guard, so a later title tap can start a new
     * one.
     */
    override fun onStop() {
        super.onStop()
        meshRequest?.run {
            cancel()
            meshRequest = null
        }
        super.onStop()
    }

    /**
     * Bound to the main looper so UI updates land on the UI thread. The weak reference lets the
     * fragment be collected while messages wait in the queue; once it is cleared, each message
     * does nothing.
     */
    class CacheHandler(fragment: SelfCenterFragment) : Handler(Looper.getMainLooper()) {
        private val fragmentRef = WeakReference(fragment)
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            when (msg.what) {
                // message 7 carries the computed cache size in its data bundle
                7 -> {
                    val data = msg.data
                    if (data != null) {
                        val cacheSize = data.get("extraCacheSize") as String
                        // An empty size string is ignored, and the previous text stays on screen.
                        if (!StringUtils.isEmpty(cacheSize)) {
                            fragmentRef.get()?.setCacheSize(cacheSize)
                        }
                    }
                }
                // Message 8 only triggers showLoggingOut on the fragment, if it still exists.
                8 -> {
                    val fragment = fragmentRef.get()
                    fragment?.showLoggingOut()
                }
            }
        }
    }

    companion object {
        /**
         * Both tasks pass the fragment to the shared CacheManager instance. The clear task also
         * skips a detached fragment.
         */
        private fun runSetupTask(fragment: SelfCenterFragment) {
            CacheManager.INSTANCE.reportCacheSize(fragment)
        }
        private fun runCacheClearTask(fragment: SelfCenterFragment) {
            if (fragment.activity != null) {
                CacheManager.INSTANCE.clearAllCache(fragment)
            }
        }
    }

    /**
     * The account label falls back from phone to email to username to empty. When the user is
     * logged out, the label keeps whatever it showed before.
     */
    private fun refreshViews() {
        val activity = activity
        if (activity is HomeActivity) {
            activity.setStatusBarDark(true)
        }
        val accountInfo = AccountApi.getInstance()
        if (accountInfo.isLoggedIn()) {
            mMobileText.text = if (!TextUtils.isEmpty(accountInfo.getPhoneNumber())) {
                accountInfo.getPhoneNumber()
            } else if (!TextUtils.isEmpty(accountInfo.getEmail())) {
                accountInfo.getEmail()
            } else if (!TextUtils.isEmpty(accountInfo.getUserName())) {
                accountInfo.getUserName()
            } else {
                ""
            }
        }
        // The stored value is compared with the Configuration night flags. UI_MODE_NIGHT_YES (32)
        // shows the moon and UI_MODE_NIGHT_NO (16) the sun. Anything else, including the default
        // 0, shows the automatic mode.
        val modeInt = PreferenceStore.INSTANCE.getInt("themeMode", 0)
        var modeTextId: Int
        var modeImageId: Int
        when (modeInt) {
            Configuration.UI_MODE_NIGHT_YES -> {
                modeTextId = R.string.trans0739
                modeImageId = R.drawable.ic_moon
            }
            Configuration.UI_MODE_NIGHT_NO -> {
                modeTextId = R.string.trans0738
                modeImageId = R.drawable.ic_sun
            }
            else -> {
                modeTextId = R.string.trans0740
                modeImageId = R.drawable.ic_automation
            }
        }
        mModeTextView.text = getText(modeTextId)
        mModeImageView.setImageDrawable(resources.getDrawable(modeImageId, null))
    }

    /**
     * Receives display-ready text, for example from CacheHandler on message 7.
     */
    fun setCacheSize(value: String) {
        mCacheSize.text = value
    }

    private fun openAbout() {
        val activity = getActivity() ?: return
        val intent = Intent(activity, AboutActivity::class.java)
        startActivity(intent)
    }

    private fun clearCache() {
        startCacheClear()
    }

    private fun openFaq() {
        val activity = activity ?: return
        val intent = Intent(activity, FAQActivity::class.java)
        // FAQActivity receives the page it shows through the webUrl extra.
        intent.putExtra("webUrl", "https://www.router-vendor.example/support")
        startActivity(intent)
    }

    /**
     * Builds a confirm dialog from a message and two button labels. Only the confirm button gets a
     * listener here, and updateLayout is called after show.
     */
    private fun showLogoutConfirm() {
        val activity = activity ?: return
        val logoutMessage = getText(R.string.trans0023).toString()
        val confirmText = getString(R.string.trans0024)
        val cancelText = getString(R.string.trans0025)
        val dialog = ConfirmDialog(activity, null, null, null, logoutMessage,
            confirmText, cancelText)
        dialog.setOnConfirmClickListener {
            onLogoutConfirm(dialog, it)
        }
        dialog.show()
        dialog.updateLayout()
    }

    private fun onLogoutConfirm(dialog: ConfirmDialog, v: View) {
        dialog.dismiss()
        // The dialog is gone before the request starts and the loading popup appears.
        requestLogout()
    }

    private fun openChangePassword() {
        startActivity(Intent(activity, VerifyCurrentLoginPasswordActivity::class.java))
    }

    private fun openTheme() {
        val activity = activity ?: return
        val intent = Intent(activity, ThemeConfigurationActivity::class.java)
        startActivity(intent)
    }

    /**
     * Public entry point for the title tap. In InitialActivity it opens the left panel. In
     * HomeActivity it opens the drawer, first fetching mesh info when no mesh id is stored. Any
     * other host gets no action.
     */
    fun navigateToHome() {
        activity?.let {
            if (it is InitialActivity) {
                it.showLeftPanel()
            } else if (it is HomeActivity) {
                if (StringUtils.isBlank(UtilsManager.getInstance(it).shownMeshId)) {
                    fetchMeshInfo()
                } else {
                    (this.activity as HomeActivity).openDrawer()
                }
            }
        }
    }

    private fun openAccountManager() {
        startActivity(Intent(activity, UserAccountManagerActivity::class.java))
    }

    private fun clearCacheAsync() {
        // Uses the same direct Runnable.run() as postSetupTask, so the clear runs synchronously on
        // the caller's thread.
        Runnable {
            runCacheClearTask(this)
        }.run()
    }

    /**
     * Each click handler ignores its view argument and forwards to the matching action method.
     */
    private fun onModifyPasswordClick(view: View) {
        openChangePassword()
    }

    private fun onFeedbackClick(view: View) {
        openFaq()
    }

    private fun onLogoutClick(view: View) {
        showLogoutConfirm()
    }

    private fun onAboutClick(view: View) {
        openAbout()
    }

    private fun onClearCacheClick(view: View) {
        clearCache()
    }

    private fun onTitleClick(view: View) {
        navigateToHome()
    }

    private fun onAccountClick(view: View) {
        openAccountManager()
    }

    private fun onThemeClick(view: View) {
        openTheme()
    }

    /**
     * Finishing the host after starting LoginRegisterActivity keeps a signed-out user from
     * returning here with Back.
     */
    private fun openLoginRegister() {
        if (activity != null) {
            startActivity(Intent(activity, LoginRegisterActivity::class.java))
            activity!!.finish()
        }
    }
}
