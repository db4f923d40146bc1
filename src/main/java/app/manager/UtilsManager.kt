/*
 * Keeps the settings for the currently shown mesh and its gateway in a private SharedPreferences
 * file. Each field is loaded once at construction. Every setter, reset and time-zone update
 * rewrites all keys together through savePreferences, so stored values follow the in-memory
 * fields. Instances come only from getInstance, which builds one instance from the application
 * context on the first call and reuses it on later calls.
 */
package app.manager

import android.content.Context
import android.content.SharedPreferences
import app.util.StringUtils

class UtilsManager private constructor(context: Context) {
    private val prefs: SharedPreferences =
        context.getSharedPreferences("dalratraUtilsManager", Context.MODE_PRIVATE)

    /**
     * Reads an unset id as "", while meshId exposes the raw null. The setter persists immediately.
     */
    var shownMeshId: String
        get() = meshId ?: ""
        set(shownMeshId) {
            this.meshId = shownMeshId
            savePreferences()
        }

    /** The shown mesh id as stored, null when unset. */
    var meshId = prefs.getString(
        "shownMeshId", null
    )
        /**
         * Outside code changes the id through shownMeshId, which also saves it.
         */
        private set

    /**
     * Backs gatewayId and is stored under the "gatewayId" key.
     */
    private var mDeviceMac = prefs.getString(
        "gatewayId", null
    )

    /** Serial number of the shown mesh's gateway router. */
    var gatewayId: String?
        get() = mDeviceMac
        set(gatewayId) {
            mDeviceMac = gatewayId
            savePreferences()
        }
    private var mMeshCount = prefs.getInt(
        "meshCount", 0
    )
    var meshCount: Int
        get() = mMeshCount
        set(meshCount) {
            mMeshCount = meshCount
            savePreferences()
        }
    private var ssid = prefs.getString(
        "meshSsid", null
    )

    /**
     * A null SSID reads as "", so setting null stores null and later reads still return "".
     */
    var meshSsid: String?
        get() = if (ssid != null) ssid else ""
        set(meshSsid) {
            this.ssid = meshSsid
            savePreferences()
        }

    private var mGatewayMac = prefs.getString(
        "gatewayMac", null
    )
    var gatewayMac: String
        get() = mGatewayMac ?: ""
        set(gatewayMac) {
            mGatewayMac = gatewayMac
            savePreferences()
        }
    /**
     * Defaults to "router" when the key is absent, the same value that removeMesh and clearAll
     * restore.
     */
    private var mWorkMode = prefs.getString(
        "workMode", "router"
    )
    var workMode: String?
        get() = if (mWorkMode != null) mWorkMode else ""
        set(workMode) {
            mWorkMode = workMode
            savePreferences()
        }
    private var mHwVersion = prefs.getString(
        "gatewayVersion",
        null
    )
    var gatewayVersion: String?
        get() = mHwVersion
        set(gatewayVersion) {
            mHwVersion = gatewayVersion
            savePreferences()
        }

    /**
     * Resets every shown-mesh field except timeZone and counts one mesh fewer, so a meshCount of 2
     * becomes 1.
     */
    fun removeMesh() {
        meshId = null
        mDeviceMac = null
        mMeshCount = mMeshCount - 1
        ssid = null
        mGatewayMac = null
        mWorkMode = "router"
        mHwVersion = null
        savePreferences()
    }

    /**
     * Unlike removeMesh, this sets the count to 0 outright; timeZone is still kept.
     */
    fun clearAll() {
        meshId = null
        mDeviceMac = null
        mMeshCount = 0
        ssid = null
        mGatewayMac = null
        mWorkMode = "router"
        mHwVersion = null
        savePreferences()
    }

    private var mTimeZone = prefs.getString(
        "timeZone", null
    )
    val timeZone: String?
        get() = mTimeZone

    /**
     * Values that StringUtils.isEmpty reports as empty are ignored, leaving the stored zone
     * unchanged.
     */
    fun setTimeZone(timeZone: String?) {
        if (!StringUtils.isEmpty(timeZone)) {
            mTimeZone = timeZone
            savePreferences()
        }
    }

    private fun savePreferences() {
        // Passing null to putString removes the key, so a workMode set to null is read back as
        // "router" after a restart. apply updates memory at once and writes to disk
        // asynchronously.
        prefs.edit()
            .putString("shownMeshId", meshId)
            .putString("gatewayId", mDeviceMac)
            .putInt("meshCount", mMeshCount)
            .putString("meshSsid", ssid)
            .putString("timeZone", mTimeZone)
            .putString("gatewayMac", mGatewayMac)
            .putString("workMode", mWorkMode)
            .putString("gatewayVersion", mHwVersion)
            .apply()
    }

    companion object {
        private var instance: UtilsManager? = null
        fun getInstance(context: Context?): UtilsManager {
            if (instance == null) {
                // Stores the application context rather than the caller's. context!! throws only
                // on this first call, and later calls ignore the argument, even when it is null.
                instance = UtilsManager(context!!.applicationContext)
            }
            return instance!!
        }
    }
}
