/*
 * Shows a four-page welcome pager on the first launch, then sends the user to the home or login
 * screen after a location permission check. onCreate records first use in shared preferences, and
 * on later launches it skips the pager and goes straight to the permission check. setupGuidePages
 * builds one page per image, and the finish button on the last page starts the same check. Both
 * permission callbacks end in openNextScreen, which closes this activity.
 */
package com.dalratra.dalratra.activity

import app.account.AccountApi
import app.ui.adapter.ViewPagerAdapter
import android.Manifest
import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.content.res.Configuration
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.Window
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.viewpager.widget.ViewPager
import app.mesh.nodewait.BaseActivity
import com.dalratra.dalratra.DalratraApplication
import com.dalratra.dalratra.view.PagerDotView
import com.mob.pushsdk.MobPush
import com.realnett.wifi.R
import androidx.core.app.ActivityCompat
import app.ui.PushTokenCallback
import app.util2.ScreenUtil

class GuideActivity : BaseActivity(), View.OnClickListener {
    /**
     * Keeps the dot indicator in step with the pager and hides it on the page that shows the
     * finish button.
     */
    class PageChangeListener(
        private val list: ArrayList<View>,
        private val dotsView: PagerDotView
    ) :
        ViewPager.OnPageChangeListener {
        override fun onPageSelected(position: Int) {
            // With four pages, selecting index 3 hides the dots. Swiping back to index 2 makes
            // them visible again, which is why the else branch sets visibility as well as the dot
            // state.
            if (position == list.size - 1) {
                dotsView.visibility = View.GONE
            } else {
                dotsView.setDotsStateChange(position)
                dotsView.visibility = View.VISIBLE
            }
        }

        override fun onPageScrolled(
            position: Int,
            positionOffset: Float,
            positionOffsetPixels: Int
        ) {
        }

        override fun onPageScrollStateChanged(state: Int) {
        }
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // Rebuilding inflates the pages again for the new configuration, attaches a new adapter,
        // replaces the page-change listener and keeps the current page.
        val vpGuide = findViewById<ViewPager>(R.id.pager_guide)
        // The adapter is only set by setupGuidePages, so a returning user who skipped the pager
        // has nothing to rebuild.
        if (vpGuide.adapter == null) return
        // The page is saved before the adapter is replaced and restored afterwards, so the user
        // stays on the same page.
        val currentPage = vpGuide.currentItem
        setupGuidePages()
        vpGuide.currentItem = currentPage
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dalratra_activity_guide)
        // Hides both the status and navigation bars. The sticky immersive flag lets them reappear
        // briefly on a swipe from the edge.
        window.decorView.systemUiVisibility = ((View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                or View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY)
                or View.SYSTEM_UI_FLAG_FULLSCREEN)

        ScreenUtil.lockOrientation(this, Configuration.ORIENTATION_PORTRAIT)

        (application as DalratraApplication).registerPushReceiver()

        // If the key is missing, the default of true treats this as the first launch.
        val prefs = getSharedPreferences("FirstTimeUsed", Context.MODE_PRIVATE)
        val isFirst = prefs.getBoolean("IsFirst", true)
        if (!isFirst) {
            checkLocationPermission()
            return
        }
        // The flag is cleared before the pages are shown, so the pager appears only once, even if
        // the user leaves partway through.
        prefs.edit().putBoolean("IsFirst", false).apply()

        setupGuidePages()
    }

    private fun openNextScreen() {
        // A push registration id is requested only for a logged-in user. The callback receives
        // this activity.
        val nextIntent = if (AccountApi.getInstance().isLoggedIn()) {
            MobPush.getRegistrationId(PushTokenCallback(this))
            Intent(this@GuideActivity, HomeActivity::class.java)
        } else {
            Intent(this@GuideActivity, LoginRegisterActivity::class.java)
        }
        nextIntent.putExtra("extraStartFromLauncher", true)
        startActivity(nextIntent)
        // Finishing keeps the pager and permission screen off the back stack.
        finish()
    }

    private fun checkLocationPermission() {
        // On versions below API 26, or when the permission is already granted, no request is made
        // and the next screen opens at once.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O &&
            ContextCompat.checkSelfPermission(
                this,
                Manifest.permission.ACCESS_FINE_LOCATION
            ) != PackageManager.PERMISSION_GRANTED
        ) {
            ActivityCompat.requestPermissions(
                this,
                arrayOf(Manifest.permission.ACCESS_FINE_LOCATION),
                203
            )
        } else {
            openNextScreen()
        }
    }

    @SuppressLint("InflateParams")
    private fun setupGuidePages() {
        val views = ArrayList<View>()
        val vpGuide = findViewById<ViewPager>(R.id.pager_guide)
        // The image, title and description arrays are read with the same index, so all three must
        // keep the same length.
        for (i in guideImageIds.indices) {
            val layoutView = LayoutInflater.from(this).inflate(R.layout.cell_guide, null)
            val guideImage = layoutView.findViewById<ImageView>(R.id.image_guide)
            guideImage.setImageResource(guideImageIds[i])

            val textDescriptionLarge = layoutView.findViewById<TextView>(R.id.text_description_large)
            textDescriptionLarge.setText(titleTextIds[i])

            val textDescriptionSmall = layoutView.findViewById<TextView>(R.id.text_description_small)
            textDescriptionSmall.setText(descriptionTextIds[i])

            val textGuideFinish = layoutView.findViewById<View>(R.id.text_guide_finish)
            // Only the last page shows the finish button and registers this activity as its click
            // listener.
            if (i == guideImageIds.size - 1) {
                textGuideFinish.visibility = View.VISIBLE
                textGuideFinish.setOnClickListener(this)
            } else {
                textGuideFinish.visibility = View.GONE
            }
            views.add(layoutView)
        }

        val vpGuideAdapter = ViewPagerAdapter(views)
        val viewDots = findViewById<PagerDotView>(R.id.view_dots)
        vpGuide.adapter = vpGuideAdapter
        viewDots.setDotsCount(views.size)
        // Clearing first stops listeners from stacking up when the pages are rebuilt after a
        // configuration change.
        vpGuide.clearOnPageChangeListeners()
        vpGuide.addOnPageChangeListener(PageChangeListener(views, viewDots))
    }

    override fun onClick(view: View) {
        when (view.id) {
            R.id.text_guide_finish -> {
                checkLocationPermission()
            }
            else -> {
            }
        }
    }

    override fun onTertiaryPermissionGranted() {
        openNextScreen()
    }

    /**
     * A denial shows a message but still moves on, so the user is never stuck on this screen.
     */
    override fun onTertiaryPermissionDenied() {
        showToast(resources.getText(R.string.trans0347).toString())
        openNextScreen()
    }

    companion object {
        /**
         * Each position in these arrays makes up one page, and their shared length sets the page
         * count.
         */
        private val guideImageIds = intArrayOf(
            R.drawable.guide_page_01,
            R.drawable.guide_page_02,
            R.drawable.guide_page_03,
            R.drawable.guide_page_04
        )
        private val descriptionTextIds = intArrayOf(
            R.string.trans0285,
            R.string.trans0287,
            R.string.trans0289,
            R.string.trans0291
        )
        private val titleTextIds = intArrayOf(
            R.string.trans0284,
            R.string.trans0286,
            R.string.trans0288,
            R.string.trans0290
        )
    }
}
