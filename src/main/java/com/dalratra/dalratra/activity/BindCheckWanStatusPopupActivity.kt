/*
 * Shows a checking animation that the back button cannot dismiss while it asks the router for its
 * WAN status. After a two-second pause it opens either the connected-network screen or the
 * abnormal-network screen, then finishes. wanStatusRequest holds the request in flight; it stops
 * requestWanStatus from sending twice and is cleared on failure, on an empty status and in onStop.
 * pendingNavigation holds the delayed jump so onStop can cancel it. A failed or empty reply swaps
 * the animation for an error panel whose reload button sends a new request.
 */
package com.dalratra.dalratra.activity

import android.content.Intent
import android.graphics.drawable.AnimationDrawable
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import app.mesh.nodewait.BaseActivity
import com.android.volley.Request
import com.dalratra.dalratra.model.response.MeshIsWanConnectedResponse
import com.dalratra.dalratra.model.response.Router
import com.dalratra.dalratra.model.response.RouterConfig
import com.dalratra.dalratra.model.response.WanStatusResponse
import com.dalratra.dalratra.net.DefaultVolleyListener
import com.dalratra.dalratra.net.ErrorPrompt
import com.dalratra.dalratra.net.Server
import com.realnett.wifi.R

class BindCheckWanStatusPopupActivity : BaseActivity() {
    private var checkWanImage: ImageView? = null
    var mAnimationLayout: View? = null
    var mNetworkErrorLayout: View? = null
    var failedHintText: TextView? = null
        private set
    private var checkAnimation: AnimationDrawable? = null
    /**
     * Non-null while a request is in flight, and also after a non-empty reply. requestWanStatus
     * sends nothing while it is set.
     */
    private var wanStatusRequest: Request<*>? = null
    /**
     * Set from the caller's extraInternetAbnormalUpperLayerActivity flag. It is passed on to the
     * next screen and decides whether routerConfig goes with it.
     */
    private var fromInternetAbnormalLayer = false
    private var routerConfig: RouterConfig? = null
    private var pendingNavigation: Runnable? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_bind_check_wan_status_popup)
        // A color value of zero is fully transparent, so the popup's background shows through
        // behind the status bar.
        window.statusBarColor = 0

        checkWanImage = findViewById(R.id.image_check_wan)
        mAnimationLayout = findViewById(R.id.layout_animation)
        mNetworkErrorLayout = findViewById(R.id.layout_network_error)
        failedHintText = findViewById(R.id.text_failed_hint)

        findViewById<View>(R.id.text_reload).setOnClickListener { hideNetworkError() }

        val intent = intent
        fromInternetAbnormalLayer = intent.getBooleanExtra("extraInternetAbnormalUpperLayerActivity", false)

        // The layout must give this image an animation-list drawable; otherwise this cast throws.
        checkAnimation = checkWanImage!!.drawable as AnimationDrawable
        routerConfig = intent.getParcelableExtra("extraRouterConfig")
        mAnimationLayout!!.visibility = View.VISIBLE
        mNetworkErrorLayout!!.visibility = View.GONE
    }

    /**
     * Runs on every return to the foreground. Because onStop cleared the request and any pending
     * navigation, the whole check starts over each time.
     */
    override fun onResume() {
        super.onResume()
        checkAnimation!!.start()
        requestWanStatus()
    }

    override fun onStop() {
        super.onStop()
        checkAnimation?.stop()
        // Removing the posted navigation keeps a stopped popup from opening the next screen and
        // finishing while it is hidden.
        pendingNavigation?.let { checkWanImage?.removeCallbacks(it) }
        pendingNavigation = null
        if (wanStatusRequest != null) {
            wanStatusRequest!!.cancel()
            wanStatusRequest = null
        }
    }

    override fun onBackPressed() {
        // Don't allow exit by back button
    }

    /**
     * Called by the reload button. It restores the animation panel and asks again; a request only
     * goes out if the previous one has been cleared.
     */
    override fun hideNetworkError() {
        mAnimationLayout!!.visibility = View.VISIBLE
        mNetworkErrorLayout!!.visibility = View.GONE
        requestWanStatus()
    }

    private fun requestWanStatus() {
        if (wanStatusRequest != null) return

        wanStatusRequest = Server.getInstance().meshWanStatusGet(null, object : DefaultVolleyListener<MeshIsWanConnectedResponse>(this@BindCheckWanStatusPopupActivity, true) {
            override fun onSuccess(response: MeshIsWanConnectedResponse) {
                val wanStatusResponse = response.wanStatusResponse
                // With no status, the loading popup is dismissed and the error panel is shown. The
                // request field is cleared so the reload button can send a new request.
                if (wanStatusResponse == null) {
                    dismissLoadingPopup()
                    wanStatusRequest = null
                    mAnimationLayout!!.visibility = View.GONE
                    mNetworkErrorLayout!!.visibility = View.VISIBLE
                } else {
                    showWanStatusDelayed(wanStatusResponse)
                }
            }

            override fun onFailure(errorPrompt: ErrorPrompt) {
                super.onFailure(errorPrompt)
                wanStatusRequest = null
                val errorCode = errorPrompt.errorCode
                // A missing code, 10999 or 999 shows trans0039, and any other code shows
                // trans0004. For example, code 500 gives trans0004 and code 999 gives trans0039.
                if (errorCode != null && errorCode != 10999 && errorCode != 999) {
                    failedHintText?.setText(this@BindCheckWanStatusPopupActivity.getText(R.string.trans0004))
                } else {
                    failedHintText?.setText(this@BindCheckWanStatusPopupActivity.getText(R.string.trans0039))
                }
                mAnimationLayout!!.visibility = View.GONE
                mNetworkErrorLayout!!.visibility = View.VISIBLE
            }
        })
    }

    /**
     * The target screen is chosen when the runnable fires 2000 ms later, not when the reply
     * arrives. It always receives the abnormal-layer flag and the router from this activity's
     * intent, and it receives the router config only when that flag is set.
     */
    private fun showWanStatusDelayed(wanStatus: WanStatusResponse) {
        val navigation = Runnable {
            val intent = intent
            val router = intent?.getParcelableExtra<Router>("extraRouter")
            if (WanStatusResponse.STATUS_CONNECTED.equals(wanStatus.status!!, ignoreCase = true)) {
                val normalIntent = Intent(this@BindCheckWanStatusPopupActivity, BindNetworkNormalActivity::class.java)
                normalIntent.putExtra("extraInternetAbnormalUpperLayerActivity", fromInternetAbnormalLayer)
                if (fromInternetAbnormalLayer) {
                    normalIntent.putExtra("extraRouterConfig", routerConfig)
                }
                normalIntent.putExtra("extraRouter", router)
                startActivity(normalIntent)
            } else {
                val abnormalIntent = Intent(this@BindCheckWanStatusPopupActivity, BindNetworkAbnormalActivity::class.java)
                abnormalIntent.putExtra("extraInternetAbnormalUpperLayerActivity", fromInternetAbnormalLayer)
                if (fromInternetAbnormalLayer) {
                    abnormalIntent.putExtra("extraRouterConfig", routerConfig)
                }
                // Only the linked and unlinked statuses set extraWanStatus. Any other status that
                // is not connected opens the abnormal screen without it.
                if (WanStatusResponse.STATUS_LINKED.equals(wanStatus.status!!, ignoreCase = true)) {
                    abnormalIntent.putExtra("extraWanStatus", WanStatusResponse.STATUS_LINKED)
                } else if (WanStatusResponse.STATUS_UNLINKED.equals(wanStatus.status!!, ignoreCase = true)) {
                    abnormalIntent.putExtra("extraWanStatus", WanStatusResponse.STATUS_UNLINKED)
                }
                abnormalIntent.putExtra("extraRouter", router)
                startActivity(abnormalIntent)
            }
            // Clearing the field here means the onStop that follows finish has no callback left to
            // remove.
            pendingNavigation = null
            finish()
        }
        pendingNavigation = navigation
        // The runnable is posted on the image view, so onStop can remove it from the same view
        // using the same runnable.
        checkWanImage!!.postDelayed(navigation, 2000)
    }
}
