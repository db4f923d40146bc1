/*
 * Checks whether the device can give a location from either the GPS or the network provider, and
 * answers false when no context is given.
 */
package app.util2

import android.content.Context
import android.location.LocationManager

object LocationUtils {
    fun isLocationEnabled(context: Context?): Boolean {
        if (context == null) return false
        val locationManager = context.getSystemService(Context.LOCATION_SERVICE) as LocationManager
        val gpsEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)
        val networkEnabled = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)
        return gpsEnabled || networkEnabled
    }
}
