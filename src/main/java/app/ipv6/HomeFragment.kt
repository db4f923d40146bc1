/*
 * Drives the home screen for a mesh router network: it inflates the layout, binds every view and
 * click handler, then creates a MeshPresenter with this fragment as its view, and the presenter
 * pushes state back through the RouterHomeView and TopologyCallback overrides. Visibility starts
 * and stops the work: onUserVisible registers a WifiStateReceiver and asks the presenter to load
 * meshes, while onUserInvisible unregisters it and cancels presenter requests. Mesh data arrives
 * through showMeshInfo and showMeshDetail, which update the node and device counts, link health
 * computed from MeshTopologyBuilder weights, WAN speeds, and which of the loading, reload and info
 * layouts is shown. A popup list, built on first tap, lets the user pick another mesh and hands
 * that choice back to the presenter.
 */
package app.ipv6

import android.annotation.SuppressLint
import android.app.Dialog
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.graphics.Color
import android.graphics.Paint
import android.net.ConnectivityManager
import android.net.wifi.WifiManager
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import android.util.Log
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AnimationUtils
import android.widget.AdapterView
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.PopupWindow
import android.widget.TextView

import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat

import com.dalratra.dalratra.activity.AddTypeSelectActivity
import com.dalratra.dalratra.activity.DeviceListActivity
import com.dalratra.dalratra.activity.HomeActivity
import com.dalratra.dalratra.activity.InitialActivity
import com.dalratra.dalratra.activity.InternetDetailActivity
import com.dalratra.dalratra.activity.MeshDetailActivity
import com.dalratra.dalratra.activity.ShareWifiActivity
import com.dalratra.dalratra.model.response.MeshBriefInfoResponse
import com.dalratra.dalratra.model.response.MeshInfoResponse
import com.dalratra.dalratra.model.response.MeshInfoWanStats
import com.dalratra.dalratra.model.response.Router

import com.realnett.wifi.R

import app.util2.AnimationHelper
import app.mesh.nodewait.BaseActivity
import app.ui.adapter.MeshListAdapter
import app.manager.UtilsManager
import app.util.StringUtils
import app.topology.MeshPresenter
import app.topology.MeshTopologyBuilder
import app.topology.RouterHomeView
import app.topology.TopologyCallback
import app.util2.NetworkUtils
import app.util2.ScreenUtil
import app.util2.ViewUtils

import java.lang.ref.WeakReference

/**
 * One instance handles every button click through onClick and the popup list's row taps through
 * onItemClick, so both dispatch paths end up here.
 */
class HomeFragment : UserVisibilityFragment(), View.OnClickListener, TopologyCallback, AdapterView.OnItemClickListener, RouterHomeView {

    /**
     * Anchor for the mesh popup; its on-screen position and height decide where the popup is
     * placed and how tall it is.
     */
    private lateinit var mActionBarLayout: View
    private lateinit var mAvatarImageView: View
    private lateinit var mTopMeshListView: View
    private lateinit var mAddBtnView: View
    private lateinit var mTopMeshListTextView: TextView
    private lateinit var mTopPromptLayout: View
    private lateinit var mTopPromptTextView: TextView
    private lateinit var mCurrentMeshLayout: View
    private lateinit var mMeshInfoLayout: View
    private lateinit var mReloadLayout: View
    /**
     * Handed to the presenter in onCreateView and shown only in the loading state of
     * updateLayoutVisibility.
     */
    private lateinit var mUpdateNoticeLayout: ViewGroup
    private lateinit var mMeshOverViewLayout: View
    private lateinit var mAddLayout: View
    private lateinit var mUpTextView: TextView
    private lateinit var mInternetTextView: TextView
    private lateinit var mWifiPointsTextView: TextView
    private lateinit var mDeviceTextView: TextView
    private lateinit var mUpUnitTextView: TextView
    private lateinit var mDownTextView: TextView
    private lateinit var mDownUnitTextView: TextView
    private lateinit var mNewNodeAnimImage: ImageView
    private lateinit var mWebEntranceTextView: TextView
    private lateinit var mWifiPointsCornerMark: ImageView
    private lateinit var mInternetImageView: ImageView
    private lateinit var mWifiPointsImageView: ImageView
    private lateinit var mDevicesImageView: ImageView
    private lateinit var mSpinnerIconView: ImageView
    private lateinit var mInternetDivider: View
    private lateinit var mWifiPointsDivider: View

    /**
     * Assigned only when toggleMeshDropdown first builds the popup; nothing reads it before then.
     */
    private lateinit var mSpinnerListView: ListView

    /**
     * Null until the first tap on the mesh list, then kept and reused for every later open and
     * close.
     */
    private var popupWindow: PopupWindow? = null
    /**
     * Stays null until the popup is first built, so showMeshInfo skips its updateData call before
     * then; at build time it is filled from the presenter's current brief list instead.
     */
    private var spinnerAdapter: MeshListAdapter? = null

    /**
     * Replaced with a new instance on every registerWifiReceiver call; onUserInvisible unregisters
     * whichever instance is stored here.
     */
    private var wifiStateReceiver: WifiStateReceiver? = null
    /**
     * Assigned in onCreateView after all views are bound; any method that uses it before then
     * throws because it is lateinit.
     */
    private lateinit var mPresenter: MeshPresenter

    /**
     * Shows the loading state and asks the presenter to load the mesh.
     * @param selectdMeshId id of the mesh to load
     */
    fun reloadMesh(selectdMeshId: String? = null) {
        //reset current display data.
        updateLayoutVisibility(true, true)

        //start the fetching procedure.
        mPresenter.scheduleStatusPoll(selectdMeshId)
    }

    /**
     * Turns off upgrading in the presenter, then takes the normal info branch of
     * updateLayoutVisibility: info and overview shown, reload and notice hidden, add button shown
     * unless the popup covers it.
     */
    fun showMeshLoading() {
        mPresenter.setUpgradeEnabled(false)
        updateLayoutVisibility(updateMesh = true, isLoading = false)
    }

    /**
     * enable/disable device list by given parameter.
     * @param isEnabled true:enabled. false:disabled.
     */
    fun setDevicesEnabled(isEnabled: Boolean) {
        mDeviceTextView.isEnabled = isEnabled
        // The icon's selected state follows the same flag, matching how updateMeshInfo pairs the
        // device text and icon.
        mDevicesImageView.isSelected = isEnabled
    }

    private fun openAddTypeSelect() {
        val intent = Intent()
        val activity = activity
        // Without an activity the intent gets no target, but startActivity is then skipped too,
        // because getActivity() is also null.
        if (activity != null) {
            intent.setClass(activity.baseContext, AddTypeSelectActivity::class.java)
        }
        // SINGLE_TOP reuses the target activity when it is already on top of the task instead of
        // stacking a second copy.
        intent.flags = Intent.FLAG_ACTIVITY_SINGLE_TOP
        getActivity()?.startActivity(intent)
    }

    /**
     * Plays the click animation first and only navigates when it ends, reading the activity again
     * at that point because the fragment may have detached while the animation ran.
     */
    private fun openDeviceList(view: View?) {
        val animation = AnimationHelper.createAnimation(getActivity(), object : AnimationHelper.AnimationCallback {
            override fun onAnimationEnd() {
                val activity = getActivity()
                if (activity != null) {
                    // The work mode is compared to "bridge" ignoring case; in that mode the device
                    // list is not opened and a toast is shown instead, but only if the host is a
                    // BaseActivity.
                    val isBridgeMode = "bridge".equals(UtilsManager.getInstance(activity).workMode, true)
                    if (isBridgeMode) {
                        (activity as? BaseActivity)?.showToast(resources.getString(R.string.trans0583))
                    } else {
                        val intent = Intent(activity, DeviceListActivity::class.java)
                        // The gateway version from the presenter travels to the device list under
                        // the "extraRouterCurVer" key.
                        intent.putExtra("extraRouterCurVer",
                                mPresenter.gatewayVersion)
                        startActivity(intent)
                    }
                }
            }
        })
        // With a null view no animation starts, so the callback never runs and nothing opens.
        view?.startAnimation(animation)
    }

    /**
     * Same animate-then-open pattern as openDeviceList, with no work-mode check.
     */
    private fun openInternetDetail(view: View?) {
        val animation = AnimationHelper.createAnimation(getActivity(), object : AnimationHelper.AnimationCallback {
            override fun onAnimationEnd() {
                val activity = activity
                if (activity != null) {
                    val intent = Intent(activity, InternetDetailActivity::class.java)
                    startActivity(intent)
                }
            }
        })
        view?.startAnimation(animation)
    }

    /**
     * Unlike the three icon actions, this opens at once with no animation and uses SINGLE_TOP like
     * openAddTypeSelect.
     */
    private fun openShareWifi() {
        val intent = Intent(getActivity(), ShareWifiActivity::class.java)
        intent.flags = Intent.FLAG_ACTIVITY_SINGLE_TOP
        getActivity()?.startActivity(intent)
    }

    /**
     * true shows the mesh info and hides the reload layout; false does the reverse. The overview,
     * notice and add button are left as they were.
     */
    override fun setRefreshing(isRefreshing: Boolean) {
        if (isRefreshing) {
            mReloadLayout.visibility = View.GONE
            mMeshInfoLayout.visibility = View.VISIBLE
        } else {
            mReloadLayout.visibility = View.VISIBLE
            mMeshInfoLayout.visibility = View.GONE
        }
    }

    override fun onTopologyReady(gateWay: Int, snArray: ArrayList<String>, linkWithGateway: IntArray, routerInfoArray: ArrayList<Router>, linkRelations: Map<String, IntArray>) {
    }

    /**
     * Shows or hides only the new-node animation image; no other view changes.
     */
    override fun setWanVisible(isVisible: Boolean) {
        ViewUtils.setVisible(mNewNodeAnimImage, isVisible)
    }

    override fun onRouterListUpdated(gwAndNodesList: List<Router>) {}

    override fun onGatewaySelected(linkWithGateway: Int, gateWay: Router) {}

    /**
     * Finishes the host activity and starts InitialActivity in its place. The "extraOpenDrawer"
     * boolean from the current intent is copied over, defaulting to false. finish() only schedules
     * the close, so the activity can still start the intent afterwards. Each activity!! throws if
     * the fragment is detached.
     */
    override fun showLoading() {
        activity!!.finish()
        val intent = Intent(activity, InitialActivity::class.java)
        if (activity != null && activity!!.intent != null) {
            intent.putExtra("extraOpenDrawer", activity!!.intent.getBooleanExtra("extraOpenDrawer", false))
        }
        activity!!.startActivity(intent)
    }

    /**
     * Dispatches on view id. Any id not listed here, including layout_add, which is also given
     * this listener, falls to the else branch and is only logged.
     */
    override fun onClick(view: View?) {
        when (view?.id) {
            R.id.image_avatar -> if (activity is HomeActivity) {
                (activity as HomeActivity?)!!.closeDrawer()
            }
            R.id.layout_mesh_list -> toggleMeshDropdown()
            // Toggles the add menu; choosing either entry below closes it before navigating.
            R.id.image_add_node -> mAddLayout.visibility = if (mAddLayout.visibility == View.VISIBLE) View.GONE else View.VISIBLE
            R.id.text_share_wifi -> {
                mAddLayout.visibility = View.GONE
                openShareWifi()
            }
            R.id.text_add_devices -> {
                mAddLayout.visibility = View.GONE
                openAddTypeSelect()
            }
            R.id.image_internet -> openInternetDetail(view)
            R.id.image_wifi_points -> openMeshDetail(view)
            R.id.image_devices -> openDeviceList(view)
            // Reload asks the presenter to fetch mesh briefs again, passing the activity, which
            // may be null.
            R.id.text_reload -> mPresenter.fetchMeshBriefsOnResume(activity)
            // The clicked view itself goes to the presenter, which decides what the web entrance
            // does.
            R.id.text_web_entrance -> mPresenter.checkRouterInitialized(view)
            else -> Log.w("APP_DEBUG", "RouterHomeFragmnet: Unknown click event from id=" + view?.id)
        }
    }

    /**
     * Binds every view, wires clicks to this fragment and starts the three status icons selected.
     * The presenter is created last, so the views it updates through this fragment already exist.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        val rootView = inflater.inflate(R.layout.dalratra_fragment_router_home, container, false)

        mTopPromptLayout = rootView.findViewById(R.id.layout_prompt)
        mTopPromptTextView = rootView.findViewById(R.id.text_prompt)
        mCurrentMeshLayout = rootView.findViewById(R.id.layout_current_mesh)
        mActionBarLayout = rootView.findViewById(R.id.layout_action_bar)
        mAvatarImageView = rootView.findViewById(R.id.image_avatar)
        mTopMeshListView = rootView.findViewById(R.id.layout_mesh_list)
        mTopMeshListTextView = rootView.findViewById(R.id.text_mesh_list)
        mAddLayout = rootView.findViewById(R.id.layout_add)
        mAddBtnView = rootView.findViewById(R.id.image_add_node)
        mUpTextView = rootView.findViewById(R.id.text_up)
        mUpUnitTextView = rootView.findViewById(R.id.text_up_unit)
        mDownTextView = rootView.findViewById(R.id.text_down)
        mDownUnitTextView = rootView.findViewById(R.id.text_down_unit)
        mSpinnerIconView = rootView.findViewById(R.id.image_spinner_icon)

        // mesh info page.
        mMeshInfoLayout = rootView.findViewById(R.id.layout_mesh_info)

        // update notice layout
        mUpdateNoticeLayout = rootView.findViewById(R.id.layout_update_notice)
        mMeshOverViewLayout = rootView.findViewById(R.id.layout_mesh_overview)
        mReloadLayout = rootView.findViewById(R.id.layout_reload)
        // The reload text sits inside mReloadLayout, so it is looked up there rather than from the
        // root.
        mReloadLayout.findViewById<View>(R.id.text_reload).setOnClickListener(this)

        rootView.findViewById<View>(R.id.image_avatar).setOnClickListener(this)
        rootView.findViewById<View>(R.id.layout_mesh_list).setOnClickListener(this)
        rootView.findViewById<View>(R.id.image_add_node).setOnClickListener(this)
        rootView.findViewById<View>(R.id.layout_add).setOnClickListener(this)
        rootView.findViewById<View>(R.id.text_share_wifi).setOnClickListener(this)
        rootView.findViewById<View>(R.id.text_add_devices).setOnClickListener(this)

        mInternetImageView = rootView.findViewById(R.id.image_internet)
        mInternetImageView.setOnClickListener(this)
        mInternetImageView.isSelected = true
        mInternetTextView = rootView.findViewById(R.id.text_internet)
        mWifiPointsImageView = rootView.findViewById(R.id.image_wifi_points)
        mWifiPointsImageView.setOnClickListener(this)
        mWifiPointsImageView.isSelected = true
        mNewNodeAnimImage = rootView.findViewById(R.id.image_new_node_anim)
        mWifiPointsCornerMark = rootView.findViewById(R.id.image_wifi_points_coner_mark)
        mWifiPointsTextView = rootView.findViewById(R.id.text_wifi_points)
        mDevicesImageView = rootView.findViewById(R.id.image_devices)
        mDevicesImageView.setOnClickListener(this)
        mDevicesImageView.isSelected = true
        mDeviceTextView = rootView.findViewById(R.id.text_device)

        mInternetDivider = rootView.findViewById(R.id.divider_internet)
        mWifiPointsDivider = rootView.findViewById(R.id.divider_wifi_points)

        mWebEntranceTextView = rootView.findViewById(R.id.text_web_entrance)
        mWebEntranceTextView.paint.flags = Paint.UNDERLINE_TEXT_FLAG
        mWebEntranceTextView.setOnClickListener(this)
        mWebEntranceTextView.visibility = View.VISIBLE

        // Created once per view; onDestroyView calls restartTracker on this same instance.
        mPresenter = MeshPresenter(this)
        mPresenter.attach(mUpdateNoticeLayout)
        return rootView
    }

    /**
     * Clears the tips dialog so showTipsDialog builds a new one against the current activity
     * instead of showing one tied to the destroyed view.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        tipsDialog?.dismiss()
        tipsDialog = null
        mPresenter.restartTracker()
    }

    /**
     * Mirrors onUserVisible: the receiver registered there is unregistered here, pending presenter
     * requests are cancelled, and the add menu is closed so it is not left open on return.
     */
    override fun onUserInvisible() {
        super.onUserInvisible()
        if (activity != null) {
            // Unregisters the receiver registered in onUserVisible.
            activity!!.unregisterReceiver(wifiStateReceiver)
        }
        mPresenter.cancelRequests()

        mAddLayout.visibility = View.GONE
    }

    /**
     * Registers a fresh receiver before loading, so connectivity changes during the load still
     * reach showTopPrompt.
     */
    override fun onUserVisible() {
        super.onUserVisible()
        // register receiver to listen for wifi changes
        registerWifiReceiver()
        mPresenter.loadMeshes(activity)
    }

    /**
     * The chosen mesh is read from the row view's tag. Rows without a MeshBriefInfoResponse tag
     * are ignored and the popup stays open.
     */
    override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
        val briefInfo = view?.tag as? MeshBriefInfoResponse
        if (briefInfo == null) {
            return
        }

        mPresenter.selectMesh(activity, briefInfo)

        // hide popup window after select mesh
        popupWindow?.dismiss()
    }

    private fun registerWifiReceiver() {
        // A new receiver is created on every resume and unregistered in onUserInvisible, so the
        // two calls must stay paired.
        wifiStateReceiver = WifiStateReceiver(this)
        // The filter holds exactly the three actions that WifiStateReceiver.onReceive checks for.
        val filter = IntentFilter()
        filter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION)
        filter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION)
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION)
        // With no activity nothing is registered, yet the field still holds the new receiver.
        getActivity()?.registerReceiver(wifiStateReceiver, filter)
    }

    /**
     * Same animate-then-open pattern as the internet and device icons.
     */
    private fun openMeshDetail(view: View?) {
        view?.startAnimation(AnimationHelper.createAnimation(getActivity(), object : AnimationHelper.AnimationCallback {
            override fun onAnimationEnd() {
                val activity = activity
                if (activity != null) {
                    val intent = Intent(activity, MeshDetailActivity::class.java)
                    startActivity(intent)
                }
            }
        }))
    }

    /**
     * Built lazily in showTipsDialog and cleared in onDestroyView; dismissed in updateMeshInfo
     * when the mesh is not standalone.
     */
    private var tipsDialog: Dialog? = null
    /**
     * Picks one of three screen states, with isLoading taking priority. Loading shows only the
     * update notice; updateMesh false shows the reload layout; otherwise the info and overview are
     * shown. Example: showMeshInfo with isSuccess false and no upgrade passes (false, false) and
     * the reload layout appears. The bottom bar is enabled only in the third state.
     */
    private fun updateLayoutVisibility(updateMesh: Boolean, isLoading: Boolean) {
        if (isLoading) {
            mUpdateNoticeLayout.visibility = View.VISIBLE
            mMeshInfoLayout.visibility = View.GONE
            mMeshOverViewLayout.visibility = View.GONE
            (activity as? HomeActivity)?.updateBottomBar(false)
            mAddBtnView.visibility = View.INVISIBLE
            mReloadLayout.visibility = View.GONE
        } else if (!updateMesh) {
            mUpdateNoticeLayout.visibility = View.GONE
            mMeshInfoLayout.visibility = View.GONE
            mMeshOverViewLayout.visibility = View.GONE
            mAddBtnView.visibility = View.INVISIBLE
            (activity as? HomeActivity)?.updateBottomBar(false)
            mReloadLayout.visibility = View.VISIBLE
        } else {
            mUpdateNoticeLayout.visibility = View.GONE
            mMeshInfoLayout.visibility = View.VISIBLE
            mMeshOverViewLayout.visibility = View.VISIBLE
            if (popupWindow != null && popupWindow!!.isShowing) { //After popup list so normal view(including addbtn) is covered.
                mAddBtnView.visibility = View.INVISIBLE
            } else {
                mAddBtnView.visibility = View.VISIBLE
            }
            (activity as? HomeActivity)?.updateBottomBar(true)
            mReloadLayout.visibility = View.GONE
        }
    }

    /**
     * This method updates the mesh information for the WiFi nodes etc.
     */
    private fun updateMeshInfo(meshChanged: Boolean, data: MeshInfoResponse?, isLoading: Boolean) {
        // A count is appended only when the mesh changed and the value exists. Example: three
        // nodes gives the label followed by " (3)"; otherwise the bare label is used.
        mWifiPointsTextView.text = if (meshChanged && data?.nodesList != null)
            getText(R.string.trans0390).toString() + " (" + data.nodesList.size + ")"
        else
            getText(R.string.trans0390).toString()

        mDeviceTextView.text = if (meshChanged && (data?.deviceCount != null))
            getText(R.string.trans0235).toString() + " (" + data.deviceCount + ")"
        else
            getText(R.string.trans0235).toString()

        // With null data only the labels above change, and the icon and divider states stay as
        // they were.
        if (data != null) {
            // Bridge mode disables the device text here and, in the non-standalone branch,
            // deselects the device icon.
            val isRandomSetupMode = "bridge".equals(UtilsManager.getInstance(activity).workMode, true)
            mDeviceTextView.isEnabled = !isRandomSetupMode

            // The first value is true when every link weight is Integer.MIN_VALUE, and is treated
            // here as the standalone state; the second is true when no weight is negative.
            val (isStandAlone, isHealthy) = evaluateMeshLinks(data.nodesList)
            // Standalone greys out all three icons and both dividers, whatever the work mode.
            if (isStandAlone) {
                mInternetImageView.isSelected = false
                mInternetTextView.isActivated = true

                mWifiPointsImageView.isSelected = false
                mWifiPointsCornerMark.visibility = View.GONE
                mWifiPointsTextView.isActivated = true

                mDevicesImageView.isSelected = false
                mDeviceTextView.isActivated = true

                mInternetDivider.isEnabled = false
                mWifiPointsDivider.isEnabled = false

                // The third argument is the loading flag, so the tips dialog is held back while
                // loading and only appears once the mesh is shown normally.
                if (!isLoading) showTipsDialog()
            } else {
                tipsDialog?.dismiss()

                mInternetImageView.isSelected = true
                mInternetTextView.isActivated = false

                mWifiPointsImageView.isSelected = true
                mWifiPointsTextView.isActivated = false

                mInternetDivider.isEnabled = true
                mWifiPointsDivider.isEnabled = true

                mDevicesImageView.isSelected = !isRandomSetupMode
                mDeviceTextView.isActivated = false


                // The corner mark flags any negative link weight; a healthy mesh hides it.
                mWifiPointsCornerMark.visibility = if (isHealthy) View.GONE else View.VISIBLE
            }
        }
    }

    /**
     * Shows a dialog that offers to open the system WiFi settings.
     */
    override fun hideLoading() {
        // Returns silently if the fragment has no activity.
        if (activity == null)
            return
        val builder = AlertDialog.Builder(activity!!)
        builder.setTitle(R.string.trans0212)
        builder.setMessage(getString(R.string.trans0039))
        builder.setNegativeButton(R.string.trans0025) { dialogInterface, _ -> dialogInterface.dismiss() }
        // The settings screen is started with request code 5 from this fragment.
        builder.setPositiveButton(R.string.trans0134) { _, _ -> startActivityForResult(Intent(Settings.ACTION_WIFI_SETTINGS), 5) }
        val dialog = builder.create()
        val window = dialog.window
        window?.setWindowAnimations(R.style.dialogWindowAnim)
        dialog.show()
        // Called after show(), since an AlertDialog only creates its buttons once it is shown.
        NetworkUtils.styleDialogButtons(dialog, activity, Color.WHITE)
    }

    /**
     * This method shows or hides the top prompt.
     */
    override fun showTopPrompt(doFlash: Boolean, isConnected: Boolean, message: Int?) {
        // The check avoids resource lookups on a fragment that is not attached, which would throw.
        if (!isAdded) {
            return
        }

        // doFlash false hides the prompt and ignores the other two arguments.
        if (doFlash) {
            mTopPromptLayout.visibility = View.VISIBLE
            var bgColor: Int
            var drawable: Int
            var hint: CharSequence? = if (message == null) null else getText(message)
            mTopPromptTextView.compoundDrawablePadding = resources.getDimensionPixelOffset(R.dimen.margin_sixteen)

            // When connected, the caller's message is replaced by a fixed text and success
            // styling; otherwise the given message, or empty text when it is null, is shown with
            // error styling. Example: WifiStateReceiver passes (true, false, trans0049) and gets
            // the warning icon on the error background.
            if (isConnected) {
                hint = getText(R.string.trans0393)
                bgColor = R.color.bg_top_success_hint
                drawable = R.drawable.ic_right
            } else {
                bgColor = R.color.bg_top_error_hint
                drawable = R.drawable.ic_warning
            }

            mTopPromptTextView.text = hint
            mTopPromptTextView.compoundDrawablePadding = resources.getDimensionPixelOffset(R.dimen.margin_sixteen)
            mTopPromptLayout.setBackgroundResource(bgColor)

            // The icon is set only with an activity; the text and background are set in any case.
            if (activity != null)
                mTopPromptTextView.setCompoundDrawablesWithIntrinsicBounds(
                        ContextCompat.getDrawable(activity!!, drawable), null, null, null)
        } else {
            mTopPromptLayout.visibility = View.GONE
        }
    }

    /**
     * Shows or dismisses the host's loading popup anchored on the add button; hosts that are not a
     * BaseActivity get neither.
     */
    override fun setOffline(isOffline: Boolean) {
        if (isOffline) {
            (activity as? BaseActivity)?.showLoadingPopup(mAddBtnView)
        } else {
            (activity as? BaseActivity)?.dismissLoadingPopup()
        }
    }

    /**
     * Shows the mesh internet speed.
     *
     * @param meshInfoWanStats mesh response info WAN stats
     */
    override fun showWanStats(meshInfoWanStats: MeshInfoWanStats?) {
        // Each direction falls back to 0 when any step of the stats chain is null, so missing
        // stats show zero speed rather than stale values.
        if (activity == null)
            return

        val downData = meshInfoWanStats?.allSpeedResponse?.realTime?.down ?: 0L
        setTextViewText(downData, mDownTextView, mDownUnitTextView)
        val upData = meshInfoWanStats?.allSpeedResponse?.realTime?.up ?: 0L
        setTextViewText(upData, mUpTextView, mUpUnitTextView)
    }

    /**
     * setTextViewText
     */
    private fun setTextViewText(speed: Long, speedTextView: TextView?, speedUnitTextView: TextView?) {
        val numberUnit = NetworkUtils.formatNumberUnit(speed, 2)
        val activity = activity
        if (activity != null && speedTextView != null) {
            speedTextView.text = NetworkUtils.formatTwoToneNumber(activity, numberUnit.number)
        }
        speedUnitTextView?.text = numberUnit.unit
    }

    /**
     * Update the mesh data to the UI
     *
     * @param meshInfo the MeshInfoResponse obtained from the router
     */
    override fun showMeshDetail(isRefresh: Boolean, meshInfo: MeshInfoResponse?, isAutoRefresh: Boolean) {
        // Runs in order: counts and link state, then layout visibility, then speeds. isAutoRefresh
        // acts both as the loading flag for the layout and as the switch that holds back the tips
        // dialog.
        if (!isAdded) {
            return
        }

        updateMeshInfo(isRefresh, meshInfo, isAutoRefresh)
        updateLayoutVisibility(isRefresh, isAutoRefresh)
        showWanStats(meshInfo?.meshInfoWanStats)
    }

    /**
     * Updates the mesh list and the current mesh shown in the action bar.
     */
    override fun showMeshInfo(isSuccess: Boolean, briefInfoList: List<MeshBriefInfoResponse>?, meshId: String?, currentMeshId: String?) {
        // Clears any offline popup first. An upgrade in progress in the presenter forces the
        // loading layout even when isSuccess is true.
        if (!isAdded) {
            return
        }

        setOffline(false)

        updateLayoutVisibility(isSuccess, mPresenter.isUpgradeInProgress)

        // On success the action bar shows currentMeshId while the popup list is told meshId. On
        // failure the mesh row is hidden and made non-clickable.
        if (isSuccess) {
            updateCurrentMesh(currentMeshId)
            spinnerAdapter?.updateData(briefInfoList, meshId)
        } else {
            updateCurrentMesh(null, true)
        }
    }

    /**
     * A null id shows as empty text; isDisabled hides the row and stops taps on the mesh list.
     */
    private fun updateCurrentMesh(meshId: String? = null, isDisabled: Boolean = false) {
        if (isDisabled) {
            mTopMeshListView.isClickable = false
            mCurrentMeshLayout.visibility = View.GONE
        } else {
            mTopMeshListView.isClickable = true
            mCurrentMeshLayout.visibility = View.VISIBLE
            mTopMeshListTextView.text = meshId.orEmpty()
        }
    }

    /**
     * Builds the popup once and then toggles it open or shut. When opening it hides the avatar and
     * add button, rotates the spinner icon and places the list just below the action bar.
     */
    @SuppressLint("InflateParams")
    private fun toggleMeshDropdown() {
        val activity = activity ?: return
        if (popupWindow == null) { // Create the popup on first use.
            val rootView = activity.layoutInflater.inflate(R.layout.dalratra_ab_mesh_dropdown, null)
            // Measuring with zero specs sizes the view unconstrained before any layout pass.
            rootView.measure(0, 0)

            mSpinnerListView = rootView.findViewById(R.id.list_mesh)

            // The adapter starts from the presenter's brief list and current id at build time;
            // later lists arrive through showMeshInfo.
            val brief = mPresenter.meshBriefList
            val currentMeshId = mPresenter.currentMeshId

            spinnerAdapter = MeshListAdapter(activity, brief, currentMeshId, mSpinnerListView)

            // Estimates the full list height from the first row. Example: 5 rows of 48px with 1px
            // dividers gives 5*48 + 1*5 = 245. An empty list gives 0.
            val itemHeight: Int = if (spinnerAdapter!!.count > 0) {
                val view = spinnerAdapter!!.getView(0, null, mSpinnerListView)
                view.measure(0, 0)
                spinnerAdapter!!.count * view.measuredHeight + mSpinnerListView.dividerHeight * spinnerAdapter!!.count
            } else {
                0
            }

            val screenHeight = ScreenUtil.INSTANCE.getScreenSize(activity, false)
            // A focusable popup that fills the parent; taps on the outer layout or outside it
            // dismiss it.
            popupWindow = PopupWindow(
                    rootView,
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    true)
            popupWindow!!.setBackgroundDrawable(ContextCompat.getDrawable(activity, R.drawable.drawable_pop_up_outside))
            popupWindow!!.isOutsideTouchable = true
            rootView.findViewById<View>(R.id.layout_outer).setOnClickListener { popupWindow?.dismiss() }

            //If the list size does not exceed the screen size, do not keep the bottom distance.
            val lp = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            // A bottom margin is kept only when the estimated list height exceeds the ScreenUtil
            // height.
            val bottomMargin = if (itemHeight > screenHeight) activity.resources.getDimensionPixelOffset(R.dimen.margin_sixty) else 0
            lp.setMargins(0, 0, 0, bottomMargin)
            mSpinnerListView.layoutParams = lp

            // Runs on every dismissal, whether from an outside tap, a row selection or the toggle,
            // so the icon rotation and visibility restore happen in one place.
            popupWindow?.setOnDismissListener {
                if (getActivity() != null) {
                    mSpinnerIconView.startAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.rotate_180_0))
                    mActionBarLayout.setBackgroundColor(ContextCompat.getColor(getActivity()!!, R.color.bg_setting_item))
                    mAvatarImageView.visibility = View.VISIBLE
                    // Reads the presenter's current mesh id at the time of dismissal, like the
                    // toggle branch below. The add
                    // button stays hidden during auto-refresh or with no current mesh.
                    mAddBtnView.visibility = if (mPresenter.isUpgradeInProgress || StringUtils.isEmpty(mPresenter.currentMeshId)) View.INVISIBLE else View.VISIBLE
                }
            }
        }
        // Adapter and item listener are set again on each open.
        if (!popupWindow!!.isShowing) {
            mAvatarImageView.visibility = View.INVISIBLE
            mAddBtnView.visibility = View.INVISIBLE

            mSpinnerListView.adapter = spinnerAdapter
            mSpinnerListView.onItemClickListener = this

            // From Android N the popup is placed at the action bar's bottom edge. From N_MR1 its
            // height is also capped: Android R and later use screen minus that edge, earlier
            // versions screen minus the bar height. Example: screen 2000, bar bottom at 300, bar
            // height 150 gives 1700 or 1850. Before N it drops down from the bar.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                val location = IntArray(2)
                mActionBarLayout.getLocationOnScreen(location)
                val yAxis = location[1] + mActionBarLayout.height

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1) {
                    val screenHeight = ScreenUtil.INSTANCE.getScreenSize(activity, false)
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                        popupWindow?.height = screenHeight - yAxis
                    } else {
                        popupWindow?.height = screenHeight - mActionBarLayout.height
                    }
                }
                popupWindow?.showAtLocation(mActionBarLayout, Gravity.NO_GRAVITY, 0, yAxis)
            } else {
                popupWindow?.showAsDropDown(mActionBarLayout)
            }

            val activity = getActivity()
            if (activity != null) {
                mSpinnerIconView.startAnimation(AnimationUtils.loadAnimation(activity, R.anim.rotate_0_180))
                mActionBarLayout.setBackgroundColor(ContextCompat.getColor(activity, R.color.bg_setting_item))
            }
        } else if (popupWindow != null && popupWindow!!.isShowing) {
            // dismiss() also fires the dismiss listener, which sets the same views again.
            popupWindow?.dismiss()
            mAvatarImageView.visibility = View.VISIBLE
            mAddBtnView.visibility = if (mPresenter.isUpgradeInProgress || StringUtils.isEmpty(mPresenter.currentMeshId)) View.INVISIBLE else View.VISIBLE
        }
    }

    /**
     * Returns (standalone, healthy). A null list gives (false, false), so the corner mark shows.
     * Examples: weights [MIN_VALUE, MIN_VALUE] give (true, false); [3, 0] give (false, true); [5,
     * -1] give (false, false). An empty weight list gives (true, true), because all() is true when
     * there are no elements.
     */
    private fun evaluateMeshLinks(nodesList: List<Router>?): Pair<Boolean, Boolean> {
        if (nodesList == null) {
            return Pair(false, false)
        }

        val meshTopologyBuilder = MeshTopologyBuilder(this)
        meshTopologyBuilder.setRouterList(nodesList)
        // The !! throws if the builder leaves the weights null.
        val linkWeights = meshTopologyBuilder.linkWeights!!

        // if all weight values equal Integer.MIN_VALUE, mesh is offline
        val isOffline = linkWeights.all { it == Integer.MIN_VALUE }
        // true when no weight value is negative
        val isHealthy = linkWeights.all { it >= 0 }

        return Pair(isOffline, isHealthy)
    }

    private fun showTipsDialog() {
        // Already showing means nothing to do.
        if (tipsDialog != null && tipsDialog?.isShowing == true) return

        // Built only once. With no activity the field stays null and the build is retried on the
        // next call. The dialog cannot be cancelled by back or outside taps.
        if (tipsDialog == null) {
            val learnMoreList = mutableListOf<String>()
            learnMoreList.add(getString(R.string.trans0841))
            learnMoreList.add(getString(R.string.trans0842))
            learnMoreList.add(getString(R.string.trans0843))
            learnMoreList.add(getString(R.string.trans0844))
            learnMoreList.add(getString(R.string.trans0845))
            learnMoreList.add(getString(R.string.trans0846))
            learnMoreList.add(getString(R.string.trans0847))
            learnMoreList.add(getString(R.string.trans0848))
            learnMoreList.add(getString(R.string.trans0849))

            val activity = getActivity()
            if (activity != null) {
                tipsDialog = MultiTextDialog(activity, getString(R.string.trans0840), learnMoreList)
                tipsDialog?.setCanceledOnTouchOutside(false)
                tipsDialog?.setCancelable(false)
            }
        }

        val activity = activity
        // Showing is skipped while the activity lacks window focus; the next standalone update
        // tries again.
        if (activity == null || !activity.hasWindowFocus()) return

        tipsDialog?.show()
    }

    /**
     * Updates the fragment's top prompt when the WiFi or connectivity state changes.
     */
    class WifiStateReceiver(fragment: HomeFragment) : BroadcastReceiver() {
        /**
         * The weak reference keeps a still-registered receiver from holding the fragment in
         * memory; once the fragment is collected, updates are dropped.
         */
        private val fragmentRef: WeakReference<HomeFragment> = WeakReference(fragment)

        override fun onReceive(context: Context, intent: Intent) {
            if ((WifiManager.WIFI_STATE_CHANGED_ACTION == intent.action
                            || WifiManager.NETWORK_STATE_CHANGED_ACTION == intent.action
                            || ConnectivityManager.CONNECTIVITY_ACTION == intent.action)) {
                // Connected calls showTopPrompt with doFlash false, which hides the prompt.
                // Disconnected shows the error prompt with a fixed message.
                if (NetworkUtils.isNetworkConnected(context)) {
                    fragmentRef.get()?.showTopPrompt(false, true, null)
                } else {
                    fragmentRef.get()?.showTopPrompt(true, false, R.string.trans0049)
                }
            }
        }
    }
}
