/*
 * Turns JSON into models through GsonUtils and back, and carries a parsed RouterConfig through a
 * Parcel. It checks that the JSON keys, which often differ from the getter names (static,
 * dhcp_server, ip_start), map onto the right fields and survive both trips.
 */
package com.dalratra.dalratra.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Parcel;

import com.dalratra.dalratra.model.response.DMZ;
import com.dalratra.dalratra.model.response.Firmware;
import com.dalratra.dalratra.model.response.RouterConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/** Models keep their JSON field names through Gson, both ways, and their fields through a parcel. */
@RunWith(RobolectricTestRunner.class)
public class GsonUtilsTest {

    @Test
    public void modelRoundTripsWithItsJsonFieldNames() {
        DMZ dmz = GsonUtils.INSTANCE.gson().fromJson("{\"ip\":\"10.10.0.9\",\"enabled\":true}", DMZ.class);
        assertEquals("10.10.0.9", dmz.getIp());
        assertTrue(dmz.isEnabled());
        // Comparing the exact string shows the same key names and the same order come back out.
        assertEquals("{\"ip\":\"10.10.0.9\",\"enabled\":true}", GsonUtils.INSTANCE.toJson(dmz));
        // getTYPE_FIRMWARE_LIST supplies the generic list type, which a plain class literal cannot
        // carry.
        List<Firmware> firmwares = GsonUtils.INSTANCE.fromJson("[{\"sn\":\"R6001\",\"name\":\"Hall\"}]",
                GsonUtils.INSTANCE.getTYPE_FIRMWARE_LIST());
        assertEquals("Hall", firmwares.get(0).getName());
    }

    @Test
    public void wanAndLanSettingsKeepTheirFieldsThroughAParcel() {
        // Nested objects, string arrays and an empty netinfo object cover each part of the WAN and
        // LAN config that is written to the parcel.
        RouterConfig config = GsonUtils.gson().fromJson("{\"wan\":{\"type\":\"pppoe\",\"static\":{\"netinfo\":{\"ip\":\"10.0.0.2\"}},"
                + "\"pppoe\":{\"account\":\"home\",\"password\":\"pw\",\"dns\":[\"1.1.1.1\"]},\"dhcp\":{\"dns\":[\"8.8.8.8\"]}},"
                + "\"lan\":{\"type\":\"dhcp_server\",\"dns\":[\"9.9.9.9\"],\"dhcp_server\":{\"ip_start\":\"10.10.0.100\",\"ip_end\":\"10.10.0.200\",\"netinfo\":{}},"
                + "\"dhcp_disabled\":{\"netinfo\":{\"ip\":\"10.10.0.2\"}},\"netinfo\":{\"ip\":\"10.10.0.1\"}}}", RouterConfig.class);
        Parcel parcel = Parcel.obtain();
        parcel.writeParcelable(config, 0);
        // The read must start at the beginning, because writing has left the position at the end.
        parcel.setDataPosition(0);
        RouterConfig copy = parcel.readParcelable(RouterConfig.class.getClassLoader());
        // The parcel is recycled only after the copy has been read out of it.
        parcel.recycle();

        assertEquals("pppoe", copy.getWan().getMType());
        assertEquals("10.0.0.2", copy.getWan().getStaticConfig().getNetInfoResponse().getIp());
        assertEquals("1.1.1.1", copy.getWan().getPppoe().getDns()[0]);
        assertEquals("8.8.8.8", copy.getWan().getDhcp().getDns()[0]);
        assertEquals("dhcp_server", copy.getLan().getType());
        assertEquals("9.9.9.9", copy.getLan().getDns()[0]);
        assertEquals("10.10.0.100", copy.getLan().getDhcpServer().getIpStart());
        // dhcp_disabled is checked through its JSON form rather than a getter, by looking for its
        // IP.
        assertTrue(GsonUtils.INSTANCE.toJson(copy.getLan().getDhcpDisabled()).contains("10.10.0.2"));
        assertEquals("10.10.0.1", copy.getLan().getNetInfoResponse().getIp());
    }
}
