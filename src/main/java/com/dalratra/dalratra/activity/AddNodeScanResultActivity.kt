/*
 * Runs the add-node screen: it loads the shown mesh's metadata, and if the 5G band is hidden it
 * asks the user to unhide it before scanning; otherwise it scans for nodes that can be added. On a
 * confirmed unhide, an edited copy of the Wi-Fi settings is sent, a reboot countdown screen is
 * opened, and the scan runs when that screen returns. Scan results land in the shared scanResults
 * list, filtered by the requested node type unless the gateway's router model is "R6". One result
 * shows a single-device layout whose next button adds that node; two or more send the user back to
 * step one. Each request is kept in a nullable field that blocks a second send while it is in
 * flight, is cleared in its listener's cleanup, and is cancelled in onStop when the activity is
 * finishing.
 */
package com.dalratra.dalratra.activity

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextPaint
import android.text.TextUtils
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.dalratra.dalratra.model.GsonUtils
import com.dalratra.dalratra.model.response.BooleanResponse
import com.dalratra.dalratra.model.response.MeshMetaResponse
import com.dalratra.dalratra.model.response.MeshNodeScanModel
import com.dalratra.dalratra.model.response.MeshNodeScanResponse
import com.dalratra.dalratra.model.response.WifiResponse
import com.android.volley.Request
import com.dalratra.dalratra.net.DefaultAuthVolleyListener
import com.dalratra.dalratra.net.ErrorPrompt
import com.dalratra.dalratra.net.Server
import com.realnett.wifi.R
import app.ui.dialog.ConfirmDialog
import app.manager.UtilsManager
import app.util2.NetworkUtils
import org.json.JSONException
import org.json.JSONObject
import app.util.StringUtils

class AddNodeScanResultActivity : BaseTitleActivity() {

    //region Views
    private lateinit var findOneDeviceLayout: View
    private lateinit var oneDeviceImage: ImageView
    private lateinit var severalDevicesLayout: View
    private lateinit var deviceTextView: TextView
    private lateinit var thirdReasonText: TextView
    private lateinit var doneView: TextView
    //endregion

    //region Variables
    private var scanRequest: Request<*>? = null
    /**
     * Each request field doubles as an in-flight guard: a non-null value makes the matching method
     * return early, and the listener's cleanup sets it back to null.
     */
    private var addNodeRequest: Request<*>? = null
    private var meshMetaRequest: Request<*>? = null
    private var wifiUpdateRequest: Request<*>? = null

    /**
     * Read from the "extraNodeType" extra; it is compared with the router model derived from each
     * scanned SN, and passed on to every screen this one opens.
     */
    private var nodeType: String? = null
    private var wifiResponse: WifiResponse? = null
    /**
     * Built on the first update attempt and kept after a failure, so a retry resends the same
     * body; hideNetworkError uses null versus non-null to choose between refetching metadata and
     * resending the update.
     */
    private var wifiConfigJson: JSONObject? = null

    /**
     * The single source for what happens next: onNextStep branches on its size, and addMeshNode
     * sends its first entry as the node to add.
     */
    private val scanResults = ArrayList<MeshNodeScanModel>()
    //endregion

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dalratra_activity_add_node_scan_result)
        findOneDeviceLayout = findViewById(R.id.layout_one_device)
        oneDeviceImage = findViewById(R.id.image_device)
        severalDevicesLayout = findViewById(R.id.layout_several_devices)
        deviceTextView = findViewById(R.id.text_device)
        thirdReasonText = findViewById(R.id.text_reason_third)
        setupThirdReasonText()
        doneView = findViewById(R.id.text_next)
        findViewById<View>(R.id.text_next).setOnClickListener { onNextStep() }

        nodeType = intent.getStringExtra("extraNodeType")
        // Kept hidden until a scan yields at least one device, so the next action cannot be used
        // before there is a result.
        doneView.visibility = View.GONE
        setRightTitleWithIcon(null, R.drawable.ic_help)
        // The help action appears only once a scan ends with nothing to show.
        setRightVisible(false)
        fetchMeshMeta()
    }

    private fun addMeshNode() {
        val meshId = UtilsManager.getInstance(this@AddNodeScanResultActivity).shownMeshId
        // Returns silently if an add is already running or no mesh is shown, so repeated taps send
        // at most one request.
        if (addNodeRequest != null || StringUtils.isEmpty(meshId)) {
            return
        }

        val rsn: String? = UtilsManager.getInstance(this@AddNodeScanResultActivity).gatewayId
        showLoadingPopup(doneView)
        // The node sent is always scanResults[0], the one shown in the single-device layout.
        addNodeRequest = Server.getInstance().meshNodeAdd(rsn, buildMeshNodeAddBody(meshId, scanResults[0]), object : DefaultAuthVolleyListener<BooleanResponse>(this@AddNodeScanResultActivity) {
            override fun onSuccess(response: BooleanResponse) {
                val resultIntent: Intent
                // A true status leads to the wait screen, which also receives the mesh id; any
                // other status leads to the result screen with a false result flag. Both screens
                // receive the node serialized with Gson.
                if (response.getStatusResponse()?.status == true) {
                    resultIntent = Intent(this@AddNodeScanResultActivity, AddNodeWaitPopupActivity::class.java)
                    resultIntent.putExtra("extraMeshNodeScanModel", GsonUtils.gson().toJson(scanResults[0]))
                    resultIntent.putExtra("extraAddNodeMethod", "addNodeByInterface")
                    resultIntent.putExtra("extraMeshId", meshId)
                } else {
                    resultIntent = Intent(this@AddNodeScanResultActivity, AddNodeResultActivity::class.java)
                    resultIntent.putExtra("extraMeshNodeScanModel", GsonUtils.gson().toJson(scanResults[0]))
                    resultIntent.putExtra("extraAddNodeMethod", "addNodeByInterface")
                    resultIntent.putExtra("extraAddNodeResult", false)
                }
                resultIntent.putExtra("extraNodeType", nodeType)
                startActivity(resultIntent)
                // Finishing here keeps Back from returning to a scan that has already been acted
                // on.
                finish()
            }

            override fun cleanup() {
                addNodeRequest = null
                dismissLoadingPopup()
            }
        })
    }

    private fun updateWifiConfig() {
        // Returns if an update is already in flight.
        if (wifiUpdateRequest != null) return

        // The body is built only when none is stored, so retries after a network error reuse it
        // unchanged.
        if (wifiConfigJson == null) {
            // Starts from the whole Gson-serialized Wi-Fi response and overrides selected fields,
            // so everything else is sent back as it was received.
            val wifiJson = JSONObject(GsonUtils.gson().toJson(wifiResponse))
            wifiJson.put("mesh_id", UtilsManager.getInstance(this@AddNodeScanResultActivity).shownMeshId)
            // With smart connect on, the top-level ssid and password are taken from the 2.4G band,
            // and that band is also unhidden.
            if (wifiResponse?.isSmartConnect() == true) {
                wifiJson.put("hidden", false)
                wifiJson.put("ssid", wifiResponse?.getBandsInfo()?.band2G?.ssid)
                wifiJson.put("password", wifiResponse?.getBandsInfo()?.band2G?.password)
                wifiJson.optJSONObject("bands")?.optJSONObject("2.4G")?.put("hidden", false)
            }
            // The 5G band is unhidden in every case, because this path is reached only when
            // isBand5GHidden returned true.
            wifiJson.optJSONObject("bands")?.optJSONObject("5G")?.put("hidden", false)
            wifiConfigJson = wifiJson
        }

        showLoadingPopup(doneView)
        wifiUpdateRequest = Server.getInstance().meshConfigWifiUpdate(wifiConfigJson.toString(), object : DefaultAuthVolleyListener<String>(this@AddNodeScanResultActivity) {
            public override fun onSuccess(response: String) {
                setNetworkErrorVisible(false)
                setNoContentVisible(false)
                val rebootIntent = Intent(this@AddNodeScanResultActivity, RebootCountDownPopupActivity::class.java)
                val gatewayId = UtilsManager.getInstance(this@AddNodeScanResultActivity).gatewayId
                rebootIntent.putExtra("extraRouterSn", gatewayId)
                // Request code 51 matches the check in onActivityResult, which rescans once the
                // countdown screen returns.
                startActivityForResult(rebootIntent, 51)
                // Clearing the stored body makes any later network-error retry go back through
                // fetchMeshMeta.
                wifiConfigJson = null
            }

            override fun cleanup() {
                super.cleanup()
                dismissLoadingPopup()
                wifiUpdateRequest = null
            }

            override fun onFailure(errorprompt: ErrorPrompt) {
                super.onFailure(errorprompt)
                // wifiConfigJson is still set at this point, so hiding the error view resends this
                // update.
                setNetworkErrorVisible(true)
            }
        })
    }

    /**
     * Replaces the contents of scanResults with the models and then removes, in place, every entry
     * whose SN gives an empty router model or one different from nodeType. A null SN is treated as
     * "". The list returned is scanResults itself, not a copy, so the caller and onNextStep see
     * the same entries.
     */
    private fun filterScanResults(models: List<MeshNodeScanModel>): List<MeshNodeScanModel>{
        scanResults.clear()
        scanResults.addAll(models)

        var i = 0
        while (i < scanResults.size) {
            val model = scanResults[i]
            val rsn = model.sn ?: ""
            val routerModel = NetworkUtils.getRouterModel(rsn)
            if (StringUtils.isEmpty(routerModel) || routerModel != nodeType) {
                // i is not advanced after a removal because the next element shifts into slot i;
                // for three entries where only the last matches, i stays 0 through two removals
                // and the list ends with one entry.
                scanResults.removeAt(i)
                continue
            }
            i++
        }
        return scanResults
    }

    /**
     * Produces {"mesh_id": meshId, "node": <model as JSON>}. On a JSONException the error is
     * printed and whatever was already added is returned.
     */
    private fun buildMeshNodeAddBody(meshId: String?, model: MeshNodeScanModel): String {
        val json = JSONObject()
        try {
            json.put("mesh_id", meshId)
            json.put("node", JSONObject(GsonUtils.gson().toJson(model)))
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        return json.toString()
    }

    private fun setupThirdReasonText() {
        // The trailing space separates the two strings, and text0757.length becomes the start of
        // the span.
        val text0757 = getString(R.string.trans0757) + " "
        val text0758 = getString(R.string.trans0758)
        val style = SpannableStringBuilder(text0757 + text0758)

        // Apply clickable span to trans0758 only
        style.setSpan(object : ClickableSpan() {
            override fun onClick(widget: View) {
                val intent = Intent(this@AddNodeScanResultActivity, ButtonNetworkingActivity::class.java)
                // FLAG_ACTIVITY_SINGLE_TOP keeps repeated taps from stacking another copy of that
                // screen when it is already on top.
                intent.flags = Intent.FLAG_ACTIVITY_SINGLE_TOP
                startActivity(intent)
            }

            override fun updateDrawState(ds: TextPaint) {
                super.updateDrawState(ds)
                ds.color = ContextCompat.getColor(this@AddNodeScanResultActivity, R.color.bg_stroke_button)
                ds.isUnderlineText = true
            }
        }, text0757.length, style.length, Spanned.SPAN_INCLUSIVE_INCLUSIVE)

        thirdReasonText.text = style
        // Without LinkMovementMethod the TextView does not pass taps to the ClickableSpan.
        thirdReasonText.movementMethod = LinkMovementMethod.getInstance()
    }

    /**
     * The picture depends only on whether the chosen MAC has the special prefix.
     */
    private fun setOneDeviceImage(isSpecialMac: Boolean) {
        if (isSpecialMac) {
            oneDeviceImage.setImageResource(R.drawable.img_m6)
        } else {
            oneDeviceImage.setImageResource(R.drawable.img_unknown_device)
        }
    }


    private fun isBand5GHidden(): Boolean {
        // Returns false when the response, its band info or the 5G band is missing, so the flow
        // goes on to scan.
        return wifiResponse?.getBandsInfo()?.band5G?.isHidden() ?: false
    }

    //region fetch request

    private fun fetchMeshMeta() {
        if (meshMetaRequest != null) return
        val loadingStatus = getString(R.string.trans0334)
        showPromptPopup(doneView, loadingStatus, false)
        val meshId = UtilsManager.getInstance(this@AddNodeScanResultActivity).shownMeshId
        meshMetaRequest = Server.getInstance().meshMetaGet(meshId, object : DefaultAuthVolleyListener<MeshMetaResponse>(this@AddNodeScanResultActivity) {
            override fun onSuccess(response: MeshMetaResponse) {
                wifiResponse = response.getWifiResponse()
                // When 5G is hidden the dialog replaces the scan. The popup is dismissed here
                // because this listener's cleanup does not dismiss it, whereas on the scan path
                // scanMeshNodes' own cleanup does.
                if (isBand5GHidden()) {
                    dismissLoadingPopup()
                    showWarningDialog()
                } else {
                    scanMeshNodes()
                }
            }

            override fun cleanup() {
                super.cleanup()
                meshMetaRequest = null
            }

            override fun onFailure(errorprompt: ErrorPrompt) {
                super.onFailure(errorprompt)
                setNetworkErrorVisible(true)
                // Dismissed here because this listener's cleanup leaves the popup open.
                dismissLoadingPopup()
            }
        })
    }

    private fun scanMeshNodes() {
        if (scanRequest != null) return

        val loadingStatus = getString(R.string.trans0334)
        showPromptPopup(doneView, loadingStatus, false)
        val meshId = UtilsManager.getInstance(this@AddNodeScanResultActivity).shownMeshId
        scanRequest = Server.getInstance().meshNodeScan(meshId, object : DefaultAuthVolleyListener<MeshNodeScanResponse>(this@AddNodeScanResultActivity) {
            @SuppressLint("SetTextI18n")
            public override fun onSuccess(response: MeshNodeScanResponse) {
                val nodeScanModels = response.getMeshNodeScanModels()
                if (nodeScanModels != null) {
                    // If the gateway is an "R6", every result is kept; otherwise filterScanResults
                    // keeps only those matching nodeType. Either branch leaves scanResults holding
                    // the same entries as models.
                    val models = if (NetworkUtils.getRouterModel(UtilsManager.getInstance(this@AddNodeScanResultActivity).gatewayId) == "R6") {
                        val scanResponse = response.getMeshNodeScanModels()
                        scanResults.clear()
                        scanResults.addAll(scanResponse)
                        scanResponse
                    }
                    else{
                        val scanResponse = response.getMeshNodeScanModels()
                        filterScanResults(scanResponse)
                    }
                    if (models.isNotEmpty()) {
                        setNoContentVisible(false)
                        doneView.visibility = View.VISIBLE

                        // Exactly one result shows the single-device layout, with trans0194 as the
                        // button text.
                        if (models.size < 2) {
                            severalDevicesLayout.visibility = View.GONE
                            findOneDeviceLayout.visibility = View.VISIBLE

                            doneView.text = getText(R.string.trans0194)
                            val rsn = models[0].sn
                            val mac: String?
                            if (rsn != null && !StringUtils.isEmpty(rsn)) {
                                deviceTextView.text = "SN: ${models[0].sn}"
                                mac = if (!TextUtils.isEmpty(models[0].macResponse?.getWlan0Mac())) {
                                    models[0].macResponse?.getWlan0Mac()
                                } else {
                                    models[0].macResponse?.getWlan1Mac()
                                }
                            } else {
                                if (models[0].macResponse == null || models[0].macResponse?.getWlan1Mac() == null || StringUtils.isEmpty(models[0].macResponse?.getWlan1Mac())) {
                                    deviceTextView.text = "Mac: ${models[0].macResponse?.wlan0Mac}"
                                    mac = models[0].macResponse?.getWlan0Mac()
                                } else {
                                    deviceTextView.text = "Mac: ${models[0].macResponse?.getWlan1Mac()}"
                                    mac = models[0].macResponse?.getWlan1Mac()
                                }
                            }
                            var type = false
                            if (NetworkUtils.isSpecialMacPrefix(mac)) {
                                type = true
                            }
                            setOneDeviceImage(type)
                        } else {
                            severalDevicesLayout.visibility = View.VISIBLE
                            findOneDeviceLayout.visibility = View.GONE

                            doneView.text = getText(R.string.trans0162)
                        }
                        // Returning here skips the no-content handling below.
                        return
                    }
                }
                // Reached when the response has no list or filtering removed every entry.
                setRightVisible(true)
                setNoContentVisible(true)
            }

            override fun cleanup() {
                dismissLoadingPopup()
                scanRequest = null
            }

            override fun onFailure(errorPrompt: ErrorPrompt) {
                super.onFailure(errorPrompt)
                setNetworkErrorVisible(true)
            }
        })
    }

    //endregion

    //region Actions
    private fun showWarningDialog() {
        val confirmDialog = ConfirmDialog(this@AddNodeScanResultActivity, null, R.drawable.img_warning, null, getString(R.string.trans0868), getString(R.string.trans0024), getString(R.string.trans0025))
        confirmDialog.setCancelable(false)
        confirmDialog.setCanceledOnTouchOutside(false)
        confirmDialog.setOnConfirmClickListener(View.OnClickListener {
            confirmDialog.dismiss()
            updateWifiConfig()
        })
        confirmDialog.setOnCancelClickListener(View.OnClickListener {
            confirmDialog.dismiss()
            finish()
        })
        confirmDialog.show()
    }

    override fun onRightActionClicked() {
        val browserIntent = Intent(this@AddNodeScanResultActivity, FailureCauseShowActivity::class.java)
        browserIntent.putExtra("extraNodeType", nodeType)
        startActivity(browserIntent)
    }

    fun onNextStep() {
        // Two or more results clear the task back to step one. Fewer add the first result through
        // addMeshNode.
        if(scanResults.size >= 2)
        {
            val resultIntent = Intent(this@AddNodeScanResultActivity, AddNodeStepOneActivity::class.java)
            resultIntent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP
            resultIntent.putExtra("extraNodeType", nodeType)
            startActivity(resultIntent)
            finish()
        }
        else{
            addMeshNode()
        }
    }

    /**
     * Fills the no-content view with trans0181 and a visible trans0162 action.
     */
    override fun refreshNoContentView(inflateView: View) {
        (inflateView.findViewById<View>(R.id.text_no_content) as TextView).text = getString(R.string.trans0181)
        val addView = inflateView.findViewById<TextView>(R.id.text_add)
        addView.text = getString(R.string.trans0162)
        addView.visibility = View.VISIBLE
    }

    override fun hideNetworkError() {
        super.hideNetworkError()
        // A stored Wi-Fi body means the update itself failed, so only the update is resent;
        // otherwise the whole flow restarts from metadata.
        if (wifiConfigJson == null) {
            fetchMeshMeta()
        } else {
            updateWifiConfig()
        }
    }

    override fun hideNoContentView() {
        super.hideNoContentView()
        // Leaving the no-content state triggers a fresh scan.
        scanMeshNodes()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Any return from the reboot countdown triggers a rescan, whatever the resultCode.
        if (requestCode == 51) {
            scanMeshNodes()
        }
    }

    override fun onStop() {
        super.onStop()
        // Requests are cancelled only when the activity is finishing; a stop caused by moving to
        // the background leaves them running so their results still arrive.
        if (isFinishing) {
            if (scanRequest != null) {
                scanRequest!!.cancel()
                scanRequest = null
            }
            if (addNodeRequest != null) {
                addNodeRequest!!.cancel()
                addNodeRequest = null
            }
            if (meshMetaRequest != null) {
                meshMetaRequest!!.cancel()
                meshMetaRequest = null
            }
            if (wifiUpdateRequest != null) {
                wifiUpdateRequest!!.cancel()
                wifiUpdateRequest = null
            }
        }
    }
    //endregion
}
