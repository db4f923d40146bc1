package app.util2

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.content.res.Resources
import android.net.ConnectivityManager
import android.net.Uri
import android.net.wifi.WifiInfo
import android.net.wifi.WifiManager
import android.os.Build
import android.text.SpannableString
import android.text.Spanned
import android.text.style.RelativeSizeSpan
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.webkit.WebSettings
import android.webkit.WebView
import androidx.appcompat.app.AlertDialog
import androidx.constraintlayout.widget.Group
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import app.config.AppConfig
import app.manager.UtilsManager
import com.dalratra.dalratra.DalratraApplication
import com.dalratra.dalratra.activity.AddRouterSelectTypeActivity
import com.dalratra.dalratra.activity.InitialActivity
import com.dalratra.dalratra.activity.RecheckRouterAdministratorPasswordActivity
import com.dalratra.dalratra.activity.TimeZoneActivity
import com.dalratra.dalratra.model.NumberUnit
import com.realnett.wifi.R
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import java.io.DataOutputStream
import java.net.HttpURLConnection
import java.net.NetworkInterface
import java.net.URL
import java.text.SimpleDateFormat
import java.util.Collections
import java.util.Date
import java.util.Locale
import java.util.UUID

/** App-wide helpers: validation, formatting, device identity, network state and navigation. */
object NetworkUtils {

    /** Model ids, each also the start of that model's serial numbers. */
    private val MODEL_IDS = arrayOf("R6", "M2", "Bee")

    /** MAC prefixes (OUIs) of the app's own mesh nodes. */
    private val NODE_MAC_PREFIXES = arrayOf("02:00:")

    /** DHCP lease times in seconds, index-aligned with R.array.dhcp_lease_labels. */
    private val LEASE_SECONDS = arrayOf("3600", "14400", "28800", "43200", "86400", "604800")

    /**
     * Guest Wi-Fi durations in seconds (0 = no limit), index-aligned with
     * R.array.guest_wifi_duration_labels.
     */
    private val GUEST_DURATION_SECONDS = arrayOf("-1", "3600", "14400", "28800", "86400")

    private const val PASSWORD_MIN = 8
    private const val PASSWORD_MAX = 63
    private const val ADMIN_PASSWORD_MAX = 32

    /**
     * Any type other than online, offline or guest, including unknown ones, gets the primary
     * title.
     */
    @JvmStatic
    fun getDeviceListTitle(type: String): String {
        return when (type) {
            "online" -> "online all device list"
            "offline" -> "offline all device list"
            "guest" -> "online guest device list"
            else -> "online primary device list"
        }
    }

    /**
     * For "online" this gives
     * [{"type":"primary","status":["online"]},{"type":"guest","status":["online"]}]. Any type
     * other than online or offline gives a single object with that type and status ["online"].
     */
    @JvmStatic
    @Throws(JSONException::class)
    fun buildDeviceStatusList(type: String): JSONArray {
        val primaryObj = JSONObject()
        val guestObj = JSONObject()
        val deviceArray = JSONArray()
        val statusArray = JSONArray()

        when (type) {
            "online" -> {
                statusArray.put("online")
                primaryObj.put("type", "primary")
                primaryObj.put("status", statusArray)

                guestObj.put("type", "guest")
                // Both objects hold the same statusArray instance.
                guestObj.put("status", statusArray)

                deviceArray.put(primaryObj)
                deviceArray.put(guestObj)
            }

            "offline" -> {
                statusArray.put("offline")
                primaryObj.put("type", "primary")
                primaryObj.put("status", statusArray)

                guestObj.put("type", "guest")
                guestObj.put("status", statusArray)

                deviceArray.put(primaryObj)
                deviceArray.put(guestObj)
            }

            else -> {
                statusArray.put("online")
                primaryObj.put("type", type)
                primaryObj.put("status", statusArray)
                deviceArray.put(primaryObj)
            }
        }

        return deviceArray
    }

    /** True when a tun0 or ppp0 interface is up with an address. */
    @JvmStatic
    fun isVpnConnected(): Boolean {
        try {
            val interfaces = NetworkInterface.getNetworkInterfaces()
            if (interfaces != null) for (intf in Collections.list(interfaces)) {
                // Interfaces that are down or have no addresses are skipped, even if they have a
                // tunnel name.
                if (!intf.isUp || intf.interfaceAddresses.size == 0)
                    continue
                // Detection relies only on these two interface names, so other tunnel names report
                // false.
                if ("tun0" == intf.name || "ppp0" == intf.name) {
                    return true // The VPN is up
                }
            }
        } catch (e: Throwable) {
            // Any error while listing interfaces is treated as no VPN.
            e.printStackTrace()
        }
        return false
    }

    /**
     * Returns the first Set-Cookie value from a login POST. It returns null without any request
     * when nothing is stored for this gateway, and also when the status is not 200 or the request
     * fails.
     */
    @JvmStatic
    fun fetchSessionCookie(gatewayId: String): String? {
        var sessionCookie: String? = null

        val stringPreference = PreferenceStore.INSTANCE.getString(gatewayId, "")
        if (!stringPreference.isNullOrEmpty()) {
            val password = AesCipher.INSTANCE.decrypt(null, stringPreference)

            val urlString = AppConfig.getApiUrl()

            // Body example: {"method":"router.login","params":{"password":"<decrypted value>"}}.
            val loginRequest = JSONObject()
            loginRequest.put("method", "router.login")

            val paramsObject = JSONObject()
            paramsObject.put("password", password)
            loginRequest.put("params", paramsObject)

            var connection: HttpURLConnection? = null
            try {
                connection =
                    URL(urlString).openConnection() as HttpURLConnection

                connection.instanceFollowRedirects = HttpURLConnection.getFollowRedirects()
                // 15 * 1000 = 15000 ms, applied separately to connect and read.
                connection.connectTimeout = 15 * 1000;
                connection.readTimeout = 15 * 1000;
                connection.useCaches = false // 禁用缓存
                connection.doInput = true
                connection.requestMethod = "POST" // 设置 URL 请求方法
                connection.doOutput = true

                connection.addRequestProperty("Content-Type", "application/json")

                // The body must be written before responseCode is read, because reading it sends
                // the request.
                DataOutputStream(connection.outputStream).use { os ->
                    os.write(loginRequest.toString().toByteArray(Charsets.UTF_8))
                }

                if (HttpURLConnection.HTTP_OK == connection.responseCode) {
                    val cookiesHeader = connection.headerFields["Set-Cookie"]
                    if (cookiesHeader != null && cookiesHeader.size > 0) {
                        // The raw header value is returned, including any attributes after the
                        // first semicolon.
                        sessionCookie = cookiesHeader[0];
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            } finally {
                connection?.disconnect()
            }

        }

        return sessionCookie
    }


    // ---- Identity and request headers ----

    /** A fresh random id for the X-Trace-Id header. */
    @JvmStatic
    fun generateUuid(): String = UUID.randomUUID().toString()

    /** The phone's model name. */
    @JvmStatic
    fun getDeviceModelName(): String = Build.MODEL ?: ""

    /**
     * A random id made on first use and kept in the preferences, so it stays the same per install.
     */
    @JvmStatic
    fun getDeviceId(): String {
        var id = PreferenceStore.INSTANCE.getString("deviceId", "")
        if (id.isNullOrEmpty()) {
            id = generateUuid()
            PreferenceStore.INSTANCE.putValue("deviceId", id)
        }
        return id
    }

    /** The default locale as a BCP 47 tag, e.g. "en-US", for Accept-Language. */
    @JvmStatic
    fun getLanguageTag(): String = Locale.getDefault().toLanguageTag()

    /** True for a non-empty text of ASCII digits only. */
    @JvmStatic
    fun isNumeric(text: String?): Boolean = !text.isNullOrEmpty() && text.all { it in '0'..'9' }

    // ---- Router model and naming ----

    /** The model id a serial number starts with ("R6", "M2", "Bee"), or null when none matches. */
    @JvmStatic
    fun getRouterModel(sn: String?): String? = MODEL_IDS.firstOrNull { sn != null && sn.startsWith(it) }

    /** The given name, or when it is empty the model and the last 4 characters of the serial. */
    @JvmStatic
    fun getDefaultName(name: String?, sn: String?, model: String?): String {
        if (!name.isNullOrEmpty()) return name
        val suffix = sn?.takeLast(4) ?: ""
        return if (model.isNullOrEmpty()) suffix else "$model-$suffix"
    }

    /**
     * Whether a node's own client count is shown: only in router mode, where nodes report their
     * clients.
     */
    @JvmStatic
    fun showsNodeClientCount(context: Context?, sn: String?): Boolean =
        context != null && !sn.isNullOrEmpty() && "bridge" != UtilsManager.getInstance(context).workMode

    // ---- Validation returning an error message, or null when valid ----

    /** Error for an empty name or one longer than maxBytes in UTF-8 (SSIDs allow 32), else null. */
    @JvmStatic
    @JvmOverloads
    fun getNameError(context: Context, name: String?, maxBytes: Int = 32): String? = when {
        name.isNullOrBlank() -> context.getString(R.string.name_empty_error)
        isByteLengthExceeded(name, maxBytes) -> context.getString(R.string.name_too_long_error, maxBytes)
        else -> null
    }

    /**
     * Error for a password that is not 8 to 63 printable ASCII characters (8 to 32 for the router
     * admin password), else null.
     */
    @JvmStatic
    @JvmOverloads
    fun getPasswordError(context: Context, password: String?, isAdmin: Boolean = false): String? {
        val max = if (isAdmin) ADMIN_PASSWORD_MAX else PASSWORD_MAX
        val text = password ?: ""
        return when {
            text.length < PASSWORD_MIN || text.length > max ->
                context.getString(R.string.password_length_error, PASSWORD_MIN, max)
            text.any { it < ' ' || it > '~' } -> context.getString(R.string.password_chars_error)
            else -> null
        }
    }

    /** Error for a text that is not a host name such as "example.com", else null. */
    @JvmStatic
    fun validateHost(context: Context, host: String?): String? {
        val valid = host != null && host.length <= 253 &&
                Regex("([A-Za-z0-9]([A-Za-z0-9-]{0,61}[A-Za-z0-9])?\\.)+[A-Za-z]{2,63}").matches(host)
        return if (valid) null else context.getString(R.string.host_invalid_error)
    }

    // ---- Boolean validators ----

    /** True for a text shaped like name@domain.tld. */
    @JvmStatic
    fun isValidEmail(text: CharSequence?): Boolean =
        text != null && Regex("[^@\\s]+@[^@\\s]+\\.[^@\\s]+").matches(text)

    /** True for four dot-separated decimal numbers, each 0 to 255. */
    @JvmStatic
    fun isValidIpv4(text: String?): Boolean = parseIpv4(text) != null

    /**
     * True for a valid value of the given kind: "mask" is any dotted quad; "ip", "dns",
     * "startIp" and "endIp" are unicast addresses (first number 1 to 223, not 127).
     */
    @JvmStatic
    fun isValidIpAddress(value: String?, kind: String): Boolean {
        val parts = parseIpv4(value) ?: return false
        return kind == "mask" || (parts[0] in 1..223 && parts[0] != 127)
    }

    /** True for a port number 1 to 65535 written in decimal digits only. */
    @JvmStatic
    fun isValidPort(text: String?): Boolean =
        text != null && text.length in 1..5 && text.all { it in '0'..'9' } && text.toInt() in 1..65535

    /** True for an address in 10.0.0.0/8, 172.16.0.0/12 or 192.168.0.0/16. */
    @JvmStatic
    fun isPrivateIp(text: String?): Boolean {
        val p = parseIpv4(text) ?: return false
        return p[0] == 10 || (p[0] == 172 && p[1] in 16..31) || (p[0] == 192 && p[1] == 168)
    }

    /** True when any part is blank. */
    @JvmStatic
    fun hasBlankField(parts: Array<String>): Boolean = parts.any { it.isBlank() }

    /** True for a mask whose bits are all ones followed by all zeros, e.g. 255.255.255.0. */
    @JvmStatic
    fun isContiguousMask(parts: Array<String>): Boolean {
        val mask = toLong(parts.joinToString(".")) ?: return false
        val inverted = mask.inv() and 0xFFFFFFFFL
        return inverted and (inverted + 1) == 0L
    }

    /**
     * True when ip is the network or the broadcast address of its subnet under mask, so no host may
     * use it.
     */
    @JvmStatic
    fun isNetworkOrBroadcastAddress(ip: String?, mask: String?): Boolean {
        val a = toLong(ip) ?: return false
        val m = toLong(mask) ?: return false
        val host = a and m.inv() and 0xFFFFFFFFL
        return host == 0L || host == (m.inv() and 0xFFFFFFFFL)
    }

    /**
     * The network address (ip AND mask) of dotted-quad parts, as "a.b.c.d"; unparsable parts count
     * as 0.
     */
    @JvmStatic
    fun computeNetworkAddress(mask: Array<String>, ip: Array<String>): String =
        ip.indices.joinToString(".") { i ->
            ((ip[i].trim().toIntOrNull() ?: 0) and (mask.getOrNull(i)?.trim()?.toIntOrNull() ?: 0)).toString()
        }

    /** True when both addresses are the same. */
    @JvmStatic
    fun isSameAddress(a: String?, b: String?): Boolean = a == b

    /**
     * start minus end as 32-bit numbers: negative when start comes before end, 0 when either is
     * invalid.
     */
    @JvmStatic
    fun ipv4Difference(start: String?, end: String?): Long {
        val s = toLong(start) ?: return 0L
        val e = toLong(end) ?: return 0L
        return s - e
    }

    /** True for six colon-separated hex pairs, e.g. "AA:BB:CC:DD:EE:FF". */
    @JvmStatic
    fun isValidMac(text: String?): Boolean =
        text != null && Regex("[0-9A-Fa-f]{2}(:[0-9A-Fa-f]{2}){5}").matches(text)

    /** True when the first byte has its multicast bit set; false for an unreadable first part. */
    @JvmStatic
    fun isMulticastMac(vararg parts: String): Boolean {
        val first = parts.firstOrNull()?.toIntOrNull(16) ?: return false
        return first and 1 == 1
    }

    /** True when the MAC starts with one of the app's own node prefixes. */
    @JvmStatic
    fun isSpecialMacPrefix(mac: String?): Boolean {
        val formatted = formatMacAddress(mac)
        return NODE_MAC_PREFIXES.any { formatted.startsWith(it) }
    }

    /** True when the text needs more than max bytes in UTF-8. */
    @JvmStatic
    fun isByteLengthExceeded(text: String?, max: Int): Boolean =
        (text ?: "").toByteArray(Charsets.UTF_8).size > max

    // ---- Formatting ----

    /**
     * Upper-case hex pairs joined by colons, e.g. "aa-bb-cc-dd-ee-ff" gives "AA:BB:CC:DD:EE:FF".
     */
    @JvmStatic
    fun formatMacAddress(mac: String?): String {
        val hex = (mac ?: "").filter { it.isLetterOrDigit() }.uppercase(Locale.ROOT)
        return hex.chunked(2).joinToString(":")
    }

    /**
     * Splits a value into number and unit: kind 1 is a byte count (B, KB, MB, GB, TB, steps of
     * 1024); any other kind is a rate in bit/s (bps, Kbps, Mbps, Gbps, steps of 1000).
     */
    @JvmStatic
    fun formatNumberUnit(value: Long, kind: Int): NumberUnit {
        val bytes = kind == 1
        val units = if (bytes) arrayOf("B", "KB", "MB", "GB", "TB") else arrayOf("bps", "Kbps", "Mbps", "Gbps")
        val step = if (bytes) 1024.0 else 1000.0
        var number = value.toDouble()
        var i = 0
        while (number >= step && i < units.size - 1) {
            number /= step
            i++
        }
        return NumberUnit(number, units[i])
    }

    /** The number with one decimal, its separator and fraction drawn smaller. */
    @JvmStatic
    fun formatTwoToneNumber(context: Context, number: Double): CharSequence {
        val text = String.format(Locale.getDefault(), "%.1f", number)
        val spannable = SpannableString(text)
        spannable.setSpan(RelativeSizeSpan(0.6f), text.length - 2, text.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        return spannable
    }

    /** The time in milliseconds formatted with the pattern in the default locale. */
    @JvmStatic
    fun formatTimestamp(time: Long, pattern: String): String =
        SimpleDateFormat(pattern, Locale.getDefault()).format(Date(time))

    /**
     * A duration in milliseconds as "2d 3h 5min"; zero parts are left out, and under a minute shows
     * "0min".
     */
    @JvmStatic
    fun formatElapsedTime(context: Context?, millis: Long?): String {
        if (context == null || millis == null) return ""
        val minutes = millis / 60000
        val parts = ArrayList<String>()
        if (minutes >= 1440) parts.add(context.getString(R.string.elapsed_days, minutes / 1440))
        if (minutes % 1440 >= 60) parts.add(context.getString(R.string.elapsed_hours, minutes % 1440 / 60))
        if (minutes % 60 > 0 || parts.isEmpty()) parts.add(context.getString(R.string.elapsed_minutes, minutes % 60))
        return parts.joinToString(" ")
    }

    /** "2.4G" or "5G" for a band name in any case, else the band itself. */
    @JvmStatic
    fun getBandLabel(band: String): String = when {
        band.startsWith("5") -> "5G"
        band.startsWith("2") -> "2.4G"
        else -> band
    }

    /** "Every day" for all seven days, else the labels of the chosen days in week order. */
    @JvmStatic
    fun getScheduleText(days: Array<String>?, context: Context): String {
        val keys = RepeatOptions.keys
        val chosen = keys.indices.filter { i -> days?.any { it.equals(keys[i], true) } == true }
        if (chosen.size == keys.size) return context.getString(R.string.schedule_every_day)
        return chosen.joinToString(" ") { context.getString(RepeatOptions.titleIds[it]) }
    }

    /** The first run of 4 to 6 digits in an SMS, or null. */
    @JvmStatic
    fun extractSmsCode(sms: String?): String? =
        sms?.let { Regex("(?<!\\d)\\d{4,6}(?!\\d)").find(it)?.value }

    // ---- Option lists ----

    /** Labels of the DHCP lease times. */
    @JvmStatic
    fun getIntervalLabels(context: Context): Array<String> =
        context.resources.getStringArray(R.array.dhcp_lease_labels)

    /** DHCP lease times in seconds, index-aligned with the labels. */
    @JvmStatic
    fun getIntervalValues(context: Context): Array<String> = LEASE_SECONDS.copyOf()

    /** The label of a lease time value, or null for an unknown value. */
    @JvmStatic
    fun getIntervalLabel(context: Context, value: String?): String? =
        getIntervalLabels(context).getOrNull(LEASE_SECONDS.indexOf(value))

    /** Labels of the guest Wi-Fi durations. */
    @JvmStatic
    fun getLeaseTimeLabels(context: Context): Array<String> =
        context.resources.getStringArray(R.array.guest_wifi_duration_labels)

    /** Guest Wi-Fi durations in seconds, index-aligned with the labels. */
    @JvmStatic
    fun getLeaseTimeValues(): Array<String> = GUEST_DURATION_SECONDS.copyOf()

    // ---- Network state ----

    /** The current Wi-Fi connection, or null without an application. */
    @JvmStatic
    val wifiInfo: WifiInfo?
        get() {
            val app = DalratraApplication.instance ?: return null
            return (app.applicationContext.getSystemService(Context.WIFI_SERVICE) as? WifiManager)?.connectionInfo
        }

    /** True when the active network is connected. */
    @JvmStatic
    fun isNetworkConnected(context: Context?): Boolean {
        val cm = context?.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager
        return cm?.activeNetworkInfo?.isConnected == true
    }

    /** This phone's Wi-Fi IPv4 address as "a.b.c.d", or "" when unknown. */
    @JvmStatic
    fun getIpAddress(): String {
        val ip = wifiInfo?.ipAddress ?: 0
        if (ip == 0) return ""
        return (0..3).joinToString(".") { ((ip shr (8 * it)) and 0xFF).toString() }
    }

    /** This phone's Wi-Fi MAC as "AA:BB:CC:DD:EE:FF", or "" when the system hides it. */
    @JvmStatic
    fun getMacAddress2(): String {
        try {
            val wlan = NetworkInterface.getNetworkInterfaces()?.let { Collections.list(it) }
                ?.firstOrNull { it.name.equals("wlan0", true) }
            val bytes = wlan?.hardwareAddress ?: return ""
            return bytes.joinToString(":") { String.format("%02X", it) }
        } catch (e: Exception) {
            return ""
        }
    }

    // ---- Navigation, intents and UI ----

    /** Starts the intent as a new task that replaces the current one. */
    @JvmStatic
    fun applyNewTaskFlags(intent: Intent) {
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
    }

    /**
     * Starts the intent in a new task, clearing the activities above it when it is already open.
     */
    @JvmStatic
    fun applyClearTaskFlags(intent: Intent) {
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP)
    }

    /** Opens the app's start screen as the only task, e.g. after a factory reset. */
    @JvmStatic
    fun navigateToStart(activity: Activity) {
        val intent = Intent(activity, InitialActivity::class.java)
        applyNewTaskFlags(intent)
        activity.startActivity(intent)
    }

    /** Asks for the router administrator password again. */
    @JvmStatic
    fun startRecheckPasswordActivity(activity: Activity) {
        activity.startActivity(Intent(activity, RecheckRouterAdministratorPasswordActivity::class.java))
    }

    /** Opens the URL in the browser. */
    @JvmStatic
    fun openUrl(context: Context?, url: String?) {
        if (context == null || url.isNullOrEmpty()) return
        context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
    }

    /** Tells that the router is not set up yet and offers to start its setup. */
    @JvmStatic
    fun showRouterSetupDialog(context: Context?) {
        if (context == null || (context is Activity && context.isFinishing)) return
        AlertDialog.Builder(context)
            .setMessage(R.string.router_setup_prompt)
            .setNegativeButton(android.R.string.cancel, null)
            .setPositiveButton(android.R.string.ok) { _, _ ->
                context.startActivity(Intent(context, AddRouterSelectTypeActivity::class.java))
            }
            .show()
    }

    /** Tells HomeActivity's status receiver that the work mode changed. */
    @JvmStatic
    fun broadcastWorkMode(mode: String?, context: Context?) {
        if (context == null) return
        val intent = Intent("com.dalratra.work_mode_change").putExtra("extraWorkMode", mode)
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent)
    }

    /** Tells HomeActivity's status receiver that the mesh is upgrading. */
    @JvmStatic
    fun goToUpgradingStatus(context: Context?) {
        if (context == null) return
        val intent = Intent("com.dalratra.mesh_status_change").putExtra("meshStatus", "upgrading")
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent)
    }

    /** Runs the action when the mesh time zone is known; otherwise offers to set it first. */
    @JvmStatic
    fun ensureTimeZoneThen(activity: Activity, action: () -> Unit) {
        if (!UtilsManager.getInstance(activity).timeZone.isNullOrEmpty()) {
            action()
            return
        }
        AlertDialog.Builder(activity)
            .setMessage(R.string.time_zone_required)
            .setNegativeButton(android.R.string.cancel, null)
            .setPositiveButton(android.R.string.ok) { _, _ ->
                activity.startActivity(Intent(activity, TimeZoneActivity::class.java))
            }
            .show()
    }

    /**
     * Gives the shown dialog's positive and negative buttons a plain background of the colour (the
     * callers pass the dialog's own white); their text keeps the theme's accent colour.
     */
    @JvmStatic
    fun styleDialogButtons(dialog: AlertDialog, context: Context?, color: Int) {
        dialog.getButton(AlertDialog.BUTTON_POSITIVE)?.setBackgroundColor(color)
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE)?.setBackgroundColor(color)
    }

    /** Darkens the web page when the app shows in night mode. */
    @JvmStatic
    @Suppress("DEPRECATION")
    fun applyForceDark(webView: WebView, resources: Resources) {
        val night = resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK ==
                Configuration.UI_MODE_NIGHT_YES
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            webView.settings.forceDark =
                if (night) WebSettings.FORCE_DARK_ON else WebSettings.FORCE_DARK_OFF
        }
    }

    /** Hides the soft keyboard shown for the view's window. */
    @JvmStatic
    fun hideSoftKeyboard(context: Context?, view: View?) {
        val imm = context?.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager
        if (view != null) imm?.hideSoftInputFromWindow(view.windowToken, 0)
    }

    /** Focuses the view and shows the soft keyboard once the view is laid out. */
    @JvmStatic
    fun showSoftKeyboard(view: View) {
        view.requestFocus()
        view.postDelayed({
            val imm = view.context.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager
            imm?.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT)
        }, 200)
    }

    /** Sets the listener on every view the group references. */
    @JvmStatic
    fun setGroupClickListener(group: Group, listener: View.OnClickListener?) {
        groupViews(group).forEach { it.setOnClickListener(listener) }
    }

    /** Makes every view the group references clickable or not. */
    @JvmStatic
    fun setGroupClickable(group: Group, clickable: Boolean) {
        groupViews(group).forEach { it.isClickable = clickable }
    }

    private fun groupViews(group: Group): List<View> {
        val parent = group.parent as? View ?: return emptyList()
        return group.referencedIds.map { parent.findViewById<View>(it) }.filterNotNull()
    }

    /** The four numbers of a dotted quad, each 0 to 255, or null. */
    private fun parseIpv4(text: String?): IntArray? {
        val parts = text?.trim()?.split(".") ?: return null
        if (parts.size != 4) return null
        val numbers = IntArray(4)
        for (i in 0..3) {
            if (parts[i].isEmpty() || parts[i].length > 3 || !parts[i].all { it in '0'..'9' }) return null
            numbers[i] = parts[i].toInt()
            if (numbers[i] > 255) return null
        }
        return numbers
    }

    private fun toLong(text: String?): Long? =
        parseIpv4(text)?.fold(0L) { acc, n -> (acc shl 8) or n.toLong() }
}
