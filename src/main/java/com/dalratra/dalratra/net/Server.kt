/*
 * Builds and queues the app's Volley requests for account, mesh, router and logging calls, all
 * through one process-wide Server obtained from getInstance. Each method turns its arguments into
 * key/value pairs or a JSON string and picks a request class: ServerGsonObjectRequest,
 * GsonObjectFactory.create, RouterGsonObjectRequest, or a special one for logs and external
 * endpoints. Some methods then override the Volley retry policy. The request is added to the
 * shared RequestQueue and returned, and the caller's listener receives the result. The queue and
 * application Context are created once, so DalratraApplication.instance must exist before the
 * first getInstance call.
 */
package com.dalratra.dalratra.net

import android.content.Context
import android.os.Build
import android.text.TextUtils
import android.util.Pair
import com.android.volley.DefaultRetryPolicy
import com.android.volley.Request
import com.android.volley.RequestQueue
import com.dalratra.dalratra.DalratraApplication
import com.dalratra.dalratra.model.AutomaticUpgradeInfo
import com.dalratra.dalratra.model.GsonUtils
import com.dalratra.dalratra.model.IpInfo
import com.dalratra.dalratra.model.response.BlackListResponse
import com.dalratra.dalratra.model.response.BoolStatusResponse
import com.dalratra.dalratra.model.response.BooleanResponse
import com.dalratra.dalratra.model.response.DDNSResponse
import com.dalratra.dalratra.model.response.DMZResponse
import com.dalratra.dalratra.model.response.DeviceCountResponse
import com.dalratra.dalratra.model.response.DiagnosisResponse
import com.dalratra.dalratra.model.response.GuestWifiResponse
import com.dalratra.dalratra.model.response.LANNetInfoResponse
import com.dalratra.dalratra.model.response.LedTimeLimitResponse
import com.dalratra.dalratra.model.response.LoginResponse
import com.dalratra.dalratra.model.response.MacResponse
import com.dalratra.dalratra.model.response.MeshFirmwareListResponse
import com.dalratra.dalratra.model.response.MeshGatewayBindResponse
import com.dalratra.dalratra.model.response.MeshInfoFirewallResponse
import com.dalratra.dalratra.model.response.MeshInfoResponse
import com.dalratra.dalratra.model.response.MeshInfoWanMacResponse
import com.dalratra.dalratra.model.response.MeshInfoWanNetIPv6Response
import com.dalratra.dalratra.model.response.MeshInfoWanNetResponse
import com.dalratra.dalratra.model.response.MeshInfoWanStatsResponse
import com.dalratra.dalratra.model.response.MeshIsWanConnectedResponse
import com.dalratra.dalratra.model.response.MeshMetaResponse
import com.dalratra.dalratra.model.response.MeshNodeScanResponse
import com.dalratra.dalratra.model.response.NodesResponse
import com.dalratra.dalratra.model.response.ParentControlResponse
import com.dalratra.dalratra.model.response.PortForwardResponse
import com.dalratra.dalratra.model.response.PushRuleResponse
import com.dalratra.dalratra.model.response.RSVDIPResponse
import com.dalratra.dalratra.model.response.Region
import com.dalratra.dalratra.model.response.ResultEnableResponse
import com.dalratra.dalratra.model.response.ResultResponse
import com.dalratra.dalratra.model.response.RouterBindCheckResponse
import com.dalratra.dalratra.model.response.RouterCheckWanStatusResponse
import com.dalratra.dalratra.model.response.RouterDeviceListResponse
import com.dalratra.dalratra.model.response.RouterIsInitialResponse
import com.dalratra.dalratra.model.response.RouterMeshBriefInfoResponse
import com.dalratra.dalratra.model.response.RouterMeshInfoResponse
import com.dalratra.dalratra.model.response.RouterResponse
import com.dalratra.dalratra.model.response.RouterToInternetSpeedResponse
import com.dalratra.dalratra.model.response.Sign
import com.dalratra.dalratra.model.response.Status
import com.dalratra.dalratra.model.response.SupportedChannel
import com.dalratra.dalratra.model.response.TimeLimitResponse
import com.dalratra.dalratra.model.response.TimezoneResponse
import com.dalratra.dalratra.model.response.UpdateResponse
import com.dalratra.dalratra.model.response.VPNInfoResponse
import com.dalratra.dalratra.model.response.VPNResponse
import com.dalratra.dalratra.model.response.WanDiagnoseResponse
import com.dalratra.dalratra.model.response.WiFiTimeLimit
import app.config.AppConfig
import app.util2.NetworkUtils
import com.android.volley.toolbox.Volley
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

class Server private constructor() {

    /**
     * The one Volley queue behind every method here: all of them except getCountryCodeByNetwork
     * add their request through queue, and that method adds to this queue directly.
     */
    private val mRequestQueue: RequestQueue
    /**
     * Passed to most request constructors; the methods that take their own Context parameter pass
     * that one instead, so the caller's context reaches those requests.
     */
    private val mContext: Context

    /**
     * Both fields come from DalratraApplication.instance, so the first access to Server must happen
     * after the application object exists; the !! throws a NullPointerException otherwise. The
     * application context is kept rather than an activity context because this object stays alive
     * for the life of the process.
     */
    init {
        mRequestQueue = Volley.newRequestQueue(DalratraApplication.instance)
        mContext = DalratraApplication.instance!!.applicationContext
    }

    companion object {

        /**
         * Holds the single Server once getInstance has built it; stays null until then.
         */
        private var sInstance: Server? = null

        /**
         * Builds the Server on the first call and returns the same object on every later call; the
         * cast at the return cannot fail because the branch above has just filled sInstance if it
         * was null.
         */
        fun getInstance(): Server {
            if (sInstance == null) {
                sInstance = Server()
            }
            return sInstance as Server
        }
    }

    /** Queues the request and hands it back, for the caller to cancel later. */
    private fun <T> queue(request: BaseRequest<T>): BaseRequest<T> {
        mRequestQueue.add(request)
        return request
    }

    /**
     * Sends a GET to a public IP-information service instead of a named method, with null as the
     * second constructor argument. It adds to mRequestQueue itself rather than through queue, with
     * the same effect, and returns the request typed as GsonObjectRequest<*>.
     */
    fun getCountryCodeByNetwork(listener: VolleyListener<IpInfo>): com.dalratra.dalratra.net.GsonObjectRequest<*> {
        val request = com.dalratra.dalratra.net.GsonObjectRequest(Request.Method.GET, null, "https://ipinfo.io/json", mContext, listener)
        mRequestQueue.add(request)
        return request
    }

    /**
     * Sends all five values as pairs under the method "user.register"; none can be null here, and
     * the listener is typed on LoginResponse, the same response type as userLogin.
     */
    fun userRegister(
        type: String,
        account: String,
        password: String,
        pin: String,
        sign: String,
        listener: VolleyListener<LoginResponse>
    ): BaseRequest<LoginResponse> {

        val request = ServerGsonObjectRequest(
            com.android.volley.Request.Method.POST, "user.register",
            mContext, listener,

            android.util.Pair.create("type", type),
            android.util.Pair.create("account", account),
            android.util.Pair.create("password", password),
            android.util.Pair.create("pin", pin),
            android.util.Pair.create("sign", sign)
        )

        return queue(request)
    }

    /**
     * Takes the same five keys as userRegister but with a listener typed on String, so no
     * structured response is read from the reply.
     */
    fun userPasswordReset(
        type: String,
        account: String,
        password: String,
        pin: String,
        sign: String,
        listener: VolleyListener<String>
    ): BaseRequest<String> {

        val request = ServerGsonObjectRequest(
            com.android.volley.Request.Method.POST, "user.password.reset",
            mContext, listener,

            android.util.Pair.create("type", type),
            android.util.Pair.create("account", account),
            android.util.Pair.create("password", password),
            android.util.Pair.create("pin", pin),
            android.util.Pair.create("sign", sign)
        )

        return queue(request)
    }

    /**
     * Sends the password alone as a single pair, with an AuthVolleyListener rather than the plain
     * VolleyListener used by the register and reset calls.
     */
    fun userPasswordCheck(
        password: String,
        listener: AuthVolleyListener<String>
    ): BaseRequest<String> {

        val request = ServerGsonObjectRequest(
            com.android.volley.Request.Method.POST, "user.password.check",
            mContext, listener,

            android.util.Pair.create("password", password)
        )

        return queue(request)
    }

    /**
     * The old and new passwords go under the keys old_password and new_password, not under
     * "password".
     */
    fun userPasswordUpdate(
        oldPwd: String,
        newPwd: String,
        listener: AuthVolleyListener<String>
    ): BaseRequest<String> {

        val request = ServerGsonObjectRequest(
            com.android.volley.Request.Method.POST, "user.password.update",
            mContext, listener,

            android.util.Pair.create("old_password", oldPwd),
            android.util.Pair.create("new_password", newPwd)
        )

        return queue(request)
    }

    /**
     * Pairs the new mobile number with the pin sent alongside it; the reply is read as a
     * BooleanResponse.
     */
    fun userMobileUpdate(
        mobile: String,
        pin: String,
        listener: AuthVolleyListener<BooleanResponse>
    ): BaseRequest<BooleanResponse> {

        val request = ServerGsonObjectRequest(
            com.android.volley.Request.Method.POST, "user.mobile.update",
            mContext, listener,

            android.util.Pair.create("mobile", mobile),
            android.util.Pair.create("pin", pin)
        )

        return queue(request)
    }

    /**
     * Unlike userRegister, this builds a JSON object and sends its string form as the body, so the
     * same keys travel as one JSON document rather than as separate pairs.
     */
    fun userAccountUpdate(
        type: String,
        account: String,
        pin: String,
        sign: String,
        listener: AuthVolleyListener<BooleanResponse>
    ): BaseRequest<BooleanResponse> {

        val jsonObject = JSONObject().apply {
            put("type", type)
            put("account", account)
            put("pin", pin)
            put("sign", sign)
        }

        val request = ServerGsonObjectRequest(
            com.android.volley.Request.Method.POST, "user.account.update",
            mContext, listener,
            jsonObject.toString()
        )

        return queue(request)
    }

    /**
     * Sends type and account as a JSON body; the reply is read as ResultResponse<Status>, and the
     * listener is a DefaultVolleyListener.
     */
    fun userAccountStatus(
        type: String,
        account: String,
        listener: DefaultVolleyListener<ResultResponse<Status>>
    ): BaseRequest<*> {

        val jsonObject = JSONObject().apply {
            put("type", type)
            put("account", account)
        }

        val request = ServerGsonObjectRequest(
            com.android.volley.Request.Method.POST, "user.account.status",
            mContext, listener,
            jsonObject.toString()
        )

        return queue(request)
    }

    fun userLogin(
        type: String, account: String?, password: String?,
        uid: String?, token: String, tokenExpire: String,
        listener: VolleyListener<LoginResponse>
    ): BaseRequest<*> {

        // Only type is always sent. account and password become pairs only when non-null. token
        // and tokenExpire are gated on uid, not on their own values, so with uid = null and token
        // = "t" neither token key is passed, while with uid = "u" all three are.
        val request = ServerGsonObjectRequest(
            com.android.volley.Request.Method.POST, "user.login",
            mContext, listener,

            android.util.Pair.create("type", type),
            if (account == null) null else android.util.Pair.create("account", account),
            if (password == null) null else android.util.Pair.create("password", password),
            if (uid == null) null else android.util.Pair.create("uid", uid),
            if (uid == null) null else android.util.Pair.create("token", token),
            if (uid == null) null else android.util.Pair.create("tokenExpire", tokenExpire)
        )

        return queue(request)
    }

    /**
     * No parameters beyond the method name; the request is built from the listener and context
     * alone.
     */
    fun userLogout(listener: AuthVolleyListener<String>): BaseRequest<String> {

        val request = ServerGsonObjectRequest(
            com.android.volley.Request.Method.POST, "user.logout",
            mContext, listener
        )

        return queue(request)
    }

    fun userCaptchaSend(
        type: String, account: String, operation: String?,
        listener: DefaultVolleyListener<BooleanResponse>
    ): BaseRequest<*> {

        // If operation is null, Android's JSONObject.put drops the "operation" key instead of
        // storing a JSON null, so the body then holds only type and account.
        val jsonObject = JSONObject().apply {
            put("type", type)
            put("account", account)
            put("operation", operation)
        }

        val request = ServerGsonObjectRequest(
            com.android.volley.Request.Method.POST, "user.captcha.send",
            mContext, listener,
            jsonObject.toString()
        )

        return queue(request)
    }

    /**
     * Sends type, account and pin as a JSON body; the reply is read as ResultResponse<Sign>.
     */
    fun userCaptchaVerify(
        type: String,
        account: String,
        pin: String,
        listener: DefaultVolleyListener<ResultResponse<Sign>>
    ): BaseRequest<*> {

        val jsonObject = JSONObject().apply {
            put("type", type)
            put("account", account)
            put("pin", pin)
        }

        val request = ServerGsonObjectRequest(
            com.android.volley.Request.Method.POST, "user.captcha.verify",
            mContext, listener,
            jsonObject.toString()
        )

        return queue(request)
    }

    /**
     * Takes no parameters; the reply is read as a BooleanResponse.
     */
    fun userDelete(listener: AuthVolleyListener<BooleanResponse>): BaseRequest<BooleanResponse> {

        val request = ServerGsonObjectRequest(
            com.android.volley.Request.Method.POST, "user.delete",
            mContext, listener
        )

        return queue(request)
    }

    /**
     * Uses the method name "util.sms.send" rather than a user.* name, with the mobile number as
     * the only pair.
     */
    fun userSendSms(mobile: String, listener: VolleyListener<String>): BaseRequest<String> {

        val request = ServerGsonObjectRequest(
            com.android.volley.Request.Method.POST, "util.sms.send",
            mContext, listener,

            android.util.Pair.create("mobile", mobile)
        )

        return queue(request)
    }

    /**
     * The caller supplies the whole JSON body; this method adds nothing to it.
     */
    fun meshGatewayBind(
        jsonParams: String,
        listener: AuthVolleyListener<MeshGatewayBindResponse>
    ): BaseRequest<*> {

        val request = ServerGsonObjectRequest(
            com.android.volley.Request.Method.POST, "mesh.gateway.bind",
            mContext, listener,
            jsonParams
        )

        return queue(request)
    }

    fun meshGatewayUnbind(
        meshId: String,
        listener: AuthVolleyListener<String>
    ): BaseRequest<*> {

        // A blank meshId, for example "" or "  ", is passed as null instead of a mesh_id pair; any
        // other value is sent as mesh_id.
        val request = ServerGsonObjectRequest(
            com.android.volley.Request.Method.POST, "mesh.gateway.unbind",
            mContext, listener,

            if (meshId.isBlank()) null else android.util.Pair.create("mesh_id", meshId)
        )

        return queue(request)
    }

    fun meshModeGet(
        meshId: String,
        listener: AuthVolleyListener<MeshModeResponse>
    ): BaseRequest<*> {

        // Built through GsonObjectFactory.create rather than the ServerGsonObjectRequest
        // constructor used by the user.* calls; most mesh.* methods below use the same factory.
        val request = GsonObjectFactory.create(
            Request.Method.POST,
            "mesh.mode.get", mContext, listener,

            if (meshId.isBlank()) null else android.util.Pair.create("mesh_id", meshId)
        )

        return queue(request)
    }

    fun meshModeUpdate(
        meshId: String,
        workMode: String,
        listener: AuthVolleyListener<String>
    ): BaseRequest<*> {

        // A blank meshId gives null for the first pair, while "mode" is always sent with workMode
        // as given.
        val request = GsonObjectFactory.create(
            Request.Method.POST, "mesh.mode.update",
            mContext, listener,

            if (meshId.isBlank()) null else android.util.Pair.create("mesh_id", meshId),
            android.util.Pair.create("mode", workMode)
        )

        return queue(request)
    }

    fun addFeedback(
        email: String,
        subject: String,
        description: String,
        response: MeshInfoResponse?,
        logFile: String?,
        listener: VolleyListener<BooleanResponse>
    ): BaseRequest<*> {

        // The body is assembled inside a try block; if a put throws JSONException, the trace is
        // printed and the request still goes out with whatever keys were put before the failure.
        val jsonObject = JSONObject()
        try {
            jsonObject.put("email", email)
            jsonObject.put("subject", subject)
            jsonObject.put("description", description)

            if (response == null) {
                // Android's JSONObject.put with a null value removes the key, so a null response
                // leaves "mesh" out of the body rather than writing a JSON null.
                jsonObject.put("mesh", null)
            } else {
                // The response object is serialized with Gson and parsed back into a JSONObject,
                // so "mesh" nests as a JSON object; putting the raw string would send it as a
                // quoted string.
                val meshInfo = GsonUtils.gson().toJson(response, MeshInfoResponse::class.java)
                jsonObject.put("mesh", JSONObject(meshInfo))
            }

            val jsonSys = JSONObject()

            // Manufacturer and model are joined with one space, for example "Acme" and "X1" give
            // "Acme X1".
            jsonSys.put("model", Build.MANUFACTURER + " " + Build.MODEL)
            // Release name and API level are joined with one space, for example release "13" with
            // SDK_INT 33 gives "13 33".
            jsonSys.put("version", Build.VERSION.RELEASE + " " + Build.VERSION.SDK_INT)

            jsonObject.put("mobile_info", jsonSys)

            // log_file is added only for a non-null, non-blank path; null, "" and "  " all leave
            // the key out.
            if (logFile != null && !logFile.isBlank()) {
                jsonObject.put("log_file", logFile)
            }
        }
        catch (e: JSONException) {
            e.printStackTrace()
        }

        val request = ServerGsonObjectRequest(
            Request.Method.POST, "user.feedback.add",
            mContext, listener,
            jsonObject.toString()
        )

        return queue(request)
    }

    /**
     * Sends the method name with no parameters; the reply is read as an UpdateResponse.
     */
    fun apkLatestVersionGet(listener: VolleyListener<UpdateResponse>): BaseRequest<*> {
        val request = ServerGsonObjectRequest(
            Request.Method.POST, "apk.latest_version.get",
            mContext, listener
        )

        return queue(request)
    }

    fun meshGuestWifiGet(
        meshId: String?,
        listener: AuthVolleyListener<GuestWifiResponse>
    ): BaseRequest<*> {

        // Only null is turned into a missing pair here. An empty or blank meshId is still sent as
        // mesh_id, unlike the isBlank check used by most other getters.
        val request = GsonObjectFactory.create(
            Request.Method.POST, "mesh.guestwifi.get",
            mContext, listener,

            if (meshId == null) null else android.util.Pair.create("mesh_id", meshId)
        )

        return queue(request)
    }

    fun meshGuestWifiUpdate(
        config: String,
        listener: AuthVolleyListener<String>
    ): BaseRequest<*> {

        // The caller's config string is sent unchanged as the body.
        val request = GsonObjectFactory.create(
            Request.Method.POST, "mesh.guestwifi.update",
            mContext, listener,
            config
        )

        return queue(request)
    }

    fun meshBlackList(
        meshId: String,
        listener: AuthVolleyListener<BlackListResponse>
    ): BaseRequest<*> {

        val request = GsonObjectFactory.create(
            Request.Method.POST, "mesh.blacklist.get",
            mContext, listener,

            if (meshId.isBlank()) null else android.util.Pair.create("mesh_id", meshId)
        )

        // Volley's DefaultRetryPolicy(30000, 0, 1.0f) gives one attempt with a 30 s timeout and no
        // retry.
        request.setRetryPolicy(DefaultRetryPolicy(30000, 0, 1.0f))

        return queue(request)
    }

    fun meshBlackListAdd(
        jsonStr: String,
        listener: AuthVolleyListener<String>
    ): BaseRequest<*> {

        val request = GsonObjectFactory.create(
            Request.Method.POST, "mesh.blacklist.add",
            mContext, listener,
            jsonStr
        )

        // Volley's DefaultRetryPolicy(3000, 1, 5.0f) makes the first attempt time out after 3 s.
        // One retry follows, with the timeout grown by 3000 × 5 to 18000 ms.
        request.setRetryPolicy(DefaultRetryPolicy(3000, 1, 5.0f))

        return queue(request)
    }

    fun meshBlackListDelete(
        jsonStr: String,
        listener: AuthVolleyListener<String>
    ): BaseRequest<*> {

        val request = GsonObjectFactory.create(
            Request.Method.POST, "mesh.blacklist.delete",
            mContext, listener,
            jsonStr
        )

        // Same 3 s timeout with one retry of up to 18 s as meshBlackListAdd.
        request.setRetryPolicy(DefaultRetryPolicy(3000, 1, 5.0f))

        return queue(request)
    }

    fun meshDMZGet(
        meshId: String,
        listener: AuthVolleyListener<DMZResponse>
    ): BaseRequest<*> {

        // A blank meshId yields no mesh_id pair; the reply is read as a DMZResponse.
        val request = GsonObjectFactory.create(
            Request.Method.POST, "mesh.dmz.get",
            mContext, listener,

            if (meshId.isBlank()) null else android.util.Pair.create("mesh_id", meshId)
        )

        return queue(request)
    }

    fun meshDMZUpdate(config: String, listener: AuthVolleyListener<String>): BaseRequest<*> {

        val request = GsonObjectFactory.create(
            Request.Method.POST, "mesh.dmz.update",
            mContext, listener,
            config
        )

        // One attempt with a 30 s timeout and no retry, the same policy as meshBlackList.
        request.setRetryPolicy(DefaultRetryPolicy(30000, 0, 1.0f))
        return queue(request)
    }

    fun meshPushRulesGet(
        context: Context,
        meshId: String,
        listener: AuthVolleyListener<ResultResponse<List<PushRuleResponse>>>
    ): BaseRequest<*> {

        // mesh_id is always written, even when blank, because this JSON body has no blank check.
        val jsonObject = JSONObject().apply {
            put("mesh_id", meshId)
        }

        // Built with the caller's context, not mContext, and through ServerGsonObjectRequest
        // rather than the factory.
        val request = ServerGsonObjectRequest(
            Request.Method.POST, "mesh.push.rules.get",
            context, listener,

            jsonObject.toString()
        )

        return queue(request)
    }

    fun meshPushRulesUpdate(
        context: Context,
        jsonParams: String,
        listener: AuthVolleyListener<ResultResponse<PushRuleResponse>>
    ): BaseRequest<*> {

        // The caller's JSON goes out unchanged with the caller's context; the reply is read as
        // ResultResponse<PushRuleResponse>.
        val request = ServerGsonObjectRequest(
            Request.Method.POST, "mesh.push.rules.update",
            context, listener,

            jsonParams
        )

        return queue(request)
    }

    fun meshConfigWifiUpdate(
        config: String,
        listener: AuthVolleyListener<String>
    ): BaseRequest<*> {

        // Sends the caller's config as the body with the default retry policy of the built
        // request.
        val request = GsonObjectFactory.create(
            Request.Method.POST, "mesh.config.wifi.update",
            mContext, listener,
            config
        )

        return queue(request)
    }

    fun meshConfigAdminUpdate(
        config: String,
        listener: AuthVolleyListener<String>
    ): BaseRequest<*> {

        // Same shape as meshConfigWifiUpdate, differing only in method name.
        val request = GsonObjectFactory.create(
            Request.Method.POST, "mesh.config.admin.update",
            mContext, listener,
            config
        )

        return queue(request)
    }

    fun meshConfigTimezoneUpdate(
        config: String,
        listener: AuthVolleyListener<String>
    ): BaseRequest<*> {

        // The caller's config string is sent unchanged; no mesh_id is added here.
        val request = GsonObjectFactory.create(
            Request.Method.POST, "mesh.config.timezone.update",
            mContext, listener,
            config
        )

        return queue(request)
    }

    fun meshConfigLanNetUpdate(
        config: String,
        listener: AuthVolleyListener<String>
    ): BaseRequest<*> {

        // The caller's config string is sent unchanged under the LAN update method name.
        val request = GsonObjectFactory.create(
            Request.Method.POST, "mesh.config.lan.net.update",
            mContext, listener,
            config
        )

        return queue(request)
    }

    fun meshConfigFirewallUpdate(
        config: String,
        listener: AuthVolleyListener<String>
    ): BaseRequest<*> {

        // The caller's config string is sent unchanged under the firewall update method name.
        val request = GsonObjectFactory.create(
            Request.Method.POST, "mesh.config.firewall.update",
            mContext, listener,
            config
        )

        return queue(request)
    }

    fun meshConfigWanNetUpdate(
        viaRouter: Boolean,
        config: String,
        listener: AuthVolleyListener<String>
    ): BaseRequest<*> {

        // viaRouter picks RouterGsonObjectRequest; otherwise the factory builds the request. Both
        // carry the same method name and body.
        val request = if (viaRouter) {
            RouterGsonObjectRequest(
                Request.Method.POST, "mesh.config.wan.net.update",
                mContext, listener,
                config
            )
        }
        else {
            GsonObjectFactory.create(
                Request.Method.POST, "mesh.config.wan.net.update",
                mContext, listener,
                config
            )
        }

        return queue(request)
    }

    fun meshConfigWifiTimeLimitAdd(
        config: String,
        listener: AuthVolleyListener<ResultResponse<BoolStatusResponse>>
    ): BaseRequest<*> {

        // The reply is read as ResultResponse<BoolStatusResponse>, the same type as the matching
        // update call.
        val request = GsonObjectFactory.create(
            Request.Method.POST, "mesh.config.wifi.time_limit.add",
            mContext, listener,
            config
        )

        return queue(request)
    }

    fun meshConfigWifiTimeLimitGet(
        meshId: String,
        listener: AuthVolleyListener<ResultResponse<ArrayList<WiFiTimeLimit>>>
    ): BaseRequest<*> {

        // mesh_id is always sent here, even for a blank meshId, unlike the blank-to-null pattern
        // of most getters.
        val request = GsonObjectFactory.create(
            Request.Method.POST, "mesh.config.wifi.time_limit.get",
            mContext, listener,
            android.util.Pair.create("mesh_id", meshId)
        )

        return queue(request)
    }

    fun meshConfigWifiTimeLimitUpdate(
        config: String,
        listener: AuthVolleyListener<ResultResponse<BoolStatusResponse>>
    ): BaseRequest<*> {

        // Same body handling and response type as meshConfigWifiTimeLimitAdd.
        val request = GsonObjectFactory.create(
            Request.Method.POST, "mesh.config.wifi.time_limit.update",
            mContext, listener,
            config
        )

        return queue(request)
    }

    fun meshConfigUpdate(
        viaRouter: Boolean,
        config: String,
        listener: AuthVolleyListener<String>
    ): BaseRequest<*> {

        // viaRouter picks RouterGsonObjectRequest; otherwise this uses the ServerGsonObjectRequest
        // constructor directly, not the factory used by meshConfigWanNetUpdate.
        val request = if (viaRouter) {
            RouterGsonObjectRequest(
                Request.Method.POST, "mesh.config.update",
                mContext, listener,
                config
            )
        } else {
            ServerGsonObjectRequest(
                Request.Method.POST, "mesh.config.update",
                mContext, listener,
                config
            )
        }

        return queue(request)
    }

    fun meshConfigWanNetIPv6Update(
        config: String,
        listener: AuthVolleyListener<BooleanResponse>
    ): BaseRequest<*> {

        // The reply is read as a BooleanResponse, unlike the String listener of the IPv4 WAN
        // update.
        val request = GsonObjectFactory.create(
            Request.Method.POST, "mesh.config.wan.net.ipv6.update",
            mContext, listener,
            config
        )

        return queue(request)
    }

    fun meshConfigWanMacUpdate(
        meshId: String,
        mac: String,
        listener: AuthVolleyListener<String>
    ): BaseRequest<*> {

        // A blank meshId drops mesh_id, while mac is always sent as given.
        val request = GsonObjectFactory.create(
            Request.Method.POST, "mesh.config.wan.mac.update",
            mContext, listener,

            if (meshId.isBlank()) null else android.util.Pair.create("mesh_id", meshId),
            android.util.Pair.create("mac", mac)
        )

        return queue(request)
    }

    fun meshDiagnosisExecute(
        jobType: String,
        listener: AuthVolleyListener<DiagnosisResponse>
    ): BaseRequest<*> {

        // job_params is always the literal "host"; only job_type comes from the caller.
        val request = GsonObjectFactory.create(
            Request.Method.POST, "mesh.diagnosis.execute",
            mContext, listener,

            android.util.Pair.create("job_type", jobType),
            android.util.Pair.create("job_params", "host")
        )

        return queue(request)
    }

    fun meshBandGet(
        meshId: String,
        listener: AuthVolleyListener<MeshBandResponse>
    ): BaseRequest<*> {

        // A blank meshId yields no mesh_id pair; the reply is read as a MeshBandResponse.
        val request = GsonObjectFactory.create(
            Request.Method.POST, "mesh.band.get",
            mContext, listener,

            if (meshId.isBlank()) null else android.util.Pair.create("mesh_id", meshId)
        )

        return queue(request)
    }

    fun meshBandUpdate(
        params: String,
        listener: AuthVolleyListener<String>
    ): BaseRequest<*> {

        // The caller's params string is the whole body.
        val request = GsonObjectFactory.create(
            Request.Method.POST, "mesh.band.update",
            mContext, listener,

            params
        )

        return queue(request)
    }

    /**
     * The JSON body holds only the filters the caller supplies; with every optional argument left
     * out it is "{}", and z chooses how the request is built.
     */
    fun meshNodeGet(
        z: Boolean,
        meshId: String? = null,
        type: String? = null,
        nodeIds: ArrayList<String>? = null,
        macs: ArrayList<MacResponse>? = null,

        listener: AuthVolleyListener<NodesResponse>
    ): BaseRequest<*> {

        val jsonObject = JSONObject().apply {

            // TextUtils.isEmpty is true only for null or "", so a meshId of "  " is still written,
            // unlike the isBlank checks elsewhere.
            if (!TextUtils.isEmpty(meshId)) put("mesh_id", meshId)

            if (!TextUtils.isEmpty(type)) put("type", type)

            if (nodeIds != null && nodeIds.isNotEmpty()) {
                // Each node id becomes one string element of the node_ids array; a null or empty
                // list leaves the key out.
                put("node_ids", JSONArray(nodeIds))
            }

            if (macs != null && macs.isNotEmpty()) {
                val jsonArr = JSONArray()
                macs.forEach {
                    // Each MacResponse is serialized by Gson and parsed back into a JSONObject, so
                    // node_macs holds an array of objects rather than of strings.
                    val json = GsonUtils.gson().toJson(it)
                    jsonArr.put(JSONObject(json))
                }
                put("node_macs", jsonArr)
            }
        }

        // z = true builds a ServerGsonObjectRequest; false goes through GsonObjectFactory.create.
        // The method name and body are the same either way.
        val request = if (z) {
            ServerGsonObjectRequest(
                Request.Method.POST, "mesh.node.get",
                mContext, listener,
                jsonObject.toString()
            )
        } else {
            GsonObjectFactory.create(
                Request.Method.POST, "mesh.node.get",
                mContext, listener,
                jsonObject.toString()
            )
        }

        return queue(request)
    }

    fun meshNodeGetRequestServer(
        params: String,
        listener: AuthVolleyListener<NodesResponse>
    ): BaseRequest<*> {

        // Same method name as meshNodeGet with z = true, but the caller passes the finished JSON
        // string.
        val request = ServerGsonObjectRequest(
            Request.Method.POST, "mesh.node.get",
            mContext, listener,
            params
        )

        return queue(request)
    }

    fun meshNodeAdd(
        model: String?,
        jsonParams: String,
        listener: AuthVolleyListener<BooleanResponse>
    ): BaseRequest<*> {

        val request = GsonObjectFactory.create(
            Request.Method.POST, "mesh.node.add",
            mContext, listener,
            jsonParams
        )

        // Only a model that NetworkUtils.getRouterModel maps to "M2" gets a 60 s single-attempt
        // timeout. A null model or any other result keeps whatever policy the request was built
        // with.
        if (model != null) {
            when (NetworkUtils.getRouterModel(model)) {
                "M2" -> request.setRetryPolicy(DefaultRetryPolicy(60000, 0, 1.0f))
            }
        }

        return queue(request)
    }

    fun meshNodeScan(
        meshNetworkId: String,
        listener: AuthVolleyListener<MeshNodeScanResponse>
    ): BaseRequest<*> {

        // A blank meshNetworkId yields no mesh_id pair.
        val request = GsonObjectFactory.create(
            Request.Method.POST, "mesh.node.scan",
            mContext, listener,
            if (meshNetworkId.isBlank()) null else android.util.Pair.create("mesh_id", meshNetworkId)
        )

        // One attempt with a 60 s timeout and no retry, longer than the default used by the other
        // node calls.
        request.setRetryPolicy(DefaultRetryPolicy(60000, 0, 1.0f))

        return queue(request)
    }

    fun meshNodeDelete(
        jsonParams: String,
        listener: AuthVolleyListener<String>
    ): BaseRequest<*> {

        // The caller's JSON is sent unchanged; no retry policy is set.
        val request = GsonObjectFactory.create(
            Request.Method.POST, "mesh.node.delete",
            mContext, listener,
            jsonParams
        )

        return queue(request)
    }

    fun meshNodeUpdate(
        jsonStr: String,
        listener: AuthVolleyListener<String>
    ): BaseRequest<*> {

        // The caller's JSON is sent unchanged under the node update method name.
        val request = GsonObjectFactory.create(
            Request.Method.POST, "mesh.node.update",
            mContext, listener,
            jsonStr
        )

        return queue(request)
    }

    fun meshNodeReboot(
        jsonParams: String,
        listener: AuthVolleyListener<String>
    ): BaseRequest<*> {

        // The caller's JSON is sent unchanged under the node reboot method name.
        val request = GsonObjectFactory.create(
            Request.Method.POST, "mesh.node.reboot",
            mContext, listener,
            jsonParams
        )

        return queue(request)
    }

    fun meshNodeReset(
        jsonParams: String,
        listener: AuthVolleyListener<String>
    ): BaseRequest<*> {

        // The caller's JSON is sent unchanged under the node reset method name.
        val request = GsonObjectFactory.create(
            Request.Method.POST, "mesh.node.reset",
            mContext, listener,
            jsonParams
        )

        return queue(request)
    }

    fun meshNodeIsInMesh(
        jsonParams: String,
        listener: AuthVolleyListener<BooleanResponse>
    ): BaseRequest<*> {

        // The reply is read as a BooleanResponse.
        val request = GsonObjectFactory.create(
            Request.Method.POST, "mesh.node.is_in_mesh",
            mContext, listener,
            jsonParams
        )

        return queue(request)
    }

    fun meshNodeUpgrade(
        jsonParams: String,
        listener: AuthVolleyListener<String>
    ): BaseRequest<*> {

        // The caller's JSON is sent unchanged under the node upgrade method name.
        val request = GsonObjectFactory.create(
            Request.Method.POST, "mesh.node.upgrade",
            mContext, listener,
            jsonParams
        )

        return queue(request)
    }

    fun meshLightControlGet(
        context: Context,
        meshId: String,
        listener: AuthVolleyListener<ResultResponse<LedTimeLimitResponse>>
    ): BaseRequest<*> {

        // mesh_id is always written into the JSON body, blank or not.
        val jsonObject = JSONObject().apply {
            put("mesh_id", meshId)
        }

        // The method name is "mesh.led.time_limit.get", and the request is built with the caller's
        // context.
        val request = GsonObjectFactory.create(
            Request.Method.POST, "mesh.led.time_limit.get",
            context, listener,
            jsonObject.toString()
        )

        return queue(request)
    }

    fun meshLightControlUpdate(
        context: Context,
        jsonParams: String,
        listener: AuthVolleyListener<BooleanResponse>
    ): BaseRequest<*> {

        // The caller's JSON and context are passed on; the reply is read as a BooleanResponse.
        val request = GsonObjectFactory.create(
            Request.Method.POST, "mesh.led.time_limit.update",
            context, listener,
            jsonParams
        )

        return queue(request)
    }

    fun meshUpnpEnabledGet(
        context: Context,
        meshId: String,
        listener: AuthVolleyListener<ResultResponse<BoolStatusResponse>>
    ): BaseRequest<*> {

        // mesh_id is always written, and the request uses the caller's context.
        val jsonObject = JSONObject().apply {
            put("mesh_id", meshId)
        }

        val request = GsonObjectFactory.create(
            Request.Method.POST, "mesh.upnp.enabled.get",
            context, listener,
            jsonObject.toString()
        )

        return queue(request)
    }

    fun meshUpnpEnabledUpdate(
        context: Context,
        meshId: String,
        enabled: Boolean,
        listener: AuthVolleyListener<ResultResponse<BoolStatusResponse>>
    ): BaseRequest<*> {

        val jsonObject = JSONObject().apply {
            put("mesh_id", meshId)
            // enabled is stored as a JSON boolean, true or false, not as a string.
            put("enabled", enabled)
        }

        val request = GsonObjectFactory.create(
            Request.Method.POST, "mesh.upnp.enabled.update",
            context, listener,
            jsonObject.toString()
        )

        return queue(request)
    }

    fun meshPortForwardGet(
        meshId: String?,
        listener: AuthVolleyListener<PortForwardResponse>
    ): BaseRequest<*> {

        // Both null and blank meshId lead to no mesh_id pair.
        val request = GsonObjectFactory.create(
            Request.Method.POST, "mesh.portfw.get",
            mContext, listener,

            if (meshId == null || meshId.isBlank()) null else android.util.Pair.create("mesh_id", meshId)
        )

        return queue(request)
    }

    fun meshPortForwardAdd(
        config: String,
        listener: AuthVolleyListener<String>
    ): BaseRequest<*> {

        // The caller's config string is sent unchanged under the port-forward add method name.
        val request = GsonObjectFactory.create(
            Request.Method.POST, "mesh.portfw.add",
            mContext, listener,
            config
        )

        return queue(request)
    }

    fun meshPortForwardUpdate(
        config: String,
        listener: AuthVolleyListener<String>
    ): BaseRequest<*> {

        // The caller's config string is sent unchanged under the port-forward update method name.
        val request = GsonObjectFactory.create(
            Request.Method.POST, "mesh.portfw.update",
            mContext, listener,
            config
        )

        return queue(request)
    }

    fun meshPortForwardDelete(
        config: String,
        listener: AuthVolleyListener<String>
    ): BaseRequest<*> {

        // The caller's config string is sent unchanged under the port-forward delete method name.
        val request = GsonObjectFactory.create(
            Request.Method.POST, "mesh.portfw.delete",
            mContext, listener,
            config
        )

        return queue(request)
    }

    fun meshRSVDIPGet(
        meshId: String?,
        listener: AuthVolleyListener<RSVDIPResponse>
    ): BaseRequest<*> {

        // Both null and blank meshId lead to no mesh_id pair; the reply is read as an
        // RSVDIPResponse.
        val request = GsonObjectFactory.create(
            Request.Method.POST, "mesh.rsvdip.get",
            mContext, listener,

            if (meshId == null || meshId.isBlank()) null else android.util.Pair.create("mesh_id", meshId)
        )

        return queue(request)
    }

    fun meshRSVDIPAdd(
        config: String,
        listener: AuthVolleyListener<String>
    ): BaseRequest<*> {

        // The caller's config string is sent unchanged under the rsvdip add method name.
        val request = GsonObjectFactory.create(
            Request.Method.POST, "mesh.rsvdip.add",
            mContext, listener,
            config
        )

        return queue(request)
    }

    fun meshRSVDIPUpdate(
        config: String,
        listener: AuthVolleyListener<String>
    ): BaseRequest<*> {

        // The caller's config string is sent unchanged under the rsvdip update method name.
        val request = GsonObjectFactory.create(
            Request.Method.POST, "mesh.rsvdip.update",
            mContext, listener,
            config
        )

        return queue(request)
    }

    fun meshRSVDIPDelete(
        config: String,
        listener: AuthVolleyListener<String>
    ): BaseRequest<*> {

        // The caller's config string is sent unchanged under the rsvdip delete method name.
        val request = GsonObjectFactory.create(
            Request.Method.POST, "mesh.rsvdip.delete",
            mContext, listener,
            config
        )

        return queue(request)
    }

    fun meshDDNSGet(
        meshId: String,
        listener: AuthVolleyListener<DDNSResponse>
    ): BaseRequest<*> {

        // A blank meshId yields no mesh_id pair; the reply is read as a DDNSResponse.
        val request = GsonObjectFactory.create(
            Request.Method.POST, "mesh.ddns.get",
            mContext, listener,
            if (meshId.isBlank()) null else android.util.Pair.create("mesh_id", meshId)
        )

        return queue(request)
    }

    fun meshDDNSUpdate(
        config: String,
        listener: AuthVolleyListener<String>
    ): BaseRequest<*> {

        // The caller's config string is sent unchanged under the DDNS update method name.
        val request = GsonObjectFactory.create(
            Request.Method.POST, "mesh.ddns.update",
            mContext, listener,
            config
        )

        return queue(request)
    }

    fun meshChannelSupportedGet(
        context: Context,
        meshId: String,
        listener: AuthVolleyListener<ResultResponse<SupportedChannel>>
    ): BaseRequest<*> {

        // mesh_id is always written, and the request uses the caller's context.
        val jsonObject = JSONObject().apply {
            put("mesh_id", meshId)
        }

        val request = GsonObjectFactory.create(
            Request.Method.POST, "mesh.channel.supported.get",
            context, listener,
            jsonObject.toString()
        )

        return queue(request)
    }

    fun meshRegionGet(
        context: Context,
        meshId: String,
        listener: AuthVolleyListener<ResultResponse<Region>>
    ): BaseRequest<*> {

        // mesh_id is always written; the reply is read as ResultResponse<Region>.
        val jsonObject = JSONObject().apply {
            put("mesh_id", meshId)
        }

        val request = GsonObjectFactory.create(
            Request.Method.POST, "mesh.region.get",
            context, listener,
            jsonObject.toString()
        )

        return queue(request)
    }

    fun meshRegionSupportedGet(
        context: Context,
        meshId: String,
        listener: AuthVolleyListener<ResultResponse<List<Region>>>
    ): BaseRequest<*> {

        // Same body as meshRegionGet, but the reply is a list of regions.
        val jsonObject = JSONObject().apply {
            put("mesh_id", meshId)
        }

        val request = GsonObjectFactory.create(
            Request.Method.POST, "mesh.region.supported.get",
            context, listener,
            jsonObject.toString()
        )

        return queue(request)
    }

    fun meshRegionUpdate(
        context: Context,
        meshId: String,
        regionId: Int?,
        listener: AuthVolleyListener<ResultResponse<BoolStatusResponse>>
    ): BaseRequest<*> {

        val jsonObject = JSONObject().apply {
            put("mesh_id", meshId)
            // region_id is added only when non-null; with null the body holds only mesh_id.
            if (regionId != null) {
                put("region_id", regionId)
            }
        }

        val request = GsonObjectFactory.create(
            Request.Method.POST, "mesh.region.update",
            context, listener,
            jsonObject.toString()
        )

        return queue(request)
    }

    fun meshWpsStart(
        context: Context,
        meshId: String,
        listener: AuthVolleyListener<BooleanResponse>
    ): BaseRequest<*> {

        // The body holds only mesh_id; the reply is read as a BooleanResponse.
        val jsonObject = JSONObject().apply {
            put("mesh_id", meshId)
        }

        val request = GsonObjectFactory.create(
            Request.Method.POST, "mesh.wps.start",
            context, listener,
            jsonObject.toString()
        )

        return queue(request)
    }

    fun meshAutomaticUpdateGet(
        context: Context,
        meshId: String,
        listener: AuthVolleyListener<ResultResponse<AutomaticUpgradeInfo>>
    ): BaseRequest<*> {

        // mesh_id is always written; the reply is read as ResultResponse<AutomaticUpgradeInfo>.
        val jsonObject = JSONObject().apply {
            put("mesh_id", meshId)
        }

        val request = GsonObjectFactory.create(
            Request.Method.POST, "mesh.auto_upgrade.get",
            context, listener,
            jsonObject.toString()
        )

        return queue(request)
    }

    fun meshAutomaticUpdateSet(
        context: Context,
        params: String,
        listener: AuthVolleyListener<BooleanResponse>
    ): BaseRequest<*> {

        // The caller's params string is sent unchanged with the caller's context.
        val request = GsonObjectFactory.create(
            Request.Method.POST, "mesh.auto_upgrade.set",
            context, listener,
            params
        )

        return queue(request)
    }

    fun meshFirmwareGet(
        meshId: String?,
        listener: AuthVolleyListener<MeshFirmwareListResponse>
    ): BaseRequest<*> {

        // The method name is "mesh.node.upgradability.get"; null or blank meshId yields no mesh_id
        // pair.
        val request = GsonObjectFactory.create(
            Request.Method.POST, "mesh.node.upgradability.get",
            mContext, listener,
            if (meshId == null || meshId.isBlank()) null else android.util.Pair.create("mesh_id", meshId)
        )

        return queue(request)
    }

    fun meshToolsExecute(jsonString: String, listener: AuthVolleyListener<String>): BaseRequest<*> {
        // Always built as a RouterGsonObjectRequest; there is no factory path here.
        val request = RouterGsonObjectRequest(
            Request.Method.POST, "mesh.tools.execute",
            mContext, listener,
            jsonString
        )

        return queue(request)
    }

    fun meshSystemLogEnable(listener: VolleyListener<String>): BaseRequest<*> {

        // The body is always {"enabled":true}; the catch prints a JSONException trace and still
        // sends the request.
        val jsonObject = JSONObject()
        try {
            jsonObject.put("enabled", true)
        }
        catch (e: JSONException) {
            e.printStackTrace()
        }

        val request = RouterGsonObjectRequest(
            Request.Method.POST, "mesh.syslog.enabled.update",
            mContext, listener,
            jsonObject.toString()
        )

        return queue(request)
    }

    fun createNewLog(listener: VolleyListener<ResultEnableResponse>): BaseRequest<*> {

        val jsonObject = JSONObject()
        try {
            jsonObject.put("enabled", true)
        }
        catch (e: JSONException) {
            e.printStackTrace()
        }

        // Sends the same {"enabled":true} body as meshSystemLogEnable, but under
        // "mesh.syslog.enabled.get", with the reply read as a ResultEnableResponse.
        val request = RouterGsonObjectRequest(
            Request.Method.POST, "mesh.syslog.enabled.get",
            mContext, listener,
            jsonObject.toString()
        )

        return queue(request)
    }

    fun getSystemLog(listener: VolleyListener<String>): BaseRequest<*> {
        // SystemLogRequest takes only the listener and AppConfig.systemLog; no method name or
        // Context is passed.
        val request = SystemLogRequest(listener, AppConfig.systemLog)

        return queue(request)
    }

    fun meshDeviceGet(
        z: Boolean = false,
        jsonStr: String,
        listener: AuthVolleyListener<RouterDeviceListResponse>
    ): BaseRequest<*> {

        // z = true builds a ServerGsonObjectRequest; the default false goes through the factory.
        val request = if (z) {
            ServerGsonObjectRequest(
                Request.Method.POST, "mesh.device.get",
                mContext, listener,
                jsonStr
            )
        }
        else {
            GsonObjectFactory.create(
                Request.Method.POST, "mesh.device.get",
                mContext, listener,
                jsonStr
            )
        }

        // Applied in both branches: a 20 s first attempt and one retry with the timeout grown by
        // 20000 × 1 to 40000 ms.
        request.setRetryPolicy(DefaultRetryPolicy(20000, 1, 1.0f))

        return queue(request)
    }

    fun meshDeviceUpdate(
        jsonStr: String,
        listener: AuthVolleyListener<String>
    ): BaseRequest<*> {

        // The caller's JSON is sent unchanged; no retry policy is set.
        val request = GsonObjectFactory.create(
            Request.Method.POST, "mesh.device.update",
            mContext, listener,
            jsonStr
        )

        return queue(request)
    }

    fun meshDeviceOfflineDelete(
        config: String,
        listener: AuthVolleyListener<String>
    ): BaseRequest<*> {

        // The caller's config string is sent unchanged under the offline-device delete method
        // name.
        val request = GsonObjectFactory.create(
            Request.Method.POST, "mesh.device.offline.delete",
            mContext, listener,
            config
        )

        return queue(request)
    }

    fun meshDeviceSpeedLimitUpdate(
        params: String,
        listener: AuthVolleyListener<String>
    ): BaseRequest<*> {

        val request = GsonObjectFactory.create(
            Request.Method.POST, "mesh.device.speed_limit.update",
            mContext, listener,
            params
        )

        // A 3 s first attempt, then one retry of up to 18000 ms, since 3000 + 3000 × 5 = 18000.
        request.setRetryPolicy(DefaultRetryPolicy(3000, 1, 5.0f))

        return queue(request)
    }

    fun meshDeviceParentControlModeUpdate(
        meshId: String?, mac: String, mode: String,
        listener: AuthVolleyListener<String>
    ): BaseRequest<*> {

        // Null or blank meshId gives no mesh_id pair; mac and mode are always sent.
        val request = GsonObjectFactory.create(
            Request.Method.POST, "mesh.device.parent_control.update",
            mContext, listener,

            if (meshId == null || meshId.isBlank()) null else Pair.create("mesh_id", meshId),
            Pair.create("mac", mac),
            Pair.create("mode", mode)
        )

        // Same 3 s first attempt and one 18 s retry as the other parent-control writes.
        request.setRetryPolicy(DefaultRetryPolicy(3000, 1, 5.0f))

        return queue(request)
    }

    fun meshDeviceParentControlAdd(
        jsonStr: String,
        listener: AuthVolleyListener<String>
    ): BaseRequest<*> {

        val request = GsonObjectFactory.create(
            Request.Method.POST, "mesh.device.parent_control.add",
            mContext, listener,
            jsonStr
        )

        // Same 3 s first attempt and one 18 s retry as meshDeviceParentControlModeUpdate.
        request.setRetryPolicy(DefaultRetryPolicy(3000, 1, 5.0f))

        return queue(request)
    }

    fun meshDeviceParentControlDelete(
        jsonStr: String,
        listener: AuthVolleyListener<String>
    ): BaseRequest<*> {

        // Unlike the add and mode-update calls, no retry policy is set here.
        val request = GsonObjectFactory.create(
            Request.Method.POST, "mesh.device.parent_control.delete",
            mContext, listener,
            jsonStr
        )

        return queue(request)
    }

    fun meshDeviceTimeLimitAdd(
        jsonStr: String,
        listener: AuthVolleyListener<String>
    ): BaseRequest<*> {

        // The caller's JSON is sent unchanged; no retry policy is set.
        val request = GsonObjectFactory.create(
            Request.Method.POST, "mesh.device.time_limit.add",
            mContext, listener,
            jsonStr
        )

        return queue(request)
    }

    fun meshDeviceTimeLimitUpdate(
        jsonStr: String,
        listener: AuthVolleyListener<String>
    ): BaseRequest<*> {

        // The caller's JSON is sent unchanged under the time-limit update method name.
        val request = GsonObjectFactory.create(
            Request.Method.POST, "mesh.device.time_limit.update",
            mContext, listener,
            jsonStr
        )

        return queue(request)
    }

    fun meshDeviceTimeLimitList(
        meshId: String?,
        mac: String,
        listener: AuthVolleyListener<TimeLimitResponse>
    ): BaseRequest<*> {

        // Null or blank meshId gives no mesh_id pair; mac is always sent.
        val request = GsonObjectFactory.create(
            Request.Method.POST, "mesh.device.time_limit.get",
            mContext, listener,

            if (meshId == null || meshId.isBlank()) null else Pair.create("mesh_id", meshId),
            Pair.create("mac", mac)
        )

        return queue(request)
    }

    fun meshDeviceTimeLimitDelete(
        jsonStr: String,
        listener: AuthVolleyListener<String>
    ): BaseRequest<*> {

        // The caller's JSON is sent unchanged under the time-limit delete method name.
        val request = GsonObjectFactory.create(
            Request.Method.POST, "mesh.device.time_limit.delete",
            mContext, listener,
            jsonStr
        )

        return queue(request)
    }

    fun meshDeviceCountGet(
        jsonParams: String,
        listener: AuthVolleyListener<DeviceCountResponse>
    ): BaseRequest<*> {

        // The caller's JSON is sent unchanged; the reply is read as a DeviceCountResponse.
        val request = GsonObjectFactory.create(
            Request.Method.POST, "mesh.device.count.get",
            mContext, listener,
            jsonParams
        )

        return queue(request)
    }

    fun meshDeviceParentControlGet(
        meshId: String, mac: String,
        listener: AuthVolleyListener<ParentControlResponse>
    ): BaseRequest<*> {

        // A blank meshId drops mesh_id; mac is always sent.
        val request = GsonObjectFactory.create(
            Request.Method.POST, "mesh.device.parent_control.get",
            mContext, listener,

            if (meshId.isBlank()) null else Pair.create("mesh_id", meshId),
            Pair.create("mac", mac)
        )

        return queue(request)
    }

    /**
     * The meshes of the account, each with its id, SSID and gateway; a non-blank meshId keeps only
     * that mesh.
     */
    fun meshGet(
        meshId: String?,
        listener: AuthVolleyListener<RouterMeshBriefInfoResponse>
    ): BaseRequest<*> {

        val request = GsonObjectFactory.create(
            Request.Method.POST, "mesh.get",
            mContext, listener,
            if (meshId == null || meshId.isBlank()) null else android.util.Pair.create("mesh_id", meshId)
        )

        return queue(request)
    }

    fun meshInfoGet(
        meshId: String?,
        listener: AuthVolleyListener<RouterMeshInfoResponse>
    ): BaseRequest<*> {

        // Null or blank meshId gives no mesh_id pair; the reply is read as a
        // RouterMeshInfoResponse.
        val request = GsonObjectFactory.create(
            Request.Method.POST, "mesh.info.get",
            mContext, listener,
            if (meshId == null || meshId.isBlank()) null else android.util.Pair.create("mesh_id", meshId)
        )

        // One attempt with a 25 s timeout and no retry.
        request.setRetryPolicy(DefaultRetryPolicy(25000, 0, 1.0f))

        return queue(request)
    }

    fun meshInfoFirewallGet(
        meshNetworkId: String,
        listener: VolleyListener<MeshInfoFirewallResponse>
    ): BaseRequest<*> {

        // mesh_id is always sent, with no blank check, and the listener is a plain VolleyListener.
        val request = GsonObjectFactory.create(
            Request.Method.POST, "mesh.info.firewall.get",
            mContext, listener,
            Pair.create("mesh_id", meshNetworkId)
        )

        return queue(request)
    }

    fun meshInfoLanNetGet(
        meshNetworkId: String,
        listener: AuthVolleyListener<LANNetInfoResponse>
    ): BaseRequest<*> {

        // A blank meshNetworkId yields no mesh_id pair.
        val request = GsonObjectFactory.create(
            Request.Method.POST, "mesh.info.lan.net.get",
            mContext, listener,

            if (meshNetworkId.isBlank()) null else Pair.create("mesh_id", meshNetworkId)
        )

        return queue(request)
    }

    fun meshInfoTimezoneGet(
        meshId: String?,
        listener: VolleyListener<TimezoneResponse>
    ): BaseRequest<*> {

        // Null or blank meshId yields no mesh_id pair; the listener is a plain VolleyListener.
        val request = GsonObjectFactory.create(
            Request.Method.POST, "mesh.info.timezone.get",
            mContext, listener,

            if (meshId == null || meshId.isBlank()) null else Pair.create("mesh_id", meshId)
        )

        return queue(request)
    }

    fun meshInfoWanMacGet(
        meshId: String?,
        listener: VolleyListener<MeshInfoWanMacResponse>
    ): BaseRequest<*> {

        // Null or blank meshId yields no mesh_id pair; the reply is read as a
        // MeshInfoWanMacResponse.
        val request = GsonObjectFactory.create(
            Request.Method.POST, "mesh.info.wan.mac.get",
            mContext, listener,

            if (meshId == null || meshId.isBlank()) null else Pair.create("mesh_id", meshId)
        )

        return queue(request)
    }

    fun meshInfoWanNetGet(
        meshId: String?,
        listener: AuthVolleyListener<MeshInfoWanNetResponse>
    ): BaseRequest<*> {

        // With no usable meshId, for example null or "", a RouterGsonObjectRequest with no
        // parameters is built. A real id goes through the factory with a mesh_id pair.
        val request = if (meshId == null || meshId.isBlank()) {
            RouterGsonObjectRequest(
                Request.Method.POST, "mesh.info.wan.net.get",
                mContext, listener
            )
        }
        else {
            GsonObjectFactory.create(
                Request.Method.POST, "mesh.info.wan.net.get",
                mContext, listener,
                Pair.create("mesh_id", meshId)
            )
        }

        return queue(request)
    }

    fun meshInfoWanNetIPv6Get(
        meshId: String?,
        listener: AuthVolleyListener<MeshInfoWanNetIPv6Response>
    ): BaseRequest<*> {

        // Same null-or-blank split as meshInfoWanNetGet: router request without parameters, else
        // factory request with mesh_id.
        val request = if (meshId == null || meshId.isBlank()) {
            RouterGsonObjectRequest(
                Request.Method.POST, "mesh.info.wan.net.ipv6.get",
                mContext, listener
            )
        }
        else {
            GsonObjectFactory.create(
                Request.Method.POST, "mesh.info.wan.net.ipv6.get",
                mContext, listener,
                Pair.create("mesh_id", meshId)
            )
        }

        return queue(request)
    }

    fun meshInfoWanStatsGet(
        meshNetworkId: String,
        listener: AuthVolleyListener<MeshInfoWanStatsResponse>
    ): BaseRequest<*> {

        // A blank meshNetworkId yields no mesh_id pair.
        val request = GsonObjectFactory.create(
            Request.Method.POST, "mesh.info.wan.stats.get",
            mContext, listener,

            if (meshNetworkId.isBlank()) null else Pair.create("mesh_id", meshNetworkId)
        )

        return queue(request)
    }

    fun meshWanStatusGet(
        meshId: String?,
        listener: VolleyListener<MeshIsWanConnectedResponse>
    ): BaseRequest<*> {

        // Null or blank meshId builds a parameterless RouterGsonObjectRequest; any other id goes
        // through the factory with mesh_id.
        val request = if (meshId == null || meshId.isBlank()) {
            RouterGsonObjectRequest(
                Request.Method.POST, "mesh.wan.status.get",
                mContext, listener
            )
        }
        else {
            GsonObjectFactory.create(
                Request.Method.POST, "mesh.wan.status.get",
                mContext, listener,
                Pair.create("mesh_id", meshId)
            )
        }

        return queue(request)
    }

    fun meshWanSpeedTest(
        viaRouter: Boolean,
        params: String,
        listener: AuthVolleyListener<RouterToInternetSpeedResponse>
    ): BaseRequest<*> {

        // viaRouter picks RouterGsonObjectRequest, otherwise the factory; both send the same
        // params string.
        val request = if (viaRouter) {
            RouterGsonObjectRequest(
                Request.Method.POST, "mesh.wan.speed.test",
                mContext, listener,
                params
            )
        }
        else {
            GsonObjectFactory.create(
                Request.Method.POST, "mesh.wan.speed.test",
                mContext, listener,
                params
            )
        }

        return queue(request)
    }

    fun meshNetworkReboot(params: String, listener: AuthVolleyListener<String>): BaseRequest<*> {
        // The caller's params string is sent unchanged under the network reboot method name.
        val request = GsonObjectFactory.create(
            Request.Method.POST, "mesh.network.reboot",
            mContext, listener,
            params
        )

        return queue(request)
    }

    fun meshVPNAdd(config: String, listener: AuthVolleyListener<String>): BaseRequest<*> {
        // The caller's config string is sent unchanged under the VPN add method name.
        val request = GsonObjectFactory.create(
            Request.Method.POST, "mesh.vpn.add",
            mContext, listener, config
        )

        return queue(request)
    }

    fun meshVPNUpdate(config: String, listener: AuthVolleyListener<String>): BaseRequest<*> {
        // The caller's config string is sent unchanged under the VPN update method name.
        val request = GsonObjectFactory.create(
            Request.Method.POST, "mesh.vpn.update",
            mContext, listener, config
        )

        return queue(request)
    }

    fun meshVPNDelete(config: String, listener: AuthVolleyListener<String>): BaseRequest<*> {
        // The caller's config string is sent unchanged under the VPN delete method name.
        val request = GsonObjectFactory.create(
            Request.Method.POST, "mesh.vpn.delete",
            mContext, listener, config
        )

        return queue(request)
    }

    fun meshVPNGet(meshId: String, listener: AuthVolleyListener<VPNResponse>): BaseRequest<*> {
        // A blank meshId yields no mesh_id pair; the reply is read as a VPNResponse.
        val request = GsonObjectFactory.create(
            Request.Method.POST, "mesh.vpn.get",
            mContext, listener,

            if (meshId.isBlank()) null else Pair.create("mesh_id", meshId)
        )

        return queue(request)
    }

    fun meshVPNInfoGet(meshId: String?, vpnId: String?, listener: AuthVolleyListener<VPNInfoResponse>): BaseRequest<*> {
        // A null vpnId is sent as "", so vpn_id is always present while mesh_id may be dropped.
        val request = GsonObjectFactory.create(
            Request.Method.POST, "mesh.vpn.info.get",
            mContext, listener,

            if (meshId == null || meshId.isBlank()) null else Pair.create("mesh_id", meshId),
            Pair.create("vpn_id", vpnId ?: "")
        )

        return queue(request)
    }

    fun meshVPNConfigUpdate(meshId: String, vpnId: String, status: String, listener: AuthVolleyListener<String>): BaseRequest<*> {
        // A blank meshId drops mesh_id; vpn_id and status are always sent.
        val request = GsonObjectFactory.create(
            Request.Method.POST, "mesh.vpn.config.update",
            mContext, listener,

            if (meshId.isBlank()) null else Pair.create("mesh_id", meshId),
            Pair.create("vpn_id", vpnId),
            Pair.create("status", status)
        )

        return queue(request)
    }

    fun meshMetaGet(meshId: String?, listener: AuthVolleyListener<MeshMetaResponse>): BaseRequest<*> {
        // Only null chooses the router request. "" goes through the factory with no mesh_id pair,
        // and "m1" goes through the factory with mesh_id "m1".
        val request = if (meshId == null) {
            RouterGsonObjectRequest(
                Request.Method.POST, "mesh.meta.get",
                mContext, listener
            )
        }
        else {
            GsonObjectFactory.create(
                Request.Method.POST, "mesh.meta.get",
                mContext, listener,
                if (meshId.isBlank()) null else Pair.create("mesh_id", meshId)
            )
        }

        return queue(request)
    }

    fun meshNetworkDiagnose(jsonString: String, listener: AuthVolleyListener<WanDiagnoseResponse>): BaseRequest<*> {
        // Always a RouterGsonObjectRequest carrying the caller's JSON; the reply is read as a
        // WanDiagnoseResponse.
        val request = RouterGsonObjectRequest(
            Request.Method.POST, "mesh.network.diagnose",
            mContext, listener,
            jsonString
        )

        return queue(request)
    }

    fun routerBindCheck(sn: String?, listener: VolleyListener<RouterBindCheckResponse>): BaseRequest<*> {
        // A null sn is sent as "", so the sn key is always present.
        val request = ServerGsonObjectRequest(
            Request.Method.POST, "router.is_bound",
            mContext, listener,

            Pair.create("sn", sn ?: "")
        )

        return queue(request)
    }

    fun routerLogin(viaRouter: Boolean, password: String, listener: VolleyListener<String>): BaseRequest<*> {

        // viaRouter picks RouterGsonObjectRequest, otherwise the factory; both send the password
        // as one pair.
        val request = if (viaRouter) {
            RouterGsonObjectRequest(
                Request.Method.POST, "router.login",
                mContext, listener,
                Pair.create("password", password)
            )
        }
        else {
            GsonObjectFactory.create(
                Request.Method.POST, "router.login",
                mContext, listener,
                Pair.create("password", password)
            )
        }

        // The flag is set on the listener before the request is added to the queue, so it is in
        // place before any reply can reach that listener.
        if (listener is DefaultVolleyListener) {
            listener.mForbidUpgradeDialog = true
        }

        return queue(request)
    }

    fun routerWanStatusCheck(listener: VolleyListener<RouterCheckWanStatusResponse>): BaseRequest<*> {
        // Passes an empty string as the body argument rather than omitting it or passing pairs.
        val request = GsonObjectFactory.create(
            Request.Method.POST, "router.wan_status.get",
            mContext, listener,
            ""
        )

        return queue(request)
    }

    fun routerMetaGet(s: String?, listener: VolleyListener<RouterResponse>): BaseRequest<*> {
        // The flag is set on the listener here, before the request is built or queued.
        if (listener is DefaultVolleyListener) {
            listener.mForbidUpgradeDialog = true
        }

        // Null s builds a parameterless router request. Any non-null s, even "", is sent as sn
        // through the factory.
        val request = if (s == null) {
            RouterGsonObjectRequest(
                Request.Method.POST, "router.meta.get",
                mContext, listener
            )
        }
        else {
            GsonObjectFactory.create(
                Request.Method.POST, "router.meta.get",
                mContext, listener,
                Pair.create("sn", s)
            )
        }

        return queue(request)
    }

    fun routerIsInitial(s: String?, listener: VolleyListener<RouterIsInitialResponse>): BaseRequest<*> {
        if (listener is DefaultVolleyListener) {
            listener.mForbidUpgradeDialog = true
        }

        // Null s builds a parameterless router request. A non-blank s is sent under the key
        // mesh_id, not sn, and a blank one passes null instead of a pair.
        val request = if (s == null) {
            RouterGsonObjectRequest(
                Request.Method.POST, "router.is_initial",
                mContext, listener
            )
        }
        else {
            GsonObjectFactory.create(
                Request.Method.POST, "router.is_initial",
                mContext, listener,
                if (!s.isBlank()) Pair.create("mesh_id", s) else null
            )
        }

        return queue(request)
    }

    fun pushClientIdUpdate(cid: String?, listener: AuthVolleyListener<BooleanResponse>): BaseRequest<*> {

        // cid goes into the pair as given, including null, since there is no null check here.
        val request = ServerGsonObjectRequest(
            Request.Method.POST, "user.cid.update",
            mContext, listener,

            Pair.create("cid", cid)
        )

        return queue(request)
    }

    fun sendDataToRequestBin(data: String, listener: VolleyListener<String>): BaseRequest<*> {

        // RequestBinRequest gets an absolute URL, a null third argument and the caller's data
        // string as the body.
        val request = RequestBinRequest(
            Request.Method.POST, "https://logs.example/collect", null,
            mContext, listener, data
        )

        return queue(request)
    }
}
