/*
 * Runs two speed tests and shows their results. The device-to-router test checks through a router
 * metadata request that the phone is on the router, then runs the native iperf entry point on a
 * background thread, first for upload and then for download. The router-to-internet test sends a
 * server request and re-sends it through a main-looper handler until the status is "done" or the
 * retries run out. Shared fields tie the steps together: mIsDownload routes iperf output to the
 * right phase, the failure flags and speeds decide whether a record is saved, and non-null request
 * fields block duplicate starts. While one test runs, its button disables the other; a mesh-change
 * broadcast cancels both tests and restores the idle layout.
 */
package com.dalratra.dalratra.fragment

import app.mesh.nodewait.BaseActivity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.android.volley.Request
import com.dalratra.dalratra.activity.SpeedTestRecordActivity
import com.dalratra.dalratra.model.GsonUtils
import com.dalratra.dalratra.model.response.IperfReturnModel
import com.dalratra.dalratra.model.response.MacResponse
import com.dalratra.dalratra.model.response.RouterResponse
import com.dalratra.dalratra.model.response.RouterToInternetSpeedResponse
import com.dalratra.dalratra.net.BaseRequest
import com.dalratra.dalratra.net.DefaultAuthVolleyListener
import com.dalratra.dalratra.net.DefaultVolleyListener
import com.dalratra.dalratra.net.ErrorPrompt
import com.dalratra.dalratra.net.Server
import com.dalratra.dalratra.view.RectangleProgressView
import com.realnett.wifi.R
import app.ipv6.UserVisibilityFragment
import iperf.IperfCommands
import app.manager.CacheFiles
import app.manager.UtilsManager
import org.json.JSONException
import org.json.JSONObject
import app.util2.NetworkUtils
import app.util2.VpnSettingsPrompt
import app.util2.ViewUtils
import java.io.IOException
import java.lang.ref.WeakReference
import java.text.DecimalFormat

class TestFragment : UserVisibilityFragment(), View.OnClickListener{

    private var mLeftRectangleProgressView: RectangleProgressView? = null
    private var mRightRectangleProgressView: RectangleProgressView? = null
    private var mLeftTestFailureView: View? = null
    private var mRightTestFailureView: View? = null

    private var mDeviceToRouterButton: View? = null
    private var mTestDeviceToRouterTextView: TextView? = null
    private var mDeviceToRouterFailureHintView: View? = null
    private var mDeviceToRouterTestDetailShowView: View? = null
    private lateinit var mDeviceToRouterDivider: View
    private var mDeviceToRouterUpView: TextView? = null
    private var mDeviceToRouterUpUnitView: TextView? = null
    private var mDeviceToRouterDownView: TextView? = null
    private var mDeviceToRouterDownUnitView: TextView? = null
    private var mDeviceToRouterTestProgress : View? = null

    private var mRouterToInternetButton: View? = null
    private var mTestRouterToInternetTextView: TextView? = null
    private var mRouterToInternetTestProgress: View? = null
    private var mRouterToInternetFailureHintView: View? = null
    private var mRouterToInternetTestDetailShowView: View? = null
    private lateinit var mRouterToInternetDivider: View
    private var mRouterToInternetUpView: TextView? = null
    private var mRouterToInternetUpUnitView: TextView? = null
    private var mRouterToInternetDownView: TextView? = null
    private var mRouterToInternetDownUnitView: TextView? = null

    private lateinit var mDeviceImageView: ImageView

    /**
     * Posts message 9 after a delay to re-send the WAN request; it is created in initView with a
     * weak reference back to this fragment.
     */
    private var mWanSpeedTestHandler: WanSpeedHandler? = null

    /**
     * Failure flags for the two iperf phases, reset together in initIperf; the download result is
     * shown only when both are false.
     */
    private var mUpSpeedTestFailed = false
    private var mDownSpeedTestFailed = false

    /**
     * Measured bits per second for the device-to-router phases; a null value makes
     * insertTestRecord skip saving.
     */
    private var mMobileToRouterUploadSpeed: Long? = null
    private var mMobileToRouterDownloadSpeed: Long? = null

    /**
     * Tells onIperfTestFinished which phase produced the output; it is set before each IperfThread
     * starts.
     */
    private var mIsDownload: Boolean = false

    /**
     * Pending router metadata request; while it is non-null, checkWhetherConnectedDalratraWifi
     * returns without sending another.
     */
    private var mRequestRouterMetaGet: Request<*>? = null
    /**
     * Current iperf thread; when it is null or interrupted, onIperfReturn drops incoming output.
     */
    private var mIperfTask : IperfThread? = null

    /**
     * Last WAN response: replaced on success and set to null on failure, then read in cleanup to
     * choose between retry, success and timeout.
     */
    private var mRouterToInternetSpeedResponse: RouterToInternetSpeedResponse? = null
    /**
     * In-flight WAN request; while it is non-null, startRouterToInternetTest returns at once.
     */
    private var mRouterToInternetRequest: BaseRequest<*>? = null

    /** wan-speed repeat detection number */
    private var mRepeatSpeedTestCount = 0

    /**
     * The native library must be loaded before startTest is called; the JVM ignores a repeated
     * load of the same library in one class loader, so this is not repeated for every new
     * fragment.
     */
    init {
        System.loadLibrary("iperf")
    }

    companion object {
        /**
         * Becomes argv[0] of the native call, ahead of the command's own tokens.
         */
        private const val DEFAULT_IPERF3_DIR = "iperf3"

        /**
         * Splits the command into an argv array and calls the native startTest on its own thread,
         * so the blocking run stays off the UI thread; the fragment is held weakly so a long run
         * does not keep a destroyed fragment reachable.
         */
        class IperfThread(fragment: TestFragment, private val command: String) : Thread() {

            private val fragment: WeakReference<TestFragment>

            init {
                this.fragment = WeakReference(fragment)
            }

            /**
             * Only sets the interrupt flag; onIperfReturn reads that flag to discard output that
             * arrives after cancellation.
             */
            fun cancel() {
                try {
                    interrupt()
                } catch (e: Exception) {
                }

            }

            override fun run() {
                super.run()
                try {
                    // Splits on single spaces, so doubled spaces leave empty tokens in the middle
                    // and only trailing empties are dropped; for example "a b  c " gives ["a",
                    // "b", "", "c"].
                    val utra = Regex(" ").split(command, 0).dropLastWhile { it.isEmpty() }
                    // One slot longer than the token list so index 0 can hold the program name;
                    // four tokens give five entries.
                    val arg = MutableList(utra.size + 1) { "" }.toMutableList()
                    arg[0] = DEFAULT_IPERF3_DIR

                    var i = 0
                    while (i < utra.size) {
                        arg[i + 1] = utra[i]

                        ++i
                    }

                    // The external function takes an Array<String>, so the list is copied into one
                    // of the same length.
                    var arraySize = arg.size
                    val array = Array(arraySize) { "" }

                    i = 0
                    while (i < arraySize) {
                        array[i] = arg[i]

                        ++i
                    }

                    // Blocks this thread until the native run returns; its return code is ignored,
                    // and if the fragment has already been collected nothing runs.
                    fragment.get()?.startTest("com.realnett.wifi", array.size, array)

                } catch (e: IOException) {
                    Log.e("DALRATRA_DEBUG", "doInBackground exception: " + e.message)
                }

            }
        }
    }

    /**
     * Bound to the main looper so the retried request and its view updates run on the UI thread.
     */
    class WanSpeedHandler(fragment: TestFragment) : Handler(Looper.getMainLooper()) {

        private val mFragment: WeakReference<TestFragment> = WeakReference(fragment)

        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            // A message that arrives after the fragment is gone is dropped.
            mFragment.get() ?: return
            when (msg.what) {
                // Message 9 comes from the WAN cleanup retry; the re-sent request carries
                // force=false, while a tap on the button sends force=true.
                9 -> {
                    val fragment = mFragment.get()
                    fragment?.startRouterToInternetTest(false)
                }
            }
        }

    }

    /**
     * argc must equal argv.size; IperfThread passes exactly that.
     */
    external fun startTest(packageName: String, argc: Int, argv: Array<String>): Int

    /**
     * The receiver registered here is unregistered in onDestroyView, so each created view has one
     * registration.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {

        val view = inflater.inflate(R.layout.dalratra_fragment_test, container, false)

        initView(view)

        registerMeshChangeReceiver()

        return view
    }

    /**
     * The router model can change between visits, so the device image is chosen again each time
     * the page becomes visible.
     */
    override fun onUserVisible() {
        super.onUserVisible()

        refreshDeviceImageView()

    }

    override fun onDestroyView() {
        super.onDestroyView()

        val manager = LocalBroadcastManager.getInstance(requireContext())
        manager.unregisterReceiver(mMeshChangeReceiver)
    }

    /**
     * Caches every view the state methods later dereference with !!, so it has to finish before
     * initTestButton or any test starts; it also creates a fresh response holder and a new
     * handler.
     */
    private fun initView(_container: View){

        mDeviceToRouterUpView = _container.findViewById(R.id.text_device_to_router_up)
        mDeviceToRouterUpUnitView = _container.findViewById(R.id.text_device_to_router_up_unit)
        mDeviceToRouterDownView = _container.findViewById(R.id.text_device_to_router_down)
        mDeviceToRouterDownUnitView = _container.findViewById(R.id.text_device_to_router_down_unit)
        mRouterToInternetUpView = _container.findViewById(R.id.text_router_to_internet_up)
        mRouterToInternetUpUnitView = _container.findViewById(R.id.text_router_to_internet_up_unit)
        mRouterToInternetDownView = _container.findViewById(R.id.text_router_to_internet_down)
        mRouterToInternetDownUnitView = _container.findViewById(R.id.text_router_to_internet_down_unit)

        mRouterToInternetSpeedResponse = RouterToInternetSpeedResponse()

        mWanSpeedTestHandler = WanSpeedHandler(this)


        mLeftRectangleProgressView = _container.findViewById(R.id.progress_left)
        mRightRectangleProgressView = _container.findViewById(R.id.progress_right)
        mLeftTestFailureView = _container.findViewById(R.id.image_left_test_failure)
        mRightTestFailureView = _container.findViewById(R.id.image_right_test_failure)

        mDeviceToRouterButton = _container.findViewById(R.id.layout_device_to_router_button)
        mDeviceToRouterButton!!.setOnClickListener(this)

        mDeviceToRouterFailureHintView = _container.findViewById(R.id.text_device_to_router_test_failure_hint)
        mTestDeviceToRouterTextView = _container.findViewById(R.id.text_test_device_to_router)
        mDeviceToRouterTestProgress = _container.findViewById(R.id.progress_test_device_to_router)
        mDeviceToRouterTestDetailShowView = _container.findViewById(R.id.layout_device_to_router_test_detail_show)
        mDeviceToRouterDivider = _container.findViewById(R.id.divider_device_to_router)

        mRouterToInternetButton = _container.findViewById(R.id.layout_router_to_internet_button)
        mRouterToInternetButton!!.setOnClickListener(this)

        mRouterToInternetFailureHintView = _container.findViewById(R.id.text_router_to_internet_test_failure_hint)
        mTestRouterToInternetTextView = _container.findViewById(R.id.text_test_router_to_internet)
        mRouterToInternetTestProgress = _container.findViewById(R.id.progress_test_router_to_internet)
        mRouterToInternetTestDetailShowView = _container.findViewById(R.id.layout_router_to_device_test_detail_show)
        mRouterToInternetDivider = _container.findViewById(R.id.divider_router_to_internet)

        // A new view starts WAN polling with no retries used.
        mRepeatSpeedTestCount = 0

        // Called last among the view lookups because it dereferences most of the fields set above.
        initTestButton()

        mDeviceImageView = _container.findViewById(R.id.image_device_type)

        val recordView = _container.findViewById<View>(R.id.text_history_record)
        recordView.setOnClickListener(this)
    }

    /**
     * Parses the download output and takes bits per second from the receiver side of the summary;
     * a parse failure or a missing summary marks the download as failed and leaves the rate at 0.
     */
    private fun getDownloadSpeedAndBandWidth(_result: String) {

        if(null == activity) return

        val ret = parseIperfResult(_result)
        val iperfReceived = ret?.iperfEnd?.iperfReceived

        val downRate: Long
        if (null != iperfReceived) {
            downRate = iperfReceived.bitsPerSecond
            mDownSpeedTestFailed = false
        } else {
            downRate = 0L
            mDownSpeedTestFailed = true

        }

        // A failure in either phase fails the whole device-to-router test; this runs after
        // setDeviceToRouterTestSuccess, so the failure layout replaces the success layout that was
        // just shown.
        if (mUpSpeedTestFailed || mDownSpeedTestFailed) {
            if (null != activity) {
                val errorText = getString(R.string.trans0048)
                (activity as BaseActivity).showToast(errorText)
            }

            // A null download speed makes the following insertTestRecord call skip saving a
            // record.
            mMobileToRouterDownloadSpeed = null
            setDeviceToRouterTestFailure()
        } else {
            mMobileToRouterDownloadSpeed = downRate

            val result = NetworkUtils.formatNumberUnit(downRate, 4)

            // Uses the locale's default pattern, not the "##0.#" pattern used for the other three
            // values.
            val format = DecimalFormat()
            mDeviceToRouterDownView!!.text = format.format(result.number)
            mDeviceToRouterDownUnitView!!.text = result.unit
        }

    }

    /**
     * Parses the upload output and takes bits per second from the sender side of the summary; the
     * value is written to the views even when it is 0 after a failure, and the caller decides what
     * to do from mUpSpeedTestFailed.
     */
    private fun getUploadSpeed(_result: String) {

        if (null == activity) return

        val ret = parseIperfResult(_result)
        val iperfReceived = ret?.iperfEnd?.iperfSent
            var upRate: Long
            var isFaild = false

            if (null != iperfReceived) {
                upRate = iperfReceived.bitsPerSecond
            } else {
                upRate = 0L
                isFaild = true
            }

            mUpSpeedTestFailed = isFaild

            // On failure 0 is stored rather than null; the device-to-router flow then stops before
            // the download phase, so no record is made.
            mMobileToRouterUploadSpeed = upRate

            val result = NetworkUtils.formatNumberUnit(upRate, 4)
            val format = DecimalFormat("##0.#")
            mDeviceToRouterUpView!!.text = format.format(result.number)
            mDeviceToRouterUpUnitView!!.text = result.unit

    }

    /**
     * Puts both test cards into their idle state: the device-to-router button enabled and
     * selected, the router-to-internet button enabled but not selected, no progress, details or
     * failure marks shown, and both bars reset to the disabled color.
     */
    private fun initTestButton() {
        mDeviceToRouterButton!!.isEnabled = true
        mDeviceToRouterButton!!.isSelected = true
        mTestDeviceToRouterTextView!!.isEnabled = true
        mTestDeviceToRouterTextView!!.isSelected = true
        mTestDeviceToRouterTextView!!.text = getString(R.string.trans0467)
        mDeviceToRouterFailureHintView!!.visibility = View.INVISIBLE
        mDeviceToRouterTestProgress?.let {
            ViewUtils.setVisible(it, false)
        }
        mDeviceToRouterTestDetailShowView!!.visibility = View.GONE
        mDeviceToRouterDivider.visibility = View.GONE

        mLeftTestFailureView!!.visibility = View.INVISIBLE
        mLeftRectangleProgressView!!.selectedCount = 0
        // The color lookup needs an attached activity; when the fragment is detached the bar keeps
        // its current color.
        if (context != null) {
            mLeftRectangleProgressView!!.stopAnimation(ContextCompat.getColor(activity!!, R.color.bg_speed_test_line_disable))
        }
        mLeftRectangleProgressView!!.selectAll()

        mRouterToInternetButton!!.isEnabled = true
        mRouterToInternetButton!!.isSelected = false
        mTestRouterToInternetTextView!!.isEnabled = true
        mTestRouterToInternetTextView!!.isSelected = false
        mTestRouterToInternetTextView!!.text = getString(R.string.trans0467)
        mRouterToInternetFailureHintView!!.visibility = View.INVISIBLE
        mRouterToInternetTestProgress?.let {
            ViewUtils.setVisible(it, false)
        }
        mRouterToInternetTestDetailShowView!!.visibility = View.GONE
        mRouterToInternetDivider.visibility = View.GONE

        mRightTestFailureView!!.visibility = View.INVISIBLE
        mRightRectangleProgressView!!.selectedCount = 0
        mRightRectangleProgressView!!.selectAll()
        if (context != null) {
            mRightRectangleProgressView!!.stopAnimation(ContextCompat.getColor(activity!!, R.color.bg_speed_test_line_disable))
        }
    }

    /**
     * Does nothing unless both speeds are known; otherwise it loads the cached list under filename
     * and hands it to SpeedRecordCallback, which inserts the new record and saves the list back.
     */
    private fun insertTestRecord(filename: String, downRate: Long?, upRate: Long?) {
        if(null == downRate || null == upRate) return

        CacheFiles.load(activity, filename, SpeedRecordCallback(downRate, upRate, this, filename))
    }

    /**
     * Each test button disables the other before starting, so only one test runs at a time; the
     * success, failure and "not connected" paths enable it again.
     */
    override fun onClick(_view: View) {
        when (_view.id) {
            R.id.layout_device_to_router_button -> {
                // With a VPN active only the prompt is shown and no button state changes.
                if (NetworkUtils.isVpnConnected()) {
                    VpnSettingsPrompt.show(activity)
                } else {
                    mRouterToInternetButton!!.isEnabled = false
                    mRouterToInternetButton!!.isSelected = false
                    mTestRouterToInternetTextView!!.isEnabled = false
                    mTestRouterToInternetTextView!!.isSelected = false

                    mDeviceToRouterTestProgress?.let {
                        ViewUtils.setVisible(it, true)
                    }

                    // The router check decides whether iperf starts; every path out of it either
                    // starts the test or restores the router-to-internet button.
                    checkWhetherConnectedDalratraWifi()
                }
            }
            R.id.layout_router_to_internet_button -> {
                mDeviceToRouterButton!!.isEnabled = false
                mDeviceToRouterButton!!.isSelected = false
                mTestDeviceToRouterTextView!!.isEnabled = false
                mTestDeviceToRouterTextView!!.isSelected = false

                mRouterToInternetTestProgress?.let {
                    ViewUtils.setVisible(it, true)
                }

                // force=true marks a request started by the user; polled retries pass false.
                startRouterToInternetTest(true)
            }
            R.id.text_history_record -> {
                val intent = Intent(activity, SpeedTestRecordActivity::class.java)
                // SINGLE_TOP avoids a second history screen when the current top activity is
                // already SpeedTestRecordActivity.
                intent.flags = Intent.FLAG_ACTIVITY_SINGLE_TOP
                startActivity(intent)
            }
            else -> Log.w("DALRATRA_DEBUG", "TestFragment: Unknown click event from id=" + _view.id)
        }

    }

    /**
     * Second phase, started only after the upload phase succeeded; the command depends on the
     * router model, and mIsDownload is set before the thread starts so the output is routed to the
     * download handler.
     */
    private fun startTestDeviceToRouterDownloadSpeed() {

        var command: String

        val routerType = NetworkUtils.getRouterModel(UtilsManager.getInstance(activity).gatewayId)

        command = if ("R6" == routerType) {
            IperfCommands.DOWNLOAD_SPEED_WIFI6()
        } else {
            IperfCommands.DOWNLOAD_SPEED()
        }
        mIsDownload = true
        mIperfTask = IperfThread(this, command)
        mIperfTask?.start()

    }

    /**
     * Confirms that the phone is on the router before iperf starts, by comparing the MACs the
     * router reports with the cached gateway MAC.
     */
    private fun checkWhetherConnectedDalratraWifi() {
        if(null != mRequestRouterMetaGet) return

        mRequestRouterMetaGet = Server.getInstance().routerMetaGet(null, object : DefaultVolleyListener<RouterResponse>(activity) {
            // Clearing the field here lets the next tap send a new request.
            override fun cleanup() {
                super.cleanup()
                mRequestRouterMetaGet = null
            }

            override fun onSuccess(_result: RouterResponse) {
                if (_result.router != null) {
                    val gatewayMacString = UtilsManager.getInstance(this@TestFragment.activity).gatewayMac

                    // A gateway MAC that cannot be parsed counts as "not connected" instead of
                    // throwing.
                    val gatewayMacResponse = try {
                        GsonUtils.gson().fromJson(gatewayMacString, MacResponse::class.java)
                    } catch (e: Exception) {
                        null
                    }

                    // Both the LAN and the wlan0 MACs must match, ignoring case; a null MAC on
                    // either side fails the comparison.
                    if (gatewayMacResponse != null &&
                        _result.router.mac?.lan?.equals(gatewayMacResponse.lan, true) == true
                        && _result.router.mac?.wlan0Mac?.equals(gatewayMacResponse.wlan0Mac, true) == true) {
                        initIperf()
                        return
                    }
                }
                onConnectedWifiNotDalratra()
            }

            override fun onFailure(_error: ErrorPrompt) {
                // A null error code or code 999 is handled like a network mismatch, with the SSID
                // toast and without the default failure handling.
                if (_error.errorCode == null || 999 == _error.errorCode) {
                    onConnectedWifiNotDalratra()
                    return
                }

                // Any other error gets the listener's default handling, then the
                // router-to-internet button is enabled again; the device-to-router button keeps
                // its state.
                super.onFailure(_error)

                mRouterToInternetButton!!.isEnabled = true
                mRouterToInternetButton!!.isSelected = false
                mTestRouterToInternetTextView!!.isEnabled = true
                mTestRouterToInternetTextView!!.isSelected = false

                mDeviceToRouterTestProgress?.let {
                    ViewUtils.setVisible(it, false)
                }
            }
        })
    }

    /**
     * Shows the mesh SSID in the formatted message and undoes what the device-to-router click
     * changed.
     */
    private fun onConnectedWifiNotDalratra() {
        val ssid = UtilsManager.getInstance(activity).meshSsid

        val msg = String.format(
            getString(R.string.trans0280),
            ssid
        )

        (activity as? BaseActivity)?.showToast(msg)

        mRouterToInternetButton!!.isEnabled = true
        mRouterToInternetButton!!.isSelected = false
        mTestRouterToInternetTextView!!.isEnabled = true
        mTestRouterToInternetTextView!!.isSelected = false
        mDeviceToRouterTestProgress?.let {
            ViewUtils.setVisible(it, false)
        }
    }

    /**
     * Work is cancelled only when the activity is finishing; a stop for any other reason leaves
     * running tests alone.
     */
    override fun onStop() {
        super.onStop()
        // 判断页面是否终止
        if(null == activity) return

        if(activity?.isFinishing == true) {
            mRouterToInternetRequest?.let {
                    request -> request.cancel()
                mRouterToInternetRequest = null
            }
            if(null != mWanSpeedTestHandler) {
                // Removes pending retry messages so no new WAN request starts after the activity
                // is gone.
                mWanSpeedTestHandler!!.removeMessages(9)
            }
            mRequestRouterMetaGet?.let {
                    requester -> requester.cancel()
                mRequestRouterMetaGet = null
            }
            // Interrupts the iperf thread and clears mIperfTask, so late output is ignored.
            cancelIperfTest()
        }
    }

    /**
     * Ends WAN polling: a timeout shows the failure layout, otherwise the success layout, the
     * results and a saved record; in both cases the retry count is reset and the device-to-router
     * button is enabled again.
     */
    private fun pollWanSpeedEnd(_timeout: Boolean) {
        mRepeatSpeedTestCount = 0

        if (_timeout) {
            setRouterToInternetTestFailure()
        } else {
            setRouterToInternetTestSuccess()
            routerToInternetTestFinish()
        }

        // 当完成了局域网和广域网
        mDeviceToRouterButton!!.isEnabled = true
        mDeviceToRouterButton!!.isSelected = true
        mTestDeviceToRouterTextView!!.isEnabled = true
        mTestDeviceToRouterTextView!!.isSelected = true
    }

    /**
     * Guarded by isAdded because the bar color below needs activity!!; a detached fragment is left
     * unchanged.
     */
    private fun setDeviceToRouterTesting() {

        if (!isAdded) return // Fragment has been destroyed

        mDeviceToRouterButton!!.isEnabled = false
        mDeviceToRouterButton!!.isSelected = true
        mTestDeviceToRouterTextView!!.isEnabled = false
        mTestDeviceToRouterTextView!!.isSelected = true
        mTestDeviceToRouterTextView!!.text = getString(R.string.trans0045)
        mDeviceToRouterFailureHintView!!.visibility = View.INVISIBLE
        mDeviceToRouterTestProgress?.let {
            ViewUtils.setVisible(it, true)
        }
        mDeviceToRouterTestDetailShowView!!.visibility = View.GONE
        mDeviceToRouterDivider.visibility = View.GONE
        mLeftRectangleProgressView!!.scheduleNext(ContextCompat.getColor(this.activity!!, R.color.bg_speed_test_line_start))
        mLeftTestFailureView!!.visibility = View.INVISIBLE
    }

    /**
     * Shown before the download output is parsed; getDownloadSpeedAndBandWidth may replace it with
     * the failure layout.
     */
    private fun setDeviceToRouterTestSuccess() {
        if (!isAdded) return // Fragment has been destroyed

        mDeviceToRouterButton!!.isEnabled = true
        mDeviceToRouterButton!!.isSelected = false
        mTestDeviceToRouterTextView!!.isEnabled = true
        mTestDeviceToRouterTextView!!.isSelected = false
        mTestDeviceToRouterTextView!!.text = getString(R.string.trans0279)
        mDeviceToRouterFailureHintView!!.visibility = View.INVISIBLE
        mDeviceToRouterTestProgress?.let {
            ViewUtils.setVisible(it, false)
        }
        mDeviceToRouterTestDetailShowView!!.visibility = View.VISIBLE
        mDeviceToRouterDivider.visibility = View.VISIBLE
        mLeftRectangleProgressView!!.stopAnimation(ContextCompat.getColor(this.activity!!, R.color.bg_speed_test_line_start))
        mLeftRectangleProgressView!!.selectAll()
        mLeftTestFailureView!!.visibility = View.INVISIBLE

        // Enables again the router-to-internet button that the device-to-router click had
        // disabled.
        mRouterToInternetButton!!.isEnabled = true
        mRouterToInternetButton!!.isSelected = false
        mTestRouterToInternetTextView!!.isEnabled = true
        mTestRouterToInternetTextView!!.isSelected = false
    }

    /**
     * Hides the details, clears the left bar and shows the failure mark and hint; the
     * router-to-internet button is enabled again as on success.
     */
    private fun setDeviceToRouterTestFailure() {
        if (!isAdded) return // Fragment has been destroyed

        mDeviceToRouterButton!!.isEnabled = true
        mDeviceToRouterButton!!.isSelected = false
        mTestDeviceToRouterTextView!!.isEnabled = true
        mTestDeviceToRouterTextView!!.isSelected = false
        mTestDeviceToRouterTextView!!.text = getString(R.string.trans0279)
        mDeviceToRouterFailureHintView!!.visibility = View.VISIBLE
        mDeviceToRouterTestProgress?.let {
            ViewUtils.setVisible(it, false)
        }
        mDeviceToRouterTestDetailShowView!!.visibility = View.GONE
        mDeviceToRouterDivider.visibility = View.GONE
        if (context != null) {
            mLeftRectangleProgressView!!.stopAnimation(ContextCompat.getColor(activity!!, R.color.bg_speed_test_line_disable))
        }
        mLeftRectangleProgressView!!.selectedCount = 0
        mLeftTestFailureView!!.visibility = View.VISIBLE

        mRouterToInternetButton!!.isEnabled = true
        mRouterToInternetButton!!.isSelected = false
        mTestRouterToInternetTextView!!.isEnabled = true
        mTestRouterToInternetTextView!!.isSelected = false
    }

    /**
     * Extracts the JSON object from raw iperf output that may carry text before it; any exception,
     * including the out-of-range substring when there is no "{", gives null. For example
     * "log\n{\n\t\"end\": {}\n}\n" becomes "{\"end\": {}}".
     */
    private fun parseIperfResult(_result: String): IperfReturnModel? {

        var ret : IperfReturnModel ?= null
        try {

            // 从第一个{开始截取
            var startIndex = _result.indexOf("{")
            var jsonString = _result.substring(startIndex)
            //去除\t \n
            jsonString = Regex("\t").replace(jsonString.toString(),"")
            jsonString = Regex("\n").replace(jsonString.toString(),"")

            //去除首尾空白字符
            var start = 0
            var end = jsonString.length - 1

            var pad = true
            // Moves start forward past characters at or below a space, then moves end backward the
            // same way; the string has length iterations, which is enough to trim both sides.
            for (i in start..end){
                if(pad) {
                    if(jsonString[start] <= ' '){
                        start++
                    }else{
                        pad = false
                    }
                }else{
                    if(jsonString[end] <= ' ')
                        end--
                    else
                        break
                }
            }
            //去除空格后
            jsonString = jsonString.subSequence(start, end + 1).toString()

            if (!jsonString.startsWith("{")) {
                jsonString = "{$jsonString"
            }

            // A closing brace is added when the output ends without one, so "{\"a\":1" becomes
            // "{\"a\":1}".
            if (!jsonString.endsWith("}")) {
                jsonString = "$jsonString}"
            }

            ret = GsonUtils.gson().fromJson(jsonString, IperfReturnModel::class.java)
        }catch (e: Exception){
            Log.v("DALRATRA_DEBUG", "iperf fail")
        }

        return ret
    }

    /**
     * Sends the WAN speed request and decides in cleanup what happens next: "done" ends with
     * success, any other status schedules a retry in 5 s until six retries are used, and a missing
     * response or missing speed section ends as a timeout at once.
     */
    private fun startRouterToInternetTest(_boolean: Boolean) {

        // Returning early while a request is pending keeps a stray handler message from starting a
        // parallel request.
        if (null != mRouterToInternetRequest || null == activity) {
            return
        }

        // Sets the testing layout before the request is built, so retries show the same state.
        setRouterToInternetTesting()

        val meshId = UtilsManager.getInstance(activity).shownMeshId
        // Construct router_to_internet speed test request
        val object1 = JSONObject()
        try {
            object1.put("mesh_id", meshId)
            object1.put("force", _boolean)
        } catch (e1: JSONException) {
            e1.printStackTrace()
        }

        mRouterToInternetRequest = Server.getInstance().meshWanSpeedTest(false, object1.toString(), object : DefaultAuthVolleyListener<RouterToInternetSpeedResponse>(activity) {

            override fun onSuccess(_response: RouterToInternetSpeedResponse) {
                mRouterToInternetSpeedResponse = _response
            }

            override fun onFailure(_error: ErrorPrompt) {
                super.onFailure(_error)
                mRouterToInternetSpeedResponse  = null
            }

            override fun cleanup() {
                super.cleanup()
                // Must be cleared before a retry is scheduled, otherwise the guard at the start of
                // startRouterToInternetTest would block the retried call.
                mRouterToInternetRequest = null
                if (null != mRouterToInternetSpeedResponse && null != mRouterToInternetSpeedResponse!!.wanSpeedResponse) {
                    if ("done" == mRouterToInternetSpeedResponse!!.wanSpeedResponse!!.speedTestStatus) {
                        pollWanSpeedEnd(false)
                        return
                    } else if (mRepeatSpeedTestCount < 6) {
                        mRepeatSpeedTestCount += 1
                        mWanSpeedTestHandler!!.sendEmptyMessageDelayed(9, 5000)

                        return
                    } else {
                        val baseActivity = this@TestFragment.activity as? BaseActivity
                        if (baseActivity != null) {
                            val errorText = getString(R.string.trans0048)
                            baseActivity.showToast(errorText)
                        }
                    }
                }
                pollWanSpeedEnd(true)
            }
        }) as BaseRequest<*>?
    }

    /**
     * Disables the router-to-internet button while testing and starts the right bar in the start
     * color.
     */
    private fun setRouterToInternetTesting() {
        if (!isAdded) return // Fragment has been destroyed

        mRouterToInternetButton!!.isEnabled = false
        mRouterToInternetButton!!.isSelected = true
        mTestRouterToInternetTextView!!.isEnabled = false
        mTestRouterToInternetTextView!!.isSelected = true
        mTestRouterToInternetTextView!!.text = getString(R.string.trans0045)
        mRouterToInternetFailureHintView!!.visibility = View.INVISIBLE
        mRouterToInternetTestProgress?.let {
            ViewUtils.setVisible(it, true)
        }

        mRouterToInternetTestDetailShowView!!.visibility = View.GONE
        mRouterToInternetDivider.visibility = View.GONE
        mRightRectangleProgressView!!.scheduleNext(ContextCompat.getColor(this.activity!!, R.color.bg_speed_test_line_start))
        mRightTestFailureView!!.visibility = View.GONE
    }

    /**
     * Shows the details and fills the right bar; the values themselves are written by
     * routerToInternetTestFinish right after this.
     */
    private fun setRouterToInternetTestSuccess() {
        if (!isAdded) return // Fragment has been destroyed

        mRouterToInternetButton!!.isEnabled = true
        mRouterToInternetButton!!.isSelected = false
        mTestRouterToInternetTextView!!.isEnabled = true
        mTestRouterToInternetTextView!!.isSelected = false
        mTestRouterToInternetTextView!!.text = getString(R.string.trans0279)
        mRouterToInternetFailureHintView!!.visibility = View.INVISIBLE
        mRouterToInternetTestProgress?.let {
            ViewUtils.setVisible(it, false)
        }
        mRouterToInternetTestDetailShowView!!.visibility = View.VISIBLE
        mRouterToInternetDivider.visibility = View.VISIBLE
        mRightRectangleProgressView!!.stopAnimation(ContextCompat.getColor(this.activity!!, R.color.bg_speed_test_line_start))
        mRightRectangleProgressView!!.selectAll()
        mRightTestFailureView!!.visibility = View.INVISIBLE
    }

    /**
     * Hides the details, clears the right bar and shows the failure mark and hint for the
     * router-to-internet card.
     */
    private fun setRouterToInternetTestFailure() {
        if (!isAdded) return // Fragment has been destroyed

        mRouterToInternetButton!!.isEnabled = true
        mRouterToInternetButton!!.isSelected = false
        mTestRouterToInternetTextView!!.isEnabled = true
        mTestRouterToInternetTextView!!.isSelected = false
        mTestRouterToInternetTextView!!.text = getString(R.string.trans0279)
        mRouterToInternetFailureHintView!!.visibility = View.VISIBLE
        mRouterToInternetTestProgress?.let {
            ViewUtils.setVisible(it, false)
        }
        mRouterToInternetTestDetailShowView!!.visibility = View.GONE
        mRouterToInternetDivider.visibility = View.GONE
        if (context != null) {
            mRightRectangleProgressView!!.stopAnimation(ContextCompat.getColor(activity!!, R.color.bg_speed_test_line_disable))
        }
        mRightRectangleProgressView!!.selectedCount = 0
        mRightTestFailureView!!.visibility = View.VISIBLE
    }

    /**
     * Splits the speed into a number and a unit and shows the number with at most one decimal.
     */
    private fun setTextViewText(_speed: Long, _textView: TextView, _unitTextView: TextView) {
        val result = NetworkUtils.formatNumberUnit(_speed, 4)
        val format = DecimalFormat("##0.#")
        _textView.text = format.format(result.number)
        _unitTextView.text = result.unit
    }

    /**
     * Reads up and down speeds from the last WAN response, using 0 for any missing value, shows
     * them and saves a record.
     */
    private fun routerToInternetTestFinish() {
        if(null == activity) return

        var responseTxUp: Long = 0
        var responseTxDown: Long = 0

        if(null != mRouterToInternetSpeedResponse && null != mRouterToInternetSpeedResponse?.wanSpeedResponse) {
            responseTxUp = mRouterToInternetSpeedResponse?.wanSpeedResponse?.speedResponse?.up ?:0L
            responseTxDown = mRouterToInternetSpeedResponse?.wanSpeedResponse?.speedResponse?.down ?:0L
        }

        setTextViewText(responseTxDown, mRouterToInternetDownView!!, mRouterToInternetDownUnitView!!)
        setTextViewText(responseTxUp, mRouterToInternetUpView!!, mRouterToInternetUpUnitView!!)

        // These values are never null, so unlike the device-to-router record one is saved whenever
        // the activity is attached, even if both are 0.
        insertTestRecord("router to internet speed record", responseTxDown, responseTxUp)
    }

    /**
     * Registers through LocalBroadcastManager, so only broadcasts sent inside this app with this
     * action arrive.
     */
    private fun registerMeshChangeReceiver() {
        val filter = IntentFilter("com.merkcu.mesh.changed")

        val manager = LocalBroadcastManager.getInstance(requireContext())
        manager.registerReceiver(mMeshChangeReceiver, filter)
    }

    /**
     * On a mesh change, stops both tests and their retries and restores the idle layout, so
     * results from the old mesh are not shown for the new one.
     */
    private val mMeshChangeReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            // 停测试
            if (null != intent) {
                if ("com.merkcu.mesh.changed" == intent.action) {

                    cancelIperfTest()

                    mRouterToInternetRequest?.cancel()
                    mRouterToInternetRequest = null
                    mRepeatSpeedTestCount = 0

                    val handler = mWanSpeedTestHandler
                    // A null token removes every pending message, including the retry message 9.
                    handler?.removeCallbacksAndMessages(null)

                    initTestButton()
                }
            }

        }
    }

    /**
     * Chooses the device image from the gateway's router model: the "R6" model gets its own image,
     * every other model the default.
     */
    private fun refreshDeviceImageView() {
        val meshId = UtilsManager.getInstance(activity).gatewayId
        val routerType = NetworkUtils.getRouterModel(meshId)

        val imageResId : Int = if ("R6" == routerType) {
            R.drawable.ic_test_wifi6
        } else {
            R.drawable.ic_test_m2
        }
        mDeviceImageView.setImageResource(imageResId)
    }
    /**
     * Starts the upload phase: sets the testing layout, resets both failure flags, picks the
     * command by router model and starts a new IperfThread with mIsDownload false.
     */
    fun initIperf(){

        if(null == activity) return

        setDeviceToRouterTesting()

        var command: String?
        mUpSpeedTestFailed = false
        mDownSpeedTestFailed = false

        val routerType = NetworkUtils.getRouterModel(
            UtilsManager.getInstance(
                activity
            ).gatewayId
        )
        command = if ("R6" == routerType) {
            IperfCommands.UPLOAD_SPEED_WIFI6()
        } else {
            IperfCommands.UPLOAD_SPEED()
        }

        mIsDownload = false

        mIperfTask = IperfThread(this, command)
        mIperfTask?.start()
    }

    /**
     * Takes iperf output from any thread, logs it and continues on the UI thread because the
     * handlers below change views.
     */
    fun onIperfReturn(_result: String?) {
        Log.v("DALRATRA_DEBUG", _result ?: "")

        // 在Activity中的runOnUiThread方法
        activity?.runOnUiThread {
            if (_result == null || _result.isBlank()) return@runOnUiThread
            // Output is used only while mIperfTask is set and not interrupted, so output that
            // comes in after cancelIperfTest is dropped.
            if (!(mIperfTask == null || mIperfTask!!.isInterrupted)) {
                onIperfTestFinished(_result, mIsDownload)
            }
        }
    }

    /**
     * Interrupts the current iperf thread and forgets it; with no thread set this does nothing.
     */
    private fun cancelIperfTest() {
        if (mIperfTask == null) return

        mIperfTask!!.cancel()
        mIperfTask = null

    }

    /**
     * For download, shows success, parses the output (which may switch to failure) and tries to
     * save a record; for upload, parses the output and either fails the test with a toast or
     * starts the download phase.
     */
    private fun onIperfTestFinished(result: String, isDownload: Boolean) {
        if (isDownload) {
            setDeviceToRouterTestSuccess()

            getDownloadSpeedAndBandWidth(result)

            // Saves only when both speeds are non-null, which holds only when both phases
            // succeeded.
            insertTestRecord("mobile to router speed record", mMobileToRouterDownloadSpeed, mMobileToRouterUploadSpeed)
        } else {
            getUploadSpeed(result)

            if (mUpSpeedTestFailed) {
                if (null != activity) {
                    val errorText = getString(R.string.trans0048)
                    (activity as BaseActivity).showToast(errorText)
                }

                setDeviceToRouterTestFailure()
            } else {
                startTestDeviceToRouterDownloadSpeed()
            }
        }
    }
}
