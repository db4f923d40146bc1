package app.util2

import app.config.AppConfig
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import java.io.DataOutputStream
import java.net.HttpURLConnection
import java.net.NetworkInterface
import java.net.URL
import java.util.Collections

object NetworkUtils {


    /**
     * Any type other than online, offline or guest, including unknown ones, gets the primary
     * title.
     */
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
    fun fetchSessionCookie(gatewayId: String): String? {
        var sessionCookie: String? = null

        val stringPreference = PreferenceStore.getString(gatewayId)
        if (!stringPreference.isNullOrEmpty()) {
            val password = AesCipher.decrypt(null, stringPreference)

            val urlString = AppConfig.getApiUrl()

            // Body example: {"method":"router.login","params":{"password":"<decrypted value>"}}.
            val loginRequest = JSONObject()
            loginRequest.put("method", "router.login")

            val paramsObject = JSONObject()
            paramsObject.put("password", password)
            loginRequest.put("params", paramsObject)

            try {
                val connection =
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
                val os = DataOutputStream(connection.outputStream)
                os.write(loginRequest.toString().toByteArray(Charsets.UTF_8))
                os.close()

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
            }

        }

        return sessionCookie
    }
}
