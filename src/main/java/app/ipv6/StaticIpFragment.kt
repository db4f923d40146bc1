/*
 * Collects a static WAN address, checks it, and sends it through Server in one of two shapes.
 * While adding a router, the host is an InternetSettingActivity: its router config gets a new
 * "wan" part and is sent whole, after which the bind-success screen opens. Otherwise a confirm
 * dialog comes first, then the WAN part with the shown mesh id goes out, followed by the reboot
 * countdown. pendingRequest allows one request in flight; it is cleared by the listener's cleanup
 * and by onStop.
 */
package app.ipv6

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import app.manager.UtilsManager
import app.mesh.nodewait.BaseActivity
import app.ui.dialog.ConfirmDialog
import app.util2.NetworkUtils
import com.dalratra.dalratra.activity.BindInternetSettingSuccessfulActivity
import com.dalratra.dalratra.activity.InternetSettingActivity
import com.dalratra.dalratra.activity.InternetSettingsActivity
import com.dalratra.dalratra.activity.RebootCountDownPopupActivity
import com.dalratra.dalratra.model.GsonUtils
import com.dalratra.dalratra.model.response.NetInfoResponse
import com.dalratra.dalratra.model.response.VLAN
import com.dalratra.dalratra.net.BaseRequest
import com.dalratra.dalratra.net.DefaultAuthVolleyListener
import com.dalratra.dalratra.net.Server
import com.dalratra.dalratra.view.VlanView
import com.realnett.wifi.R
import org.json.JSONArray
import org.json.JSONObject

/**
 * Static-IP WAN settings: IP, mask, gateway, two DNS servers and the VLAN. Save checks the
 * addresses, then either sends the whole router config (adding a router) or, after a reboot
 * confirm, the WAN settings followed by the reboot countdown.
 */
class StaticIpFragment : BaseFragment() {

    companion object {
        /** A fragment showing the NetInfoResponse JSON netInfo ("" for empty fields). */
        fun newInstance(netInfo: String, isAddRouter: Boolean, vlanList: ArrayList<VLAN>?): StaticIpFragment {
            val fragment = StaticIpFragment()
            fragment.arguments = Bundle().apply {
                // Kept as raw JSON and parsed only in onCreateView; a null or empty string leaves
                // every field blank.
                putString("extraStaticIp", netInfo)
                putBoolean("extraIsAddRouter", isAddRouter)
                putParcelableArrayList("extraVlanList", vlanList)
            }
            return fragment
        }
    }

    private lateinit var fields: List<EditText>
    private lateinit var saveView: View
    private lateinit var vlanView: VlanView
    /**
     * Non-null while a request is in flight; it blocks a second submit and lets onStop cancel the
     * request.
     */
    private var pendingRequest: BaseRequest<*>? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.fragment_static_ip, container, false)
        // The list order is the index used by text(i) and wanJson: 0 IP, 1 mask, 2 gateway, 3
        // first DNS, 4 optional second DNS.
        fields = listOf(R.id.edit_text_ip, R.id.edit_text_mask, R.id.edit_text_gateway, R.id.edit_text_dns, R.id.edit_text_dns_optional)
            .map { view.findViewById<EditText>(it) }
        saveView = view.findViewById(R.id.text_save)
        vlanView = view.findViewById(R.id.vlan)
        saveView.setOnClickListener { validateAndSave() }
        view.findViewById<View>(R.id.layout_static_ip_enter).setOnClickListener {
            val intent = Intent(activity, InternetSettingsActivity::class.java)
            intent.putExtra("extraInternetSettingType", "static")
            // Started from the activity, so the result for request code 16 is delivered to the
            // activity's onActivityResult.
            activity?.startActivityForResult(intent, 16)
        }
        val json = arguments?.getString("extraStaticIp")
        if (!json.isNullOrEmpty()) {
            val info = GsonUtils.gson().fromJson(json, NetInfoResponse::class.java)
            // A missing DNS array counts as empty. getOrNull gives null for absent servers, and
            // setText(null) shows an empty field. For example, a single DNS entry fills field 3
            // and leaves field 4 blank.
            val dns = info.dns ?: arrayOf()
            listOf(info.ip, info.mask, info.gateway, dns.getOrNull(0), dns.getOrNull(1))
                .forEachIndexed { i, text -> fields[i].setText(text) }
        }
        vlanView.setData(arguments?.getParcelableArrayList("extraVlanList"))
        return view
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Cancelled or failed results are dropped before VlanView sees them.
        if (resultCode == Activity.RESULT_OK) {
            vlanView.handleActivityResult(requestCode, resultCode, data)
        }
    }

    /**
     * Trimmed, so spaces around an address neither fail validation nor reach the server.
     */
    private fun text(i: Int) = fields[i].text.toString().trim()

    /** Refuses an address that is not valid with the "wrong IP" message, then saves. */
    private fun validateAndSave() {
        // Without a BaseActivity host, nothing is checked or sent.
        val host = activity as? BaseActivity ?: return
        val kinds = listOf("ip", "mask", "gateway", "dns")
        // The first four fields are always checked, the DNS field by the "dns" rule. The second
        // DNS is checked only when it is not blank.
        val bad = kinds.indices.any { !NetworkUtils.isValidIpAddress(text(it), kinds[it]) } ||
            (text(4).isNotEmpty() && !NetworkUtils.isValidIpAddress(text(4), "dns"))
        if (bad) {
            host.showToast(getString(R.string.trans0241))
            return
        }
        // VLAN settings are checked only after the addresses pass; a false result ends the save
        // here.
        if (!vlanView.validate(host)) {
            return
        }
        // A missing argument counts as false, so the confirm path is the default.
        if (arguments?.getBoolean("extraIsAddRouter") == true) {
            submit(true)
        } else {
            val dialog = ConfirmDialog(host, null, R.drawable.img_warning, null,
                getString(R.string.trans0229), getString(R.string.trans0024), getString(R.string.trans0025))
            dialog.setOnConfirmClickListener {
                dialog.dismiss()
                submit(false)
            }
            dialog.show()
        }
    }

    /** The WAN part: type "static" with the netinfo and the VLAN list. */
    private fun wanJson(): JSONObject {
        val dns = JSONArray().put(text(3))
        if (text(4).isNotEmpty()) dns.put(text(4))
        val netInfo = JSONObject().put("ip", text(0)).put("mask", text(1)).put("gateway", text(2)).put("dns", dns)
        // Resulting shape:
        // {"type":"static","static":{"netinfo":{ip,mask,gateway,dns}},"vlan":...}.
        return JSONObject().put("type", "static").put("static", JSONObject().put("netinfo", netInfo))
            .put("vlan", vlanView.getVlanJson(activity))
    }

    /** Sends the whole config when adding a router, else the WAN update for the shown mesh. */
    private fun submit(addRouter: Boolean) {
        val host = activity as? BaseActivity ?: return
        // A tap while a request is pending is ignored, so the config is never sent twice at once.
        if (pendingRequest != null) return
        host.showLoadingPopup(saveView)
        val listener = object : DefaultAuthVolleyListener<String>(host, addRouter) {
            override fun onSuccess(response: String) {
                // If the activity is gone when the answer arrives, no screen starts.
                val a = activity ?: return
                if (addRouter) {
                    // As the DHCP and PPPoE forms: config and router go on only after an abnormal WAN.
                    val host = a as InternetSettingActivity
                    val intent = Intent(a, BindInternetSettingSuccessfulActivity::class.java)
                    intent.putExtra("extraInternetAbnormalUpperLayerActivity", host.isAbnormalUpperLayer)
                    if (host.isAbnormalUpperLayer) {
                        intent.putExtra("extraRouterConfig", host.routerConfig)
                        intent.putExtra("extraRouter", host.router)
                    }
                    startActivity(intent)
                } else {
                    val intent = Intent(a, RebootCountDownPopupActivity::class.java)
                    // The reboot countdown gets the gateway serial held by UtilsManager.
                    intent.putExtra("extraRouterSn", UtilsManager.getInstance(a).gatewayId)
                    startActivity(intent)
                }
                // After a successful save, the settings screen closes on either path.
                a.finish()
            }

            // Clears the in-flight marker so Save works again, and hides the loading popup if the
            // host is still a BaseActivity.
            override fun cleanup() {
                pendingRequest = null
                (activity as? BaseActivity)?.dismissLoadingPopup()
            }
        }
        pendingRequest = if (addRouter) {
            // The add-router path needs an InternetSettingActivity host; its stored router config,
            // if any, is the base into which the new wan part is merged.
            val existing = (host as InternetSettingActivity).routerConfig
            // The stored config goes back through Gson into JSON, so its other parts are sent
            // unchanged and only "wan" is replaced. Without a stored config, the body is just
            // {"config":{"wan":{...}}}.
            val config = if (existing != null) JSONObject(GsonUtils.gson().toJson(existing)) else JSONObject()
            Server.getInstance().meshConfigUpdate(true, JSONObject().put("config", config.put("wan", wanJson())).toString(), listener)
        } else {
            // On this path, the shown mesh id is added to the WAN object itself rather than
            // wrapping it.
            val json = wanJson().put("mesh_id", UtilsManager.getInstance(host).shownMeshId)
            Server.getInstance().meshConfigWanNetUpdate(false, json.toString(), listener)
        }
    }

    /** A pending request is cancelled so its callback does not start screens afterwards. */
    override fun onStop() {
        super.onStop()
        pendingRequest?.cancel()
        // Cleared here as well, so a return to this screen can start a new request.
        pendingRequest = null
    }
}
