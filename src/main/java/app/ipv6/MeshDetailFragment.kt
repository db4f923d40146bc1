/*
 * Shows a mesh network's gateway and nodes, either as a topology drawing or as a list, and lets
 * the user switch the 2.4G mesh band. On creation the views are bound and cached mesh info from
 * CacheFiles is handed to a MeshTopologyBuilder. That builder receives this fragment as its
 * TopologyCallback. When the page becomes visible the band state is fetched; when that request
 * ends the node list is requested, and each finished node request that is not a manual reload
 * posts a delayed message to request it again, so the list polls every 10 seconds until onStop
 * cancels the requests and drops the handler. Tapping a node opens a detail page whose result
 * renames or removes a router in the builder, and moving the band switch asks for confirmation
 * before sending the new band settings.
 */
package app.ipv6

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ListView
import android.widget.TextView
import androidx.core.content.ContextCompat
import app.util2.AnimationHelper
import app.filecache.ResultCallback
import app.manager.CacheFiles
import app.manager.UpgradePromptManager
import app.manager.UtilsManager
import app.mesh.nodewait.BaseActivity
import app.topology.MeshTopologyBuilder
import app.topology.TopologyCallback
import app.ui.adapter.GwAndNodesListAdapter
import app.ui.dialog.ConfirmDialog
import app.util.StringUtils
import app.util2.NetworkUtils
import app.util2.ViewAnimator
import app.util2.ViewUtils
import com.dalratra.dalratra.activity.GwRouterDetailActivity
import com.dalratra.dalratra.activity.NodeRouterDetailActivity
import com.dalratra.dalratra.activity.RebootCountDownPopupActivity
import com.dalratra.dalratra.model.GsonUtils
import com.dalratra.dalratra.model.response.MeshInfoResponse
import com.dalratra.dalratra.model.response.NodesResponse
import com.dalratra.dalratra.model.response.Router
import com.dalratra.dalratra.net.BaseRequest
import com.dalratra.dalratra.net.DefaultAuthVolleyListener
import com.dalratra.dalratra.net.ErrorPrompt
import com.dalratra.dalratra.net.MeshBandResponse
import com.dalratra.dalratra.net.Server
import com.dalratra.dalratra.view.SlideSwitch
import com.dalratra.dalratra.view.DalratraMeshLinkLineView
import com.dalratra.dalratra.view.DalratraMeshNodeView
import com.realnett.wifi.R
import org.json.JSONException
import org.json.JSONObject
import java.lang.ref.WeakReference

class MeshDetailFragment : UserVisibilityFragment(),
    View.OnClickListener, TopologyCallback, SlideSwitch.SlideListener {
    /**
     * Holds the current router list, serial list and link weights; it stays null until the cache
     * callback creates it, so server results before that are buffered but not drawn.
     */
    private var routerAdapter: MeshTopologyBuilder? = null
    /**
     * True from a tap on reload until a node request succeeds; while true, a finished request
     * schedules no poll and a failure shows the reload layout instead of the details.
     */
    private var autoRefresh = false
    /**
     * Posts the delayed AUTO_REFRESH polls; created in onCreateView and set to null in onStop,
     * after which no further poll is scheduled.
     */
    private var handler: Handler? = null
    /**
     * Cleared and set to null in onDestroyView, after which onRouterListUpdated ignores updates.
     */
    private var nodeListAdapter: GwAndNodesListAdapter? = null
    private var gatewayImage: ImageView? = null
    private var gatewayAlias: TextView? = null
    private var deviceCount: TextView? = null
    /**
     * Buffer filled by both the cache load and the server response; it is cleared and refilled
     * each time before being passed to the builder.
     */
    private val routers: MutableList<Router> = ArrayList()
    /**
     * A non-null request field means that request is in flight, and its loader returns early
     * rather than start a duplicate.
     */
    private var nodesRequest: BaseRequest<*>? = null
    private var meshBandRequest: com.android.volley.Request<*>? = null
    private var meshBandUpdateRequest: com.android.volley.Request<*>? = null
    lateinit var reloadLayout: View
    private var gatewayNodeLayout: View? = null
    /**
     * Last band state known from the server or from a successful update; used to restore the
     * switch and to ignore slides that would not change it.
     */
    private var meshBandEnabled = false
    private lateinit var loadingView: ImageView
    private lateinit var meshBandSwitch: SlideSwitch
    private lateinit var errorHintLayout: View
    private lateinit var meshDetailView: View
    private lateinit var meshNodeListView: ListView
    private lateinit var topoMeshView: View
    private var linkLineView: DalratraMeshLinkLineView? = null
    private var nodeView: DalratraMeshNodeView? = null
    private lateinit var errorHintTextView: TextView

    /**
     * Binds the views, wires the reload button and adds the gateway header row; the header is
     * added before the adapter is set, as ListView requires on older platform versions.
     */
    private fun initView(view: View) {
        meshBandSwitch = view.findViewById<SlideSwitch>(R.id.image_mesh_band_switch)
        errorHintLayout = view.findViewById<View>(R.id.layout_error_hint)
        meshDetailView = view.findViewById<View>(R.id.layout_mesh_detail)
        meshNodeListView = view.findViewById<View>(R.id.list_mesh_node) as ListView
        topoMeshView = view.findViewById<View>(R.id.layout_mesh_topo)
        linkLineView = view.findViewById<DalratraMeshLinkLineView>(R.id.line_view)
        nodeView = view.findViewById<DalratraMeshNodeView>(R.id.node_view)
        errorHintTextView = view.findViewById<View>(R.id.text_error_hint) as TextView
        reloadLayout = view.findViewById(R.id.layout_reload)
        loadingView = view.findViewById(R.id.my_loading)
        // A manual reload sets autoRefresh so that a failure keeps the reload layout up and no
        // poll follows the request.
        reloadLayout.findViewById<View>(R.id.text_reload).setOnClickListener { v: View ->
            autoRefresh = true
            loadNodes()
        }
        // A recreated view builds a new adapter here because onDestroyView sets the old one to
        // null.
        if (nodeListAdapter == null) {
            nodeListAdapter = GwAndNodesListAdapter(activity!!)
        }
        if (activity != null) {
            val mInflater = LayoutInflater.from(activity)
            val gatewayNodeHeaderLayout =
                mInflater.inflate(R.layout.dalratra_mesh_gateway_node, meshNodeListView, false)
            gatewayImage =
                gatewayNodeHeaderLayout.findViewById<ImageView>(R.id.image_gateway)
            // Gateway id "R6" selects the m6 image; any other id, null included, selects the m2
            // image.
            if ("R6" == UtilsManager.getInstance(activity).gatewayId) {
                gatewayImage?.setImageDrawable(ContextCompat.getDrawable(activity!!, R.drawable.dalratra_mesh_gateway_m6_small))
            } else {
                gatewayImage?.setImageDrawable(
                    ContextCompat.getDrawable(
                        activity!!,
                        R.drawable.dalratra_mesh_gateway_m2_small
                    )
                )
            }
            gatewayAlias =
                gatewayNodeHeaderLayout.findViewById<TextView>(R.id.text_gateway_alias)
            deviceCount = gatewayNodeHeaderLayout.findViewById<TextView>(R.id.text_device_count)
            meshNodeListView.addHeaderView(gatewayNodeHeaderLayout)
            // The list stays hidden until onGatewaySelected shows it; onTopologyReady hides it
            // again in favour of the topology view.
            meshNodeListView.visibility = View.GONE
            gatewayNodeLayout = gatewayNodeHeaderLayout.findViewById(R.id.layout_mesh_gateway_node)
            // onGatewaySelected stores the gateway serial as this row's tag, which
            // openRouterDetail reads when the row is clicked.
            gatewayNodeLayout!!.setOnClickListener(this)
        }
        meshNodeListView.adapter = nodeListAdapter
        nodeView!!.setOnClickListener(this)
    }

    /**
     * Fetches whether 2.4G is supported and mirrors it into the switch and meshBandEnabled;
     * returns when detached or when a band request is already pending.
     */
    private fun loadMeshBand() {
        if (activity == null) {
            return
        }
        if (meshBandRequest != null) {
            return
        }
        setLoading(true)
        val meshId = UtilsManager.getInstance(activity).shownMeshId
        meshBandRequest =
            Server.getInstance().meshBandGet(
                meshId,
                object : DefaultAuthVolleyListener<MeshBandResponse>(activity) {
                    override fun onSuccess(response: MeshBandResponse) {
                        // A missing meshBandsSupported object is treated the same as 2.4G being
                        // off.
                        if (response.meshBandsSupported != null && response.meshBandsSupported!!.is2GSupported) {
                            meshBandSwitch.setState(true)
                            meshBandEnabled = true
                        } else {
                            meshBandSwitch.setState(false)
                            meshBandEnabled = false
                        }
                    }

                    // Once the band request ends it frees the pending slot, hides the loading
                    // image and starts loadNodes, which is how the first server node fetch follows
                    // onUserVisible.
                    override fun cleanup() {
                        super.cleanup()
                        meshBandRequest = null
                        setLoading(false)
                        loadNodes()
                    }
                })
    }

    // load and show nodes list response by server
    private fun loadNodes() {
        // Requests the node list for the shown mesh, and returns without a request when detached,
        // when one is already pending or when the mesh id is blank.
        val meshId = UtilsManager.getInstance(activity).shownMeshId
        if (activity == null) {
            return
        }
        if (nodesRequest != null) {
            return
        }
        if (meshId.isBlank()) {
            return
        }
        nodesRequest = Server.getInstance().meshNodeGet(
            false,
            meshId,
            null,
            null,
            null,
            object : DefaultAuthVolleyListener<NodesResponse>(activity) {
                override fun onSuccess(response: NodesResponse) {
                    // A success ends manual-reload mode, so the cleanup that follows schedules the
                    // next poll.
                    autoRefresh = false
                    applyContentState(true)
                    // Clearing first means a null or empty nodesList leaves the builder with no
                    // routers instead of the previous ones.
                    routers.clear()
                    if (response.nodesList != null && !response.nodesList.isEmpty()) {
                        routers.addAll(response.nodesList)
                    }
                    if (routerAdapter != null) {
                        routerAdapter!!.updateRouters(routers)
                    }
                }

                // Unless the fragment is detached, in manual-reload mode or stopped (handler
                // null), the next fetch is posted 10000 ms later; e.g. a request ending at t=0
                // leads to the next one at about t=10 s.
                override fun cleanup() {
                    nodesRequest = null
                    if (this@MeshDetailFragment.activity == null || autoRefresh) {
                        return
                    }
                    if (handler != null) {
                        handler!!.sendEmptyMessageDelayed(AUTO_REFRESH, 10000)
                    }
                }

                override fun onFailure(errorPrompt: ErrorPrompt) {
                    super.onFailure(errorPrompt)
                    // Which layout a failure shows depends on autoRefresh, as decided in
                    // applyContentState.
                    applyContentState(false)
                    handleError(errorPrompt)
                }
            }) as BaseRequest<*>?
    }

    /**
     * Success shows the details and hides both hints; failure after a manual reload shows only the
     * reload layout; failure while polling keeps the details, so the last data stays on screen.
     */
    private fun applyContentState(success: Boolean) {
        if (success) {
            errorHintLayout.visibility = View.GONE
            reloadLayout.visibility = View.GONE
            meshDetailView.visibility = View.VISIBLE
        } else if (autoRefresh) {
            reloadLayout.visibility = View.VISIBLE
            meshDetailView.visibility = View.GONE
        } else {
            reloadLayout.visibility = View.GONE
            meshDetailView.visibility = View.VISIBLE
        }
    }

    /**
     * Maps the known error codes to prompts and otherwise shows the error's message text in the
     * hint banner.
     */
    private fun handleError(error: ErrorPrompt?) {
        if (error == null || activity == null) {
            return
        }
        val errCode = error.errorCode
        if (errCode != null) {
            // 300501 opens the router setup dialog, 300602 the app update prompt, and 300603 or
            // 100299 the firmware prompt; each of these returns without touching the hint text.
            if (errCode == 300501) {
                NetworkUtils.showRouterSetupDialog(activity)
                return
            } else if (errCode == 300602) {
                if (activity != null) {
                    UpgradePromptManager.INSTANCE.showAppUpdatePrompt(activity)
                }
                return
            } else if (errCode == 300603 || errCode == 100299) {
                if (activity != null) {
                    UpgradePromptManager.INSTANCE.showFirmwarePrompt(activity, null)
                }
                return
            }
        }
        showErrorText(error.messageId)
    }

    private fun showErrorText(msgId: Int) {
        if (activity == null) {
            return
        }
        // Text that is empty or made only of space characters hides the banner instead of showing
        // it blank; e.g. "  " becomes "" once spaces are removed.
        if (StringUtils.isEmpty(getText(msgId))
            || StringUtils.isEmpty(
                Regex(" ").replace(getText(msgId).toString(), "")
            )
        ) {
            errorHintLayout.visibility = View.GONE
            return
        }
        errorHintTextView.text = getText(msgId)
        errorHintLayout.visibility = View.VISIBLE
    }

    /**
     * Either the loading image or the band switch is shown, never both; INVISIBLE keeps the
     * switch's layout slot while it is hidden.
     */
    private fun setLoading(loading: Boolean) {
        if (loading) {
            ViewUtils.setVisible(loadingView, true)
            meshBandSwitch.visibility = View.INVISIBLE
        } else {
            ViewUtils.setVisible(loadingView, false)
            meshBandSwitch.visibility = View.VISIBLE
        }
    }
    // End load and show nodes list response by server
    // open router detail page
    /**
     * @name openRouterDetail. show router detail page
     */
    private fun openRouterDetail(view: View) {
        // The clicked view's tag holds a router serial; if the builder's serial list contains it,
        // the router is found by case-insensitive match and sent as JSON to the gateway or node
        // detail page.
        if (view.tag != null) {
            val routerSn = view.tag as String
            if (routerAdapter!!.snList.contains(routerSn)) {
                val routerList = routerAdapter!!.routerList
                for (i in routerList.indices) {
                    val router = routerList[i]
                    if (routerSn.equals(
                            router.sn!!,
                            true
                        )
                    ) {
                        val routerJson = GsonUtils.gson().toJson(router)
                        val intent = Intent(
                            activity,
                            if (router.isGwRouter) GwRouterDetailActivity::class.java else NodeRouterDetailActivity::class.java
                        )
                        intent.putExtra(
                            "extraRouterResponse",
                            routerJson
                        )
                        // linkWeights is indexed like routerList, so index i gives this router's
                        // link weight to the gateway.
                        intent.putExtra(
                            "extraLinkWithGateway",
                            routerAdapter!!.linkWeights!![i]
                        )
                        // Request code 12 is the one onActivityResult checks before applying a
                        // returned rename or delete.
                        activity!!.startActivityForResult(intent, 12)
                        break
                    }
                }
            }
        }
    }

    /**
     * @name playClickAnimation. mesh node click animation
     */
    private fun playClickAnimation(view: View) {
        // The detail page opens only when the click animation ends, so the animation plays fully
        // first.
        val animation =
            AnimationHelper.createAnimation(activity, object : AnimationHelper.AnimationCallback {
                override fun onAnimationEnd() {
                    openRouterDetail(view)
                }
            })
        view.startAnimation(animation)
    }

    // load mesh topo info by cache to memory
    private fun loadMeshInfo() {
        // Reads the cached "mesh info" response and creates a new builder with this fragment as
        // callback; a missing cache or node list still creates a builder, just with no routers.
        CacheFiles.load(
            activity,
            "mesh info",
            object : ResultCallback<MeshInfoResponse?> {
                override fun onResult(meshInfoResponse: MeshInfoResponse?) {
                    routers.clear()
                    if (meshInfoResponse != null) {
                        val nodesList = meshInfoResponse.nodesList
                        if (nodesList != null) {
                            routers.addAll(nodesList)
                        }
                    }
                    routerAdapter = MeshTopologyBuilder(this@MeshDetailFragment)
                    routerAdapter?.updateRouters(routers)
                }
            })
    }
    // End load mesh topo info by cache to memory
    /**
     * @name handleRouterResult. apply a renamed or deleted router returned by the detail page
     */
    private fun handleRouterResult(data: Intent) {
        // Finds the router whose serial equals extraRouterId (case-sensitive here); a rename sets
        // the name in both routerList and routers at the same index, and a delete remembers the
        // item.
        val routerId = data.getStringExtra("extraRouterId")
        val routerAlias = data.getStringExtra(
            "extraRouterAlias"
        )
        val deleteRouter = data.getBooleanExtra("extraRouterDeleted", false)
        val isAlias = data.getBooleanExtra("extraRouterUpdateAlias", false)
        if (routerAdapter!!.routerList.size > 0) {
            val routerList = routerAdapter!!.routerList
            val size = routerList.size
            var deleteRouterItem: Router? = null
            for (i in 0 until size) {
                val router = routerList[i]
                if (router.sn == null || router.sn != routerId) {
                    continue
                }
                if (isAlias) {
                    router.name = routerAlias
                    routerAdapter!!.routers[i].name = routerAlias
                    break
                } else if (deleteRouter) {
                    deleteRouterItem = router
                    break
                }
            }
            // After a rename, more than 5 routers refresh only the gateway while 5 or fewer redraw
            // the topology; e.g. 6 routers lead to notifyGateway.
            if (isAlias) {
                if (routerAdapter!!.routerList.size > 5) {
                    routerAdapter!!.notifyGateway()
                } else {
                    routerAdapter!!.notifyTopology()
                }
            } else if (deleteRouter) {
                // The item is removed from the builder's list, then a fresh copy of what remains
                // is passed to updateRouters, so the builder receives a new list object, not its
                // own.
                if (deleteRouterItem != null) {
                    routerAdapter!!.routerList.remove(deleteRouterItem)
                }
                val newRouterNodes: MutableList<Router> =
                    ArrayList()
                val newSize = routerAdapter!!.routerList.size
                for (i in 0 until newSize) {
                    newRouterNodes.add(routerAdapter!!.routerList[i])
                }
                routerAdapter!!.updateRouters(newRouterNodes)
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // initView must run first so the switch exists before its listener is set, and the handler
        // is created here before any request can finish and schedule a poll.
        val root =
            inflater.inflate(R.layout.dalratra_fragment_mesh_detail, container, false)
        initView(root)
        autoRefresh = false
        handler = MeshDetailHandler(this)
        meshBandSwitch.setSlideListener(this)
        loadMeshInfo()
        return root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Clears the adapter's routers and drops it; a later onCreateView builds a new one.
        if (nodeListAdapter != null) {
            nodeListAdapter!!.clearRouters()
            nodeListAdapter = null
        }
    }

    /**
     * Cancels pending node and band requests and queued polls; since handler becomes null, polling
     * resumes only after onCreateView creates a new one.
     */
    override fun onStop() {
        super.onStop()
        if (activity == null) {
            return
        }
        if (nodesRequest != null) {
            nodesRequest?.cancel()
            nodesRequest = null
        }
        if (meshBandRequest != null) {
            meshBandRequest?.cancel()
            meshBandRequest = null
        }
        if (handler != null) {
            handler?.removeMessages(AUTO_REFRESH)
            handler = null
        }
    }

    /**
     * Shows the list with the gateway header: the list fades in over 2000 ms when nodeCount is 0
     * or 1 and appears at once otherwise.
     */
    override fun onGatewaySelected(nodeCount: Int, gateWay: Router) {
        meshDetailView.visibility = View.VISIBLE
        topoMeshView.visibility = View.GONE
        if (nodeCount <= 1) {
            ViewAnimator.INSTANCE.animateVisibility(meshNodeListView, ViewAnimator.ViewState.STATE_SHOW, 2000)
        } else {
            meshNodeListView.visibility = View.VISIBLE
        }
        // The gateway image is marked selected exactly when the gateway is online.
        gatewayImage!!.isSelected = gateWay.isOnline
        gatewayNodeLayout!!.setTag(gateWay.sn)
        gatewayAlias!!.setText(
            NetworkUtils.getDefaultName(
                gateWay.name, gateWay.sn,
                NetworkUtils.getRouterModel(gateWay.sn)
            )
        )
        // The device count shows the number of stations, and is hidden when stations is null; an
        // empty list shows 0.
        val stations = gateWay.stations
        if (stations != null) {
            deviceCount!!.text = "${activity?.getText(R.string.trans0235)}: ${stations.size}"
            deviceCount!!.visibility = View.VISIBLE
        } else {
            deviceCount!!.visibility = View.GONE
        }
    }

    /**
     * Passes the combined gateway and node list to the list adapter; ignored once onDestroyView
     * has dropped the adapter.
     */
    override fun onRouterListUpdated(gwAndNodesList: List<Router>) {
        if (nodeListAdapter != null) {
            meshDetailView.visibility = View.VISIBLE
            nodeListAdapter!!.setRouters(gwAndNodesList)
        }
    }

    /**
     * Shows the topology drawing instead of the list; the node and line views get the same serial
     * array and gateway link values, so their indices match.
     */
    override fun onTopologyReady(
        i: Int,
        snArray: ArrayList<String>,
        linkWithGateway: IntArray,
        routerInfoArray: ArrayList<Router>,
        linkRelations: Map<String, IntArray>
    ) {
        meshNodeListView.visibility = View.GONE
        meshDetailView.visibility = View.VISIBLE
        // A count of 0 or 1 fades the topology in over 2000 ms; larger counts show it at once.
        if (i <= 1) {
            ViewAnimator.INSTANCE.animateVisibility(topoMeshView, ViewAnimator.ViewState.STATE_SHOW, 2000)
        } else {
            topoMeshView.visibility = View.VISIBLE
        }
        if (nodeView != null) {
            nodeView!!.setData(snArray, linkWithGateway, routerInfoArray)
        }
        val routerSnArray = snArray
        if (linkLineView != null) {
            linkLineView!!.setData(routerSnArray, linkRelations, linkWithGateway)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only an OK result for request code 12 is applied; data is then expected to be non-null.
        if (Activity.RESULT_OK == resultCode) {
            if (12 == requestCode) {
                handleRouterResult(data!!)
            }
        }
    }

    /**
     * Runs on the main looper and holds the fragment through a weak reference, so a queued poll
     * does not keep the fragment alive and becomes a no-op once it is collected.
     */
    class MeshDetailHandler(meshDetailFragment: MeshDetailFragment) : Handler(
        Looper.getMainLooper()
    ) {
        private val fragmentRef: WeakReference<MeshDetailFragment>

        init {
            fragmentRef = WeakReference<MeshDetailFragment>(meshDetailFragment)
        }

        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            if (msg.what == AUTO_REFRESH) {
                if (fragmentRef.get() != null) {
                    fragmentRef.get()?.loadNodes()
                }
            }
        }
    }

    /**
     * Puts the switch back to the last known band state after a cancel-free failure or a skipped
     * update.
     */
    private fun restoreBandSwitch() {
        meshBandSwitch.setState(meshBandEnabled)
    }

    /**
     * Builds the band update body; e.g. band2G=false with mesh id m1 gives
     * {"mesh_id":"m1","bands":{"2.4G":false,"5G":true}}, with 5G always sent as true.
     */
    private fun getBandParam(band2G: Boolean, meshId: String): String {
        val json = JSONObject()
        try {
            json.put("mesh_id", meshId)
            val bands = JSONObject()
            bands.put("2.4G", band2G)
            bands.put("5G", true)
            json.put("bands", bands)
        } catch (e1: JSONException) {
            e1.printStackTrace()
        }
        return json.toString()
    }

    /**
     * The switch has already moved when this opens; confirming sends the update, and cancelling
     * moves it back to !turnOn.
     */
    private fun showBandConfirmDialog(turnOn: Boolean) {
        val act = activity ?: return
        val dialog = ConfirmDialog(act, null, R.drawable.img_warning, null,
            getString(R.string.trans0229),
            getString(R.string.trans0024),
            getString(R.string.trans0025)
        )
        dialog.setOnConfirmClickListener {
            dialog.dismiss()
            updateMeshBand(turnOn)
        }
        dialog.setOnCancelClickListener {
            dialog.dismiss()
            // Restore to original position
            meshBandSwitch.setState(!turnOn)
        }
        dialog.show()
    }

    /**
     * Skips when detached or while an update is pending; a blank mesh id dismisses the loading
     * popup and restores the switch without sending a request.
     */
    private fun updateMeshBand(turnOn: Boolean) {
        val meshId = UtilsManager.getInstance(activity).shownMeshId
        if (activity == null || meshBandUpdateRequest != null) {
            return
        }
        val base = activity as? BaseActivity?
        base?.showLoadingPopup(meshBandSwitch)
        if (StringUtils.isEmpty(meshId) && meshBandUpdateRequest == null) {
            base?.dismissLoadingPopup()
            restoreBandSwitch()
            return
        }
        val param = getBandParam(turnOn, meshId)
        meshBandUpdateRequest = Server.getInstance().meshBandUpdate(param,
            object : DefaultAuthVolleyListener<String>(activity) {
                override fun onSuccess(response: String) {
                    // Success records the new state and opens the reboot countdown for the gateway
                    // id.
                    meshBandEnabled = turnOn
                    val intent = Intent(this@MeshDetailFragment.activity, RebootCountDownPopupActivity::class.java)
                    val routerSn: String? = UtilsManager.getInstance(this@MeshDetailFragment.activity).gatewayId
                    intent.putExtra("extraRouterSn", routerSn)
                    this@MeshDetailFragment.startActivity(intent)
                }

                // Runs after the update ends, dismissing the loading popup and freeing the pending
                // slot so a later slide can send again.
                override fun cleanup() {
                    super.cleanup()
                    val base = this@MeshDetailFragment.activity as? BaseActivity?
                    base?.dismissLoadingPopup()
                    meshBandUpdateRequest = null
                }

                // Either failure form puts the switch back to meshBandEnabled, which is unchanged
                // since the update did not succeed.
                override fun onFailure(errorPrompt: ErrorPrompt) {
                    super.onFailure(errorPrompt)
                    restoreBandSwitch()
                }

                override fun onFailure(errorMsg: String) {
                    super.onFailure(errorMsg)
                    restoreBandSwitch()
                }
            })
    }

    /**
     * Node views and the gateway row animate and then open details; a list row's outer layout
     * hands the click to the adapter with the builder's link weights.
     */
    override fun onClick(view: View) {
        when (view.id) {
            R.id.image_node, R.id.layout_mesh_gateway_node, R.id.node_view ->
                playClickAnimation(view)
            R.id.layout_outer -> nodeListAdapter?.openRouterDetail(view, routerAdapter!!.linkWeights)
        }
    }


    // mesh band slider listener
    override fun close(view: View) {
        // Sliding off when the band is already off is ignored; otherwise the confirm dialog
        // decides.
        if (!meshBandEnabled) return
        showBandConfirmDialog(false)
    }

    override fun open(view: View) {
        // Sliding on when the band is already on is ignored; otherwise the confirm dialog decides.
        if (meshBandEnabled) return
        showBandConfirmDialog(true)
    }

    // End mesh band slider listener
    // load the mesh band once the page is visible to the user
    override fun onUserVisible() {
        // Each time the page becomes visible the band state is requested, and its cleanup then
        // starts the node fetch and polling.
        super.onUserVisible()
        loadMeshBand()
    }
}

// message id of the delayed node list refresh
private const val AUTO_REFRESH = 10
