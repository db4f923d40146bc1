/*
 * Runs the main screen: a three-page pager driven by a tab bar, a left drawer holding
 * SelfCenterFragment, and status-bar tinting. Tab clicks and page swipes both update the tab
 * selection and reveal buttons. The pager adapter keeps the page-0 HomeFragment in homeFragment,
 * so a local broadcast receiver can pass mesh-status and work-mode changes to it and lock or
 * unlock swiping; a "bridge" work mode blocks the Tools tab and swiping. On each resume a pending
 * notification extra may open a station detail screen. The BaseActivity result hooks and
 * onActivityResult carry the update flow through to installing.
 */
package com.dalratra.dalratra.activity

import android.annotation.SuppressLint
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.graphics.Color
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.core.content.ContextCompat
import androidx.drawerlayout.widget.DrawerLayout
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.viewpager.widget.ViewPager
import app.ipv6.HomeFragment
import app.ipv6.SelfCenterFragment
import app.ipv6.SettingsFragment
import app.ipv6.ToolsFragment
import app.manager.UpdateManager
import app.manager.UpgradePromptManager
import app.manager.UtilsManager
import app.mesh.nodewait.BaseActivity
import app.ui.dialog.ConfirmDialog
import app.util2.NetworkUtils
import app.util2.PreferenceStore
import app.util2.ScreenUtil
import com.google.gson.reflect.TypeToken
import com.dalratra.dalratra.model.GsonUtils
import com.dalratra.dalratra.model.response.BooleanResponse
import com.dalratra.dalratra.model.response.Station
import com.dalratra.dalratra.net.DefaultAuthVolleyListener
import com.dalratra.dalratra.net.Server
import com.dalratra.dalratra.view.CircularRevealButton
import com.dalratra.dalratra.view.NoScrollViewPager
import com.realnett.wifi.R
import org.json.JSONException
import org.json.JSONObject

class HomeActivity : BaseActivity(), View.OnClickListener {

    /**
     * Registered in onCreate and unregistered in onDestroy; it is nullable, so onDestroy skips
     * unregistering if onCreate never created it.
     */
    private var statusReceiver: StatusReceiver? = null
    /**
     * Set only by HomePagerAdapter.instantiateItem for position 0, so it stays null until the
     * pager builds that page; every use goes through ?. and does nothing before then.
     */
    private var homeFragment: HomeFragment? = null
    private var leftFragment: SelfCenterFragment? = null
    private lateinit var mDrawerLayout: DrawerLayout
    private lateinit var mLeftLayout: FrameLayout
    private lateinit var mBottomBarLayout: View
    private var pager: NoScrollViewPager? = null
    /**
     * An index here is also a pager position (0 WiFi, 1 Tools, 2 Settings), and the array size
     * sets both the page count and the offscreen limit.
     */
    private val tabViews = Array<View?>(3) { null }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        ScreenUtil.INSTANCE.setTransparentStatusBar(this)
        setContentView(R.layout.activity_home)

        pushClientId()

        mDrawerLayout = findViewById(R.id.layout_drawer)
        mDrawerLayout.addDrawerListener(object : DrawerLayout.DrawerListener {
            override fun onDrawerStateChanged(newState: Int) {
            }

            override fun onDrawerSlide(drawerView: View, slideOffset: Float) {
                // The status bar turns transparent as soon as the drawer moves at all (offset
                // above 0) and gets its solid colour back only at offset 0.
                setStatusBarDark(slideOffset > 0)
            }

            override fun onDrawerOpened(drawerView: View) {
            }

            override fun onDrawerClosed(drawerView: View) {
            }
        })
        mLeftLayout = findViewById(R.id.layout_left)
        mBottomBarLayout = findViewById(R.id.layout_bottom_bar)

        val intent = intent
        val needOpenDrawer = intent.getBooleanExtra("extraOpenDrawer", false)

        tabViews[0] = findViewById<View>(R.id.layout_wifi)
        tabViews[1] = findViewById<View>(R.id.layout_tools)
        tabViews[2] = findViewById<View>(R.id.layout_setting)
        for (tabView in tabViews) {
            tabView?.setOnClickListener(this)
        }

        val adapter = HomePagerAdapter(supportFragmentManager)
        pager = findViewById(R.id.pager_main)
        pager?.adapter = adapter
        // A limit of 3 with 3 pages keeps every page alive, so the fragment held in homeFragment
        // stays attached while another tab is shown.
        pager?.offscreenPageLimit = tabViews.size
        pager?.currentItem = 0
        // Swiping starts enabled; work-mode and mesh-status broadcasts or updateBottomBar may lock
        // it later.
        pager?.setNotScroll(false)
        pager?.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {
            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
            }

            // Handles both swipes and selectTab's setCurrentItem. Each tab view must contain a
            // child tagged "revealButton" that is a CircularRevealButton, or the cast throws. Only
            // page 1 (Tools) ends with a transparent status bar.
            override fun onPageSelected(position: Int) {
                for (i in tabViews.indices) {
                    tabViews[i]?.isSelected = i == position
                    var revealButton = tabViews[i]?.findViewWithTag<View>("revealButton") as CircularRevealButton
                    revealButton.setOnSelected(position == i)
                    setStatusBarDark(position == 1)
                }
            }
        })

        val selfCenterFragment = SelfCenterFragment()
        supportFragmentManager
                .beginTransaction()
                .replace(R.id.layout_left, selfCenterFragment)
                .commit()
        leftFragment = selfCenterFragment

        // Lets a caller land with the self-center drawer already open.
        if (needOpenDrawer) {
            openDrawer()
        }

        if (intent.getBooleanExtra("extraStartFromLauncher", false)) {
            // The update check runs 1000 ms after onCreate and only for launcher starts
            // (extraStartFromLauncher true).
            mDrawerLayout.postDelayed({ showDelayedStartup(this) }, 1000)
        }

        // Both actions are in-process local broadcasts and are handled by StatusReceiver.
        statusReceiver = StatusReceiver()
        val localBroadcast = LocalBroadcastManager.getInstance(this)
        val filter = IntentFilter()
        filter.addAction("com.dalratra.mesh_status_change")
        filter.addAction("com.dalratra.work_mode_change")
        statusReceiver?.let {
            localBroadcast.registerReceiver(it, filter)
        }

        Log.d("DALRATRA_DEBUG", "homeactivity : oncreate =${this?.taskId}")
    }

    override fun onDestroy() {
        super.onDestroy()
        val localBroadcast = LocalBroadcastManager.getInstance(this)
        statusReceiver?.let { localBroadcast.unregisterReceiver(it) }
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        val extras = intent?.getStringExtra("extraNotificationContent")
        // Replacing the stored intent lets the onResume that follows read the new notification
        // extra through intent instead of the launch intent.
        setIntent(intent)
    }

    override fun onResume() {
        super.onResume()
        // This runs on every resume; handleNotificationIntent blanks the extra after handling it,
        // so each notification acts once.
        handleNotificationIntent(intent)
    }

    /**
     * The payload must be a JSON object with a string "type" and an object "content"; only
     * "new_station" leads to an action. A malformed payload or a missing key throws JSONException,
     * which is logged.
     */
    private fun handleNotificationIntent(intent: Intent?) {
        val extra = intent?.getStringExtra("extraNotificationContent")
        if (!extra.isNullOrBlank()) {
            try {
            val content = JSONObject(extra)
            val type = content.getString("type")
            val data = content.getJSONObject("content")
            if ("new_station" == type) {
                val station = GsonUtils.gson().fromJson<Station>(data.toString(), object : TypeToken<Station>() {}.type)
                // The mesh id goes into UtilsManager before the detail screen starts; this step is
                // skipped if the station or its meshId is null.
                station?.meshId?.let {
                    UtilsManager.getInstance(this).shownMeshId = it
                }
                val newDeviceIntent = Intent(this, NewStationDetailActivity::class.java)
                newDeviceIntent.putExtra("extraNotificationContent", station)
                NetworkUtils.applyClearTaskFlags(newDeviceIntent)
                startActivity(newDeviceIntent)
            }
            } catch (e: JSONException) {
                Log.w("DALRATRA_DEBUG", "HomeActivity: bad notification content", e)
            }
            // This sits outside the try, so the extra is blanked even after a parse error; a blank
            // value makes isNullOrBlank true on later resumes.
            intent?.putExtra("extraNotificationContent", "")
        }
    }

    override fun onBackPressed() {
        setResult(RESULT_OK)
        super.onBackPressed()
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        if (hasFocus) {
            // Runs each time the window regains focus, so a pending upgrade prompt shows when the
            // screen is next in front.
            UpgradePromptManager.INSTANCE.handlePendingPrompt(this)
        }
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.layout_wifi -> {
                // click WiFi tab
                selectTab(0)
            }
            R.id.layout_tools -> {
                // click Tools tab
                if ("bridge".equals(UtilsManager.getInstance(this).workMode, ignoreCase = true)) {
                    val toastMsg = resources.getString(R.string.trans0583)
                    showToast(toastMsg)
                }
                else
                    selectTab(1)
            }
            R.id.layout_setting -> {
                // click setting tab
                selectTab(2)
            }
            else -> {
                Log.w("DALRATRA_DEBUG", "HomeActivity: Unknown click event from id=${v.id}")
            }
        }
    }

    /**
     * After marking the tabs, setCurrentItem fires onPageSelected when the page actually changes,
     * and that call sets the status-bar colour; re-selecting the current tab leaves the colour as
     * it is.
     */
    private fun selectTab(position: Int) {
        for (i in tabViews.indices) {
            tabViews[i]?.isSelected = i == position
            val revealButton = tabViews[i]?.findViewWithTag<View>("revealButton") as CircularRevealButton
            revealButton.setOnSelected(i == position)
        }
        pager?.setCurrentItem(position)
    }

    inner class HomePagerAdapter(fm: FragmentManager): FragmentStatePagerAdapter(fm) {
        override fun getCount(): Int {
            return tabViews.size
        }

        /**
         * The base class may return a fragment it already holds instead of calling getItem, so
         * homeFragment is captured here to cover existing instances too.
         */
        override fun instantiateItem(container: ViewGroup, position: Int): Any {
            val fragment = super.instantiateItem(container, position)
            if (position == 0) {
                homeFragment = fragment as HomeFragment
            }
            return fragment
        }

        override fun getItem(position: Int): Fragment {
            when (position) {
                0 -> return HomeFragment()
                1 -> return ToolsFragment()
                2 -> return SettingsFragment()
                else -> return Fragment()
            }
        }
    }

    fun setStatusBarDark(isDark: Boolean) {
        // true gives a transparent bar; false paints it with bg_setting_item.
        window.statusBarColor = if (isDark) Color.TRANSPARENT else ContextCompat.getColor(this, R.color.bg_setting_item)
    }

    fun openDrawer() {
        mDrawerLayout.openDrawer(mLeftLayout)
    }

    fun closeDrawer() {
        mDrawerLayout.closeDrawer(mLeftLayout)
    }

    /**
     * Showing the bar lets swiping back in unless the work mode is bridge; hiding it always locks
     * swiping.
     */
    fun updateBottomBar(show: Boolean) {
        if (show) {
            mBottomBarLayout.visibility = View.VISIBLE
            setPagerScrollable(!"bridge".equals(UtilsManager.getInstance(this).workMode, ignoreCase = true))
        }
        else {
            mBottomBarLayout.visibility = View.GONE
            pager?.setNotScroll(true)
        }
    }

    private fun setPagerScrollable(scroll: Boolean) {
        // NoScrollViewPager takes a "not scroll" flag, so the value is inverted here.
        pager?.setNotScroll(!scroll)
    }

    inner class StatusReceiver: BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent?) {
            intent?.let {
                when (it.action) {
                    "com.dalratra.mesh_status_change" -> {
                        // An "upgrading" status, in any case, reloads the home mesh, locks swiping
                        // and jumps to page 0; the jump fires onPageSelected, which updates the
                        // tabs.
                        if ("upgrading".equals(it.getStringExtra("meshStatus"), ignoreCase = true)) {
                            // disable
                            homeFragment?.reloadMesh()
                            pager?.setNotScroll(true)
                            pager?.currentItem = 0
                        }
                        else {
                            // enable
                            setPagerScrollable(!"bridge".equals(UtilsManager.getInstance(this@HomeActivity).workMode, ignoreCase = true))
                            homeFragment?.showMeshLoading()
                        }
                    }
                    "com.dalratra.work_mode_change" -> {
                        // A missing extra counts as not bridge, so it enables the devices and
                        // swiping.
                        val workMode = it.getStringExtra("extraWorkMode")
                        if ("bridge".equals(workMode, ignoreCase = true)) {
                            pager?.setNotScroll(true)
                            homeFragment?.setDevicesEnabled(false)
                        }
                        else {
                            homeFragment?.setDevicesEnabled(true)
                            pager?.setNotScroll(false)
                        }
                    }
                }
            }
        }
    }

    private fun pushClientId() {
        // Nothing is sent if no "client id" is stored or it is blank; a successful response is
        // ignored.
        var clientId = PreferenceStore.INSTANCE.getString("client id", null)
        if (!clientId.isNullOrBlank()) {
            Server.getInstance().pushClientIdUpdate(clientId, object : DefaultAuthVolleyListener<BooleanResponse>(this) {
                override fun onSuccess(response: BooleanResponse) {

                }
            })
        }
    }

    companion object {
        private fun showDelayedStartup(activity: HomeActivity) {
            UpdateManager.getInstance(activity).checkForUpdate(activity, true)
        }
    }

    @SuppressLint("InlinedApi")
    private fun openUnknownSourcesSettings() {
        // Request code 19 matches the branch in onActivityResult that checks install permission
        // when the user comes back.
        val packageUri = Uri.parse("package:$packageName")
        val toSetting = Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, packageUri)
        startActivityForResult(toSetting, 19)
    }

    override fun onResultCanceled() {
        // Below API 26 no dialog shows, and nothing happens while the activity is finishing.
        if (isFinishing) return
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val dialog = ConfirmDialog(this, null, R.drawable.img_download, null,
                    getString(R.string.trans0344), getString(R.string.trans0019),
                    null, true)
            dialog.setOnConfirmClickListener { v ->
                dialog.dismiss()
                // Confirming closes the dialog and opens the unknown-sources settings for this
                // package.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    openUnknownSourcesSettings()
                }
            }
            dialog.show()
            dialog.updateLayout()
        }
    }

    override fun onResultOk() {
        super.onResultOk()
        // The result hooks come from BaseActivity; an OK result starts the install right away.
        UpdateManager.getInstance(this).startInstall()
    }

    override fun onSecondaryPermissionGranted() {
        super.onSecondaryPermissionGranted()
        // Once the second permission is granted, the paused download resumes.
        UpdateManager.getInstance(this).resumeDownload(this)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Results for request code 12 reach HomeFragment only when they are RESULT_OK.
        if (resultCode == RESULT_OK && requestCode == 12) {
            homeFragment?.onActivityResult(requestCode, resultCode, data)
        }
        // Returning from the unknown-sources settings screen
        if (requestCode == 19) {
            // Below API 26 this is always false. Above it, the PackageManager is asked whether
            // install permission is now granted; if the user declined, nothing happens.
            val canInstall = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                packageManager.canRequestPackageInstalls()
            } else
                false
            if (canInstall) {
                UpdateManager.getInstance(this).startInstall()
            }

        }
    }
}
