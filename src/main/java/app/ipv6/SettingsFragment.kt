/*
 * Shows the router settings menu, sends each row tap to its screen, and fills the time zone,
 * region and feature-gated rows from stored values and server calls. Each time the fragment
 * becomes visible to the user, onUserVisible greys out rows by work mode, hides rows the gateway
 * lacks, shows a cached or fetched time zone, and fetches the region name. The time zone and
 * region requests are kept in fields so that only one of each is pending at a time. Each field is
 * cleared by its listener's cleanup, and also by onStop or onUserInvisible. The unbind row asks
 * for confirmation, calls the server, then clears local session and mesh data and moves to the
 * initial or home screen.
 */
package app.ipv6

import android.app.Activity
import android.content.Intent
import android.content.res.Resources
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.util.SparseArray
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.Group
import app.account.AccountApi
import app.manager.FeatureCheck
import app.manager.CacheFiles
import app.manager.RegionLoader
import app.manager.UtilsManager
import app.mesh.nodewait.BaseActivity
import app.ui.dialog.ConfirmDialog
import app.util2.NetworkUtils
import com.google.gson.reflect.TypeToken
import com.dalratra.dalratra.activity.AdminSettingsActivity
import com.dalratra.dalratra.activity.AdvancedSettingActivity
import com.dalratra.dalratra.activity.BlackListActivity
import com.dalratra.dalratra.activity.FirmwareUpgradeActivity
import com.dalratra.dalratra.activity.GuestWifiActivity
import com.dalratra.dalratra.activity.HomeActivity
import com.dalratra.dalratra.activity.IPv6Activity
import com.dalratra.dalratra.activity.InitialActivity
import com.dalratra.dalratra.activity.LightControlActivity
import com.dalratra.dalratra.activity.NetworkSettingsActivity
import com.dalratra.dalratra.activity.NotificationConfigurationActivity
import com.dalratra.dalratra.activity.RegionSelectActivity
import com.dalratra.dalratra.activity.TimeZoneActivity
import com.dalratra.dalratra.activity.WiFiOffScheduleActivity
import com.dalratra.dalratra.activity.WifiSettingsActivity
import com.dalratra.dalratra.activity.WpsActivity
import com.dalratra.dalratra.model.GsonUtils
import com.dalratra.dalratra.model.TimeZoneModel
import com.dalratra.dalratra.model.response.Region
import com.dalratra.dalratra.model.response.ResultResponse
import com.dalratra.dalratra.model.response.TimezoneResponse
import com.dalratra.dalratra.net.BaseRequest
import com.dalratra.dalratra.net.DefaultAuthVolleyListener
import com.dalratra.dalratra.net.ErrorPrompt
import com.dalratra.dalratra.net.Server
import com.realnett.wifi.R
import java.io.InputStream
import java.util.Scanner

/**
 * The fragment is its own click listener for every row, and onClick dispatches on the clicked
 * view's id.
 */
class SettingsFragment : UserVisibilityFragment(), View.OnClickListener {
    /**
     * Stays null until the first tap on a mapped row. It is then filled once with view id to
     * activity pairs and reused for later taps.
     */
    private var activityClasses: SparseArray<ActivityTarget?>? = null
    private lateinit var wpsGroup: Group
    private lateinit var wifiOffScheduleLayout: View
    private lateinit var lightControlLayout: View
    private lateinit var notificationLayout: View
    private lateinit var notificationText: TextView
    private lateinit var notificationImage: ImageView
    private var timeZoneLayout: View? = null
    private var timeZoneTitle: TextView? = null
    /**
     * Non-null while a time zone fetch is pending. requestTimeZone returns early while it is set,
     * so repeated visibility changes do not stack requests.
     */
    private var timeZoneRequest: BaseRequest<*>? = null
    private lateinit var timeZoneText: TextView
    private var guestWifiLayout: View? = null
    private var guestWifiText: TextView? = null
    private var guestWifiLabel: ImageView? = null
    private lateinit var regionLayout: View
    private lateinit var regionText: TextView
    /**
     * Region code from the last successful region fetch. It is null until then and is sent to the
     * region picker as -1 in that case.
     */
    private var regionId: Int? = null
    private var regionRequest: BaseRequest<*>? = null
    private var advancedSettingLayout: View? = null
    private var advancedSettingsImage: ImageView? = null
    private var advancedSettingsText: TextView? = null
    private var blackListLayout: View? = null
    private var blackListText: TextView? = null
    private var blackListEnterView: ImageView? = null
    private var ipv6Group: Group? = null
    private var ipv6Text: View? = null
    private var ipv6EnterView: View? = null

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // The views kept in fields below are later switched on and off by updateEnabledStates. The
        // ones read with !! must exist in this layout or the first access throws.
        val view = inflater.inflate(R.layout.dalratra_fragment_setting, container, false)

        view.findViewById<View>(R.id.layout_wifi_settings).setOnClickListener(this)
        view.findViewById<View>(R.id.layout_admin_password).setOnClickListener(this)
        ipv6Group = view.findViewById(R.id.group_ipv6)
        // The IPv6 entry is a constraint Group, not a single view, so it is wired through
        // NetworkUtils. onClick matches its taps by R.id.layout_ipv6, not by the group id.
        ipv6Group?.let { NetworkUtils.setGroupClickListener(it, this) }
        ipv6Text = view.findViewById(R.id.text_ipv6)
        ipv6EnterView = view.findViewById(R.id.image_ipv6_enter)

        blackListLayout = view.findViewById<View?>(R.id.layout_black_list)
        blackListLayout!!.setOnClickListener(this)
        blackListText = view.findViewById<TextView?>(R.id.text_black_list)
        blackListEnterView = view.findViewById<ImageView?>(R.id.image_black_list_enter)

        view.findViewById<View>(R.id.layout_internet_setting).setOnClickListener(this)
        timeZoneLayout = view.findViewById<View?>(R.id.layout_timezone)
        timeZoneLayout!!.setOnClickListener(this)
        timeZoneTitle = view.findViewById<TextView?>(R.id.text_timezone_title)
        timeZoneText = view.findViewById(R.id.text_timezone)
        view.findViewById<View>(R.id.layout_unbind_router).setOnClickListener(this)
        view.findViewById<View>(R.id.layout_firmware_update).setOnClickListener(this)
        advancedSettingLayout = view.findViewById<View?>(R.id.layout_advanced_setting)
        advancedSettingLayout!!.setOnClickListener(this)
        advancedSettingsImage = view.findViewById<ImageView?>(R.id.image_advanced_settings)
        advancedSettingsText = view.findViewById<TextView?>(R.id.text_advanced_settings)

        guestWifiLayout = view.findViewById<View?>(R.id.layout_guest_wifi)
        guestWifiLayout!!.setOnClickListener(this)
        guestWifiText = view.findViewById<TextView?>(R.id.text_guest_wifi)
        guestWifiLabel = view.findViewById<ImageView?>(R.id.label_guest_wifi)

        regionLayout = view.findViewById(R.id.layout_region)
        regionText = view.findViewById(R.id.text_region)
        regionLayout.setOnClickListener(this)

        wifiOffScheduleLayout = view.findViewById(R.id.layout_wifi_off_schedule)
        wifiOffScheduleLayout.setOnClickListener(this)

        lightControlLayout = view.findViewById(R.id.layout_light_control)
        lightControlLayout.setOnClickListener(this)

        notificationLayout = view.findViewById(R.id.layout_notification)
        notificationLayout.setOnClickListener(this)
        notificationText = view.findViewById(R.id.text_notification)
        notificationImage = view.findViewById(R.id.image_notification)

        wpsGroup = view.findViewById(R.id.group_wps)
        // WPS works the same way as IPv6: its taps reach onClick as R.id.layout_wps.
        NetworkUtils.setGroupClickListener(wpsGroup, this)

        // billing entry is shown only for one client build
        val billingLayout = view.findViewById<View>(R.id.layout_billing)
        // Opens an external web page through openBillingPage instead of going through onClick.
        billingLayout.setOnClickListener(View.OnClickListener { openBillingPage(it) })
        billingLayout.setVisibility(if ("clientone" == "clienttwo") View.VISIBLE else View.GONE)

        return view
    }

    /**
     * Cancels only the region fetch here. A pending time zone fetch keeps running until onStop.
     */
    override fun onUserInvisible() {
        super.onUserInvisible()
        // Nulling the field lets the next onUserVisible start a fresh region fetch past
        // fetchRegion's pending-request guard.
        regionRequest?.cancel()
        regionRequest = null
    }

    override fun onUserVisible() {
        super.onUserVisible()
        // Both of the next two calls read the gateway id from UtilsManager each time, so a switch
        // of mesh takes effect the next time the fragment is shown.
        updateEnabledStates()
        updateFeatureVisibility()
        loadTimeZone()
        // The region row is made visible before its text is filled asynchronously by fetchRegion.
        regionLayout.setVisibility(View.VISIBLE)
        fetchRegion()
    }

    override fun onStop() {
        super.onStop()
        // Clearing the field after cancelling lets requestTimeZone send a new request after a
        // restart.
        if (timeZoneRequest != null) {
            timeZoneRequest!!.cancel()
            timeZoneRequest = null
        }
    }

    private fun updateEnabledStates() {
        // With no host activity the mode falls back to "router", which takes the enabled branch
        // below.
        val workMode = if (activity != null) UtilsManager.getInstance(activity).workMode else "router"
        // The comparison ignores case, so "Bridge" or "BRIDGE" also count as bridge mode.
        val isBridge = "bridge".equals(workMode, true)
        // In bridge mode the black list, advanced settings, guest Wi-Fi, IPv6 and notification
        // rows are greyed out. The time zone row stays usable only if the gateway supports the
        // "timezone under bridge mode" feature.
        if (isBridge) {
            blackListText!!.setEnabled(false)
            blackListEnterView!!.setEnabled(false)
            blackListLayout?.isClickable = false

            // For example, a gateway that supports that feature keeps the time zone text, title
            // and row enabled and clickable, even while the other rows are greyed out.
            val gatewayId = UtilsManager.getInstance(activity).gatewayId
            val isEnableTimeZoneUnderBridgeMode = FeatureCheck.isSupported(gatewayId, "timezone under bridge mode")
            timeZoneText.setEnabled(isEnableTimeZoneUnderBridgeMode)
            timeZoneTitle!!.setEnabled(isEnableTimeZoneUnderBridgeMode)
            timeZoneLayout?.isClickable = isEnableTimeZoneUnderBridgeMode

            advancedSettingsImage!!.setEnabled(false)
            advancedSettingsText!!.setEnabled(false)
            advancedSettingLayout?.isClickable = false

            guestWifiText!!.setEnabled(false)
            guestWifiLabel!!.setEnabled(false)
            guestWifiLayout?.isClickable = false

            ipv6EnterView?.setEnabled(false)
            ipv6Text?.setEnabled(false)
            ipv6Group?.let { NetworkUtils.setGroupClickable(it, false) }
            notificationText.setEnabled(false)
            notificationImage.setEnabled(false)
            // This branch disables the notification row, but its clickability is set after the
            // if/else so that one line covers both modes.
            notificationLayout.setEnabled(false)
        } else {
            blackListText!!.setEnabled(true)
            blackListEnterView!!.setEnabled(true)
            blackListLayout?.isClickable = true

            timeZoneText.setEnabled(true)
            timeZoneTitle!!.setEnabled(true)
            timeZoneLayout?.isClickable = true

            advancedSettingsImage!!.setEnabled(true)
            advancedSettingsText!!.setEnabled(true)
            advancedSettingLayout?.isClickable = true

            guestWifiText!!.setEnabled(true)
            guestWifiLabel!!.setEnabled(true)
            guestWifiLayout?.isClickable = true

            ipv6EnterView?.setEnabled(true)
            ipv6Text?.setEnabled(true)
            ipv6Group?.let { NetworkUtils.setGroupClickable(it, true) }
            notificationText.setEnabled(true)
            notificationImage.setEnabled(true)
            notificationLayout.setEnabled(true)

        }
        // The row is clickable in router mode and not clickable in bridge mode.
        notificationLayout.setClickable(!isBridge)
    }

    /**
     * Unsupported rows get GONE, so they take no space in the layout. Support is checked again on
     * every show, so a row whose feature becomes supported appears again.
     */
    private fun updateFeatureVisibility() {
        val gatewayId = UtilsManager.getInstance(activity).gatewayId
        ipv6Group?.let { setVisibilityForFeature(gatewayId, "IPv6", it) }
        setVisibilityForFeature(gatewayId, "light control", lightControlLayout)
        setVisibilityForFeature(gatewayId, "WPS", wpsGroup)
    }

    /**
     * A null gateway id or feature name is passed to FeatureCheck unchanged.
     */
    private fun setVisibilityForFeature(gatewayId: String?, featureName: String?, view: View) {
        val isFeatureAllowed = FeatureCheck.isSupported(gatewayId, featureName)
        view.visibility = if (isFeatureAllowed) View.VISIBLE else View.GONE
    }

    override fun onClick(v: View) {
        when (v.getId()) {
            // Every id in this branch is resolved through one lookup table. Region and unbind are
            // handled separately because one needs the region code and the other a dialog.
            R.id.layout_wifi_settings, R.id.layout_admin_password, R.id.layout_black_list, R.id.layout_internet_setting, R.id.layout_timezone, R.id.layout_firmware_update, R.id.layout_advanced_setting, R.id.layout_guest_wifi, R.id.layout_wifi_off_schedule, R.id.layout_light_control, R.id.layout_notification, R.id.layout_wps, R.id.layout_ipv6 -> {
                if (activityClasses == null) {
                    activityClasses = SparseArray<ActivityTarget?>()
                    activityClasses!!.put(R.id.layout_wifi_settings, ActivityTarget(WifiSettingsActivity::class.java))
                    activityClasses!!.put(R.id.layout_admin_password, ActivityTarget(AdminSettingsActivity::class.java))
                    activityClasses!!.put(R.id.layout_black_list, ActivityTarget(BlackListActivity::class.java))
                    activityClasses!!.put(R.id.layout_internet_setting, ActivityTarget(NetworkSettingsActivity::class.java))
                    activityClasses!!.put(R.id.layout_timezone, ActivityTarget(TimeZoneActivity::class.java))
                    activityClasses!!.put(R.id.layout_advanced_setting, ActivityTarget(AdvancedSettingActivity::class.java))
                    activityClasses!!.put(R.id.layout_firmware_update, ActivityTarget(FirmwareUpgradeActivity::class.java))
                    activityClasses!!.put(R.id.layout_ipv6, ActivityTarget(IPv6Activity::class.java))
                    activityClasses!!.put(R.id.layout_guest_wifi, ActivityTarget(GuestWifiActivity::class.java))
                    activityClasses!!.put(R.id.layout_wifi_off_schedule, ActivityTarget(WiFiOffScheduleActivity::class.java))
                    activityClasses!!.put(R.id.layout_light_control, ActivityTarget(LightControlActivity::class.java))
                    activityClasses!!.put(R.id.layout_notification, ActivityTarget(NotificationConfigurationActivity::class.java))
                    activityClasses!!.put(R.id.layout_wps, ActivityTarget(WpsActivity::class.java))
                }
                // get returns null for an id missing from the table, and openActivity then does
                // nothing.
                openActivity(activityClasses!!.get(v.getId()))
            }

            R.id.layout_region -> {
                val intent: Intent = Intent(activity, RegionSelectActivity::class.java)
                // Passes the known region code so the picker can use it, or -1 when no region
                // fetch has succeeded yet.
                intent.putExtra("region code", if (regionId != null) regionId!! else -1)
                startActivity(intent)
            }

            R.id.layout_unbind_router -> showUnbindDialog()
        }
    }

    /**
     * Returns when the fragment is detached or no target was found, before any intent is built.
     */
    private fun openActivity(target: ActivityTarget?) {
        if (activity == null || target == null) {
            return
        }
        startActivity(Intent(activity, target.activityClass))
    }

    private fun showUnbindDialog() {
        if (getActivity() == null) {
            return
        }
        // The mesh SSID is read only when the host is HomeActivity. Otherwise null is passed into
        // the message format.
        var mesh: String? = null
        if (getActivity() is HomeActivity) {
            mesh = UtilsManager.getInstance(getActivity()).meshSsid
        }

        val dialogMessage = String.format(getString(R.string.trans0119), mesh)

        val context = getContext()
        if (context != null) {
            val dialog: ConfirmDialog = ConfirmDialog(
                context, null,
                R.drawable.img_trash,
                getString(R.string.trans0736),
                dialogMessage,
                getString(R.string.trans0106),
                getString(R.string.trans0025)
            )
            // Only the confirm button starts the unbind. Closing the dialog any other way changes
            // nothing.
            dialog.setOnConfirmClickListener { view ->
                this.onUnbindConfirmed(
                    view
                )
            }
            dialog.show()
        }
    }

    /**
     * The clicked view is not used.
     */
    private fun onUnbindConfirmed(view: View?) {
        unbindGateway()
    }

    private fun requestTimeZone() {
        // Returns when the fragment is detached or a time zone fetch is already pending.
        if (getActivity() == null || timeZoneRequest != null) {
            return
        }
        // Uses shownMeshId, the same id used by the region and unbind calls.
        val gatewayId = UtilsManager.getInstance(getActivity()).shownMeshId
        timeZoneRequest = Server.getInstance()
            .meshInfoTimezoneGet(gatewayId, object : DefaultAuthVolleyListener<TimezoneResponse>(getActivity()) {
                override fun onSuccess(response: TimezoneResponse) {
                    if (getActivity() == null || response.getTimeZoneModel() == null) {
                        return
                    }
                    // Stores the model as JSON so that loadTimeZone can show it on a later visit
                    // without a request.
                    UtilsManager.getInstance(getActivity()).setTimeZone(GsonUtils.gson().toJson(response.getTimeZoneModel()))
                    showTimeZone(response.getTimeZoneModel())
                }

                // On failure the time zone text keeps whatever it showed before.
                override fun onFailure(errorPrompt: ErrorPrompt) {
                }

                // Clearing the pending marker here lets a later call send a new request.
                override fun cleanup() {
                    this@SettingsFragment.timeZoneRequest = null
                }
            })
    }

    private fun loadTimeZone() {
        val timeZoneJson: String? = UtilsManager.getInstance(getActivity()).timeZone
        // A null or empty stored JSON gives no model, so the code falls through to a server fetch.
        // Stored JSON that parses to a model is shown without any request.
        val model = if (TextUtils.isEmpty(timeZoneJson)) null else GsonUtils.gson().fromJson(timeZoneJson, TimeZoneModel::class.java)
        if (model != null) {
            showTimeZone(model)
        } else {
            requestTimeZone()
        }
    }

    private fun showTimeZone(model: TimeZoneModel) {
        val detail: String? = model.getTimeZoneDetail()
        // When the model lacks its detail text or its country name, the display text is looked up
        // in a bundled list.
        if (detail == null || model.getCountryName() == null) {
            // look the zone up in the bundled list by offset and position
            val resources: Resources = activity!!.getResources()
            // Reads the whole bundled JSON file and joins its lines without separators before
            // parsing.
            val openRawResource: InputStream = resources.openRawResource(R.raw.timezones)
            val scanner: Scanner = Scanner(openRawResource)
            val builder: StringBuilder = StringBuilder()
            while (scanner.hasNextLine()) {
                builder.append(scanner.nextLine())
            }
            scanner.close()
            val json: String = builder.toString()
            val timezones: List<TimeZoneModel> = GsonUtils.gson().fromJson<List<TimeZoneModel>>(json, TimeZoneListToken().getType())!!
            // The first entry whose offset and position both equal the model's is shown. An entry
            // with only the same offset is skipped, and if nothing matches, the text is left
            // unchanged.
            for (tz in timezones) {
                if (model.getOffset() == tz.getOffset() && model.getPosition() == tz.getPosition()) {
                    // Shown on two lines: the zone detail above the country name.
                    timeZoneText.setText(tz.getTimeZoneDetail() + "\n" + tz.getCountryName())
                    break
                }
            }
        } else {
            timeZoneText.setText(model.getTimeZoneDetail() + "\n" + model.getCountryName())
        }
    }

    private fun unbindGateway() {
        if (getActivity() == null) {
            return
        }

        val gatewayId = UtilsManager.getInstance(getActivity()).shownMeshId
        // The loading popup is anchored to timeZoneText and is shown only when the host is a
        // BaseActivity. cleanup below hides it again.
        if (getActivity() is BaseActivity) {
            (getActivity() as BaseActivity).showLoadingPopup(timeZoneText)
        }
        Server.getInstance().meshGatewayUnbind(gatewayId, object : DefaultAuthVolleyListener<String>(getActivity()) {
            override fun onSuccess(response: String) {
                if (getActivity() == null) {
                    return
                }
                if (getActivity() is BaseActivity) {
                    (getActivity() as BaseActivity).showToast(getString(R.string.trans0040))
                }
                // After the success toast, openStartScreen leaves this screen.
                openStartScreen(getActivity())
            }

            // Hides the loading popup that was shown before the call.
            override fun cleanup() {
                super.cleanup()
                if (getActivity() is BaseActivity) {
                    (getActivity() as BaseActivity).dismissLoadingPopup()
                }
            }
        })
    }

    /**
     * Deletes cached files, clears the stored session and removes the current mesh, then picks the
     * next screen by how many meshes remain. The activity is passed in explicitly, and null fails
     * at the !! on the session clear.
     */
    fun openStartScreen(activity: Activity?) {
        CacheFiles.delete(activity, "")
        val sessionStore = AccountApi.getSessionStore()
        sessionStore.clear(activity!!.getApplicationContext())
        val utilsManager = UtilsManager.getInstance(activity)
        utilsManager.removeMesh()
        // Example: with one mesh before removeMesh the count drops to 0, so InitialActivity opens
        // and the host is finished. With two meshes the count is 1, so the else branch runs.
        if (utilsManager.meshCount < 1) {
            activity.startActivity(Intent(activity, InitialActivity::class.java))
            if (getActivity() == null) {
                return
            }
        } else {
            // A host that is not HomeActivity returns here without launching anything and without
            // finishing.
            if (activity !is HomeActivity) {
                return
            }
            val i = Intent(getActivity(), HomeActivity::class.java)
            // NetworkUtils sets the new-task flags on the intent before HomeActivity is launched
            // again.
            NetworkUtils.applyNewTaskFlags(i)
            startActivity(i)
            if (getActivity() == null) {
                return
            }
        }
        // Reached after either launch. Finishing the host removes the current screen from the back
        // stack.
        getActivity()!!.finish()
    }

    private fun fetchRegion() {
        // Keeps at most one region request in flight. The field is cleared in cleanup and by
        // onUserInvisible, so every resume fetches the region again.
        if (regionRequest != null) {
            return
        }
        val meshId = UtilsManager.getInstance(getActivity()).shownMeshId
        val hostActivity = getActivity()
        if (hostActivity != null) {
            // The host activity is passed both to meshRegionGet and to the listener.
            regionRequest = Server.getInstance().meshRegionGet(hostActivity, meshId, object : DefaultAuthVolleyListener<ResultResponse<Region>>(getActivity()) {
                override fun onSuccess(response: ResultResponse<Region>) {
                    // A null response body leaves regionId null.
                    regionId = if (response.getResponse()!=null ) response.getResponse()!!.id else null
                    // The region code is looked up as a string, and null is passed when no code
                    // was returned.
                    val regionName: String = RegionLoader.INSTANCE.findRegionNameByCode(getActivity(), if (regionId != null) regionId.toString() else null)
                    regionText.setText(regionName)
                }

                override fun cleanup() {
                    super.cleanup()
                    regionRequest = null
                }
            })
        }
    }

    /**
     * A subclass is needed so that Gson keeps the List<TimeZoneModel> element type at runtime for
     * the bundled list parse.
     */
    private class TimeZoneListToken : TypeToken<List<TimeZoneModel>>()

    /**
     * Holds the activity class that one settings row opens.
     */
    private class ActivityTarget(val activityClass: Class<*>)

    /**
     * The view argument is not used. If startActivity throws, for example because no app handles
     * the view intent, the exception is caught and nothing opens.
     */
    private fun openBillingPage(view: View) {
        val closeIntent = Intent(Intent.ACTION_VIEW)
        closeIntent.setData(Uri.parse("https://www.provider.example/m6-link"))
        try {
            startActivity(closeIntent)
        } catch (_: Exception) {
        }
    }
}
