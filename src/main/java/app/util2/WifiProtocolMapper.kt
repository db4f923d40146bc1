package app.util2

import com.dalratra.dalratra.DalratraApplication
import com.realnett.wifi.R

/**
 * Maps the router's Wi-Fi encryption codes and port-forward protocol codes to the names shown on
 * screen, and back. The name of "open" is R.string.trans0554, which callers compare with.
 */
object WifiProtocolMapper {
    private fun names(): Map<String, CharSequence> = mapOf(
        "wpa2wpa3" to "WPA2/WPA3", "wpawpa2" to "WPA/WPA2", "wpa" to "WPA", "wpa2" to "WPA2", "wpa3" to "WPA3",
        "open" to DalratraApplication.instance!!.getText(R.string.trans0554),
        "TCP&UDP" to "TCP&UDP", "TCP" to "TCP", "UDP" to "UDP"
    )

    /** The shown name of a code (case ignored), or null for an unknown one. */
    fun toDisplayName(code: String?): CharSequence? =
        names().entries.firstOrNull { it.key.equals(code, true) }?.value

    /** The code of a shown name, or null for an unknown one; the inverse of toDisplayName. */
    fun toProtocolCode(name: String?): String? =
        names().entries.firstOrNull { it.value.toString() == name }?.key
}
