/*
 * Shows a waiting screen after router internet settings are applied, then lets the user either
 * bind the router as a mesh gateway or go on to add a router. onCreate starts two clocks: a
 * countdown that ends the wait when it runs out, and a handler that queries router metadata first
 * after 15 seconds, then every 5 seconds, until the reported serial matches the stored gateway id.
 * Either path reaches finishConfiguration, which stops the other. The Done action then either
 * binds, logs in and goes home, or opens the add-router screen. onDestroy cancels the timer,
 * pending messages and all three requests.
 */
package com.dalratra.dalratra.activity

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.os.CountDownTimer
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView

import com.android.volley.Request
import com.dalratra.dalratra.model.GsonUtils
import com.dalratra.dalratra.model.response.MeshGatewayBindResponse
import com.dalratra.dalratra.model.response.Router
import com.dalratra.dalratra.model.response.RouterConfig
import com.dalratra.dalratra.model.response.RouterResponse
import com.dalratra.dalratra.net.DefaultAuthVolleyListener
import com.dalratra.dalratra.net.DefaultVolleyListener
import com.dalratra.dalratra.net.ErrorPrompt
import com.dalratra.dalratra.net.GsonObjectRequest
import com.dalratra.dalratra.net.Server

import app.ipv6.DoubleSsidBindSuccessFragment
import app.ipv6.SingleSsidBindSuccessFragment
import app.manager.UtilsManager
import app.mesh.nodewait.BaseActivity
import app.ui.dialog.ConfirmDialog
import app.util2.AesCipher
import app.util2.NetworkUtils
import app.util2.PreferenceStore

import java.lang.ref.WeakReference

import org.json.JSONException
import org.json.JSONObject

import com.realnett.wifi.R

class BindInternetSettingSuccessfulActivity : BaseActivity() {
   private lateinit var mStatusImage: ImageView
   private lateinit var mStatusText: TextView
   private lateinit var mStatusHintText: TextView
   private lateinit var mAdminPasswordLayout: View
   private lateinit var mAdminPasswordText: TextView
   private lateinit var mDoneTextView: TextView
   private lateinit var mProgressLayout: ViewGroup
   private lateinit var mCountDownView: TextView
   private lateinit var mCountDownProgressBar: ProgressBar
   private lateinit var mConfigCompleteHintText: TextView

   /**
    * Created once in onCreate and nulled in onDestroy. It holds the activity only weakly, so a
    * tick after destruction does nothing.
    */
   private var mCountDownTimer: CountDownTimerHelper? = null
   private var mHandler: RetryHandler? = null
   /**
    * Read from the launching intent. It decides whether the admin password and SSID fragment are
    * shown, which Done label appears, and whether Done binds the gateway or opens the add-router
    * screen.
    */
   private var mInternetAbnormal = false
   /**
    * Each request field doubles as an in-flight flag: a non-null value makes the matching start
    * method return early, so only one of each kind runs at a time.
    */
   private var mRouterMetaRequest: Request<*>? = null
   private var mLoginRequest: GsonObjectRequest<*>? = null
   private var mMeshGatewayBindRequest: Request<*>? = null
   /**
    * Default wait of 60 000 ms. The R6 model raises it to 90 000 ms in onCreate, before the timer
    * is built from it.
    */
   private var mCountDownMillis = 60000L
   private var mRouterConfig: RouterConfig? = null
   private var mRouter: Router? = null

   public override fun onCreate(savedInstanceState: Bundle?) {
      super.onCreate(savedInstanceState)
      setContentView(R.layout.activity_bind_internet_setting_successful)

      window.statusBarColor = Color.TRANSPARENT
      mStatusImage = findViewById(R.id.image_status)
      mStatusText = findViewById(R.id.text_status)
      mStatusHintText = findViewById(R.id.hint_status)
      mAdminPasswordLayout = findViewById(R.id.layout_admin_password)
      mAdminPasswordText = findViewById(R.id.text_admin_password)
      mDoneTextView = findViewById(R.id.text_done)
      mProgressLayout = findViewById(R.id.layout_progress)
      mCountDownView = findViewById(R.id.text_count_down)
      mCountDownProgressBar = findViewById(R.id.progress_count_down)
      mConfigCompleteHintText = findViewById(R.id.hint_config_complete)
      mRouter = intent?.getParcelableExtra(EXTRA_ROUTER)

      findViewById<View>(R.id.text_done).setOnClickListener { onDoneAction() }

      mInternetAbnormal = intent.getBooleanExtra(EXTRA_INTERNET_ABNORMAL_UPPER_LAYER_ACTIVITY, false)
      // With an abnormal-internet flag the router config from the intent drives the password and
      // SSID fragment. Otherwise the password row is hidden and the status image is pushed down to
      // fill the space.
      if (mInternetAbnormal) {
         mStatusHintText.visibility = View.VISIBLE
         mRouterConfig = intent.getParcelableExtra(EXTRA_ROUTER_CONFIG)
         showConfigFragment()
      } else {
         mAdminPasswordLayout.visibility = View.GONE
         mStatusHintText.visibility = View.INVISIBLE
         mDoneTextView.text = getString(R.string.trans0233)
         adjustStatusImageMargin()
      }

      // The screen always starts in the waiting state, whatever the flag.
      updateStatusView(false)

      if (mCountDownTimer == null) {
         val manager = UtilsManager.getInstance(this)
         val routerGatewayId = manager.gatewayId
         val routerModel = NetworkUtils.getRouterModel(routerGatewayId)

         // For R6 the wait becomes 1000 × 60 × 1.5 = 90 000 ms, and the progress bar max becomes
         // 90 to match one step per second.
         if (routerModel == "R6") {
            mCountDownMillis = ((1000L * 60) * 1.5).toLong()
            mCountDownProgressBar.max = 90
         }

         mCountDownTimer = CountDownTimerHelper(mCountDownMillis, 1000, WeakReference(this))
      }

      if (mHandler == null) {
         mHandler = RetryHandler(this)
      }

      // The first metadata query is delayed 15 s, while the countdown starts at once. Later
      // retries use a 5 s delay.
      mHandler!!.sendEmptyMessageDelayed(MSG_REQUEST_META, 15000)
      mCountDownTimer!!.start()
   }

   public override fun onDestroy() {
      super.onDestroy()
      mHandler?.removeMessages(MSG_REQUEST_META)
      mCountDownTimer?.cancel()
      mCountDownTimer = null
      if (mRouterMetaRequest != null) {
         mRouterMetaRequest!!.cancel()
         mRouterMetaRequest = null
      }
      if (mMeshGatewayBindRequest != null) {
         mMeshGatewayBindRequest!!.cancel()
         mMeshGatewayBindRequest = null
      }
      if (mLoginRequest != null) {
         mLoginRequest!!.cancel()
         mLoginRequest = null
      }
   }

   /**
    * Returns at once while a query is in flight. cleanup clears the field so the next scheduled
    * retry can send a new one.
    */
   private fun queryRouterMeta() {
      if (mRouterMetaRequest != null) {
         return
      }

      mRouterMetaRequest = Server.getInstance().routerMetaGet(
         null,
         object : DefaultVolleyListener<RouterResponse>(this, true) {
            override fun cleanup() {
               super.cleanup()
               mRouterMetaRequest = null
            }

            // Both failure forms schedule another attempt in 5 s. Polling stops only on a serial
            // match, when the countdown ends, or on destroy.
            public override fun onFailure(errorPrompt: ErrorPrompt) {
               mHandler!!.sendEmptyMessageDelayed(MSG_REQUEST_META, 5000)
            }

            public override fun onFailure(errorMsg: String) {
               mHandler!!.sendEmptyMessageDelayed(MSG_REQUEST_META, 5000)
            }

            public override fun onSuccess(response: RouterResponse) {
               val routerGatewayId =
                  UtilsManager.getInstance(this@BindInternetSettingSuccessfulActivity).gatewayId
               val routerSn = response.router?.sn
               // Success needs the router's serial to equal the gateway id held by UtilsManager. A
               // null router or serial never matches, so it counts as a retry.
               if (routerGatewayId == routerSn) {
                  finishConfiguration()
               } else {
                  mHandler!!.sendEmptyMessageDelayed(MSG_REQUEST_META, 5000)
               }
            }
         })
   }

   /**
    * Reached from both the metadata match and the countdown's onFinish. It switches to the
    * finished view, then stops the timer, any in-flight query and queued retries, so the other
    * path cannot fire again.
    */
   private fun finishConfiguration() {
      updateStatusView(true)

      mDoneTextView.text = getString(if (mInternetAbnormal) R.string.trans0772 else R.string.trans0233)
      mCountDownTimer?.cancel()
      mRouterMetaRequest?.cancel()
      mRouterMetaRequest = null
      mHandler?.removeMessages(MSG_REQUEST_META)
   }

   private fun showConfigFragment() {
      mAdminPasswordLayout.visibility = View.VISIBLE
      mAdminPasswordText.text = mRouterConfig?.admin?.password

      // A null config or null wifi counts as not smart-connect and gets the double-SSID fragment.
      // Either fragment receives the same config in its arguments.
      val useSingleSsid = mRouterConfig?.wifi?.isSmartConnect ?: false
      val fragment = if (useSingleSsid) {
         SingleSsidBindSuccessFragment()
      } else {
         DoubleSsidBindSuccessFragment()
      }

      val bundle = Bundle()
      bundle.putParcelable(EXTRA_ROUTER_CONFIG, mRouterConfig)
      fragment.arguments = bundle

      val transaction = supportFragmentManager.beginTransaction()
      transaction.replace(R.id.layout_fragment, fragment)
      transaction.commit()
      // Runs the commit at once instead of waiting for the next main-loop pass, so the fragment is
      // attached before onCreate goes on.
      supportFragmentManager.executePendingTransactions()
   }

   private fun updateCountDownViews(seconds: Int) {
      // Progress counts elapsed seconds. With a 60 s wait and 45 s left, the bar shows 60 − 45 =
      // 15.
      mCountDownView.text = "${getString(R.string.trans0322)} ${seconds}s"
      mCountDownProgressBar.progress = ((mCountDownMillis / 1000) - seconds).toInt()
   }

   private fun adjustStatusImageMargin() {
      val imageLayoutParams = mStatusImage.layoutParams as ViewGroup.MarginLayoutParams
      val displayMetrics = resources.displayMetrics
      // Places the image a third of the way down the screen: on a 2400 px tall display the top
      // margin becomes 800 px.
      imageLayoutParams.topMargin = displayMetrics.heightPixels / 3
      mStatusImage.layoutParams = imageLayoutParams
   }

   private fun updateStatusView(configurationFinished: Boolean) {
      if (configurationFinished) {
         mStatusImage.setImageResource(R.drawable.ic_wifi_setting_success)
         mStatusText.text = getString(R.string.trans0170)
         mStatusHintText.visibility = View.GONE
         mProgressLayout.visibility = View.GONE

         // The extra completion hint appears only in the abnormal-internet flow. The waiting
         // branch always hides it.
         if (mInternetAbnormal) {
            mConfigCompleteHintText.visibility = View.VISIBLE
         }
         mDoneTextView.visibility = View.VISIBLE
      } else {
         mStatusImage.setImageResource(R.drawable.ic_wifi_setting_waiting)
         mStatusText.text = getString(R.string.trans0771)
         mStatusHintText.text = getString(R.string.trans0767)

         mStatusHintText.visibility = View.VISIBLE
         mProgressLayout.visibility = View.VISIBLE
         mConfigCompleteHintText.visibility = View.GONE
         mDoneTextView.visibility = View.GONE
      }
   }

   /**
    * Shown when binding fails with E_300402. Confirm closes this screen and returns to
    * AddRouterStepTwoActivity, clearing activities above it. Cancel tries the bind again.
    */
   private fun showExitConfirmDialog() {
      val confirmDialog = ConfirmDialog(
         this,
         null,
         null,
         null,
         getString(R.string.trans0770),
         getString(R.string.trans0019),
         getString(R.string.trans0162),
         false
      )

      confirmDialog.setOnConfirmClickListener {
         confirmDialog.dismiss()
         finish()
         val intent = Intent(this, AddRouterStepTwoActivity::class.java)
         intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
         startActivity(intent)
      }

      confirmDialog.setOnCancelClickListener {
         confirmDialog.dismiss()
         bindMeshGateway()
      }
      confirmDialog.show()
   }

   /**
    * A second tap while a bind is in flight is ignored. The field is cleared on failure here, or
    * by loginWithAdminPassword once the login finishes.
    */
   private fun bindMeshGateway() {
      if (mMeshGatewayBindRequest != null) {
         return
      }

      showLoadingPopup(mStatusImage)
      mMeshGatewayBindRequest = Server.getInstance().meshGatewayBind(
         buildBindPayload(),
         object : DefaultAuthVolleyListener<MeshGatewayBindResponse>(this, true) {
            override fun onSuccess(response: MeshGatewayBindResponse) {
               loginWithAdminPassword()

               // After a successful bind, the admin password is encrypted and stored under the
               // router's serial number. This assumes mRouter and its sn are present whenever a
               // password exists.
               mRouterConfig?.admin?.password?.let {
                  val encryptedPassword = AesCipher.INSTANCE.encrypt(null, it)
                  PreferenceStore.INSTANCE.putValue(mRouter!!.sn!!, encryptedPassword)
               }
            }

            override fun onFailure(errorPrompt: ErrorPrompt) {
               dismissLoadingPopup()
               mMeshGatewayBindRequest = null
               if (errorPrompt == ErrorPrompt.E_300402) {
                  showExitConfirmDialog()
               } else {
                  super.onFailure(errorPrompt)
               }
            }
         })
   }

   /**
    * Builds {"router": …, "password": …}, with the router serialised by Gson and then re-parsed as
    * a JSON object. If the password is null, org.json drops the key instead of storing null. A
    * JSONException is logged, and whatever was built so far is sent.
    */
   private fun buildBindPayload(): String {
      val payload = JSONObject()
      try {
         mRouter?.let {
            payload.put("router", JSONObject(GsonUtils.INSTANCE.toJson(it)))
         }
         payload.put("password", mRouterConfig?.admin?.password)
      } catch (e: JSONException) {
         e.printStackTrace()
      }
      return payload.toString()
   }

   fun loginWithAdminPassword() {
      val adminPassword = mRouterConfig?.admin?.password
      // With no admin password nothing is sent, and the screen goes home as a finished login
      // does. With a login already running, nothing is sent either.
      if (adminPassword == null) {
         mMeshGatewayBindRequest = null
         dismissLoadingPopup()
         UtilsManager.getInstance(this).clearAll()
         goToHome()
         return
      }
      if (adminPassword != null && mLoginRequest == null) {
         // On success the listener stores the login session on this activity. Whatever the
         // outcome, the cleanup override clears both request fields, hides the loading popup,
         // clears UtilsManager and goes home. The empty onFailure adds no handling of its own.
         mLoginRequest = Server.getInstance().routerLogin(
            false,
            adminPassword,
            object : DefaultVolleyListener<String>(this, true) {
               public override fun onSuccess(response: String) {
                  mLoginRequest?.setSession(this@BindInternetSettingSuccessfulActivity)
               }

               public override fun onFailure(errorPrompt: ErrorPrompt) {
               }

               override fun cleanup() {
                  super.cleanup()
                  mLoginRequest = null
                  mMeshGatewayBindRequest = null
                  dismissLoadingPopup()
                  UtilsManager.getInstance(this@BindInternetSettingSuccessfulActivity).clearAll()
                  goToHome()
               }
            }) as GsonObjectRequest<*>
      }
   }

   /**
    * The new-task flags from NetworkUtils launch home, and this screen reports RESULT_OK before it
    * closes.
    */
   private fun goToHome() {
      val intent = Intent(this, HomeActivity::class.java)
      NetworkUtils.applyNewTaskFlags(intent)
      startActivity(intent)
      setResult(Activity.RESULT_OK)
      finish()
   }

   private fun goToAddRouter() {
      val intent = Intent(this, AddRouterStepTwoActivity::class.java)
      NetworkUtils.applyClearTaskFlags(intent)
      startActivity(intent)
      setResult(Activity.RESULT_OK)
      finish()
   }

   fun onDoneAction() {
      if (mInternetAbnormal) {
         bindMeshGateway()
      } else {
         goToAddRouter()
      }
   }

   /**
    * Back presses are ignored, so the user leaves only through Done or the dialogs.
    */
   override fun onBackPressed() {
   }

   public override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
      super.onActivityResult(requestCode, resultCode, data)
      // Any result for request code 5 leads to the add-router screen, whatever the result code.
      if (requestCode == 5) {
         when {
            else -> goToAddRouter()
         }
      }
   }

   private class CountDownTimerHelper(
      millisInFuture: Long,
      intervalDelay: Long,
      activities: WeakReference<BindInternetSettingSuccessfulActivity>
   ) : CountDownTimer(millisInFuture, intervalDelay) {

      private val ref = activities

      override fun onTick(millisUntilFinished: Long) {
         // Integer division drops the remainder: 59 999 ms left shows as 59 s.
         val seconds = (millisUntilFinished / 1000).toInt()
         val activity = ref.get()
         activity?.updateCountDownViews(seconds)
      }

      override fun onFinish() {
         val activity = ref.get()
         activity?.finishConfiguration()
      }
   }

   /**
    * Runs on the main looper and holds the activity weakly. A message that arrives after the
    * activity is collected is dropped.
    */
   private class RetryHandler(config: BindInternetSettingSuccessfulActivity) :
      Handler(Looper.getMainLooper()) {
      private val ref: WeakReference<BindInternetSettingSuccessfulActivity> = WeakReference(config)

      override fun handleMessage(msg: Message) {
         super.handleMessage(msg)
         if (ref.get() == null) return
         if (msg.what == MSG_REQUEST_META) {
            val activity = ref.get()
            activity?.queryRouterMeta()
         }
      }
   }

   companion object {
      private const val EXTRA_INTERNET_ABNORMAL_UPPER_LAYER_ACTIVITY = "extraInternetAbnormalUpperLayerActivity"
      private const val EXTRA_ROUTER_CONFIG = "extraRouterConfig"
      private const val EXTRA_ROUTER = "extraRouter"
      /**
       * The only message the handler acts on. onDestroy and finishConfiguration remove it by this
       * code.
       */
      private const val MSG_REQUEST_META = 14
   }
}
