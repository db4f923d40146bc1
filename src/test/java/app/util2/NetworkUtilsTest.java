/*
 * Exercises NetworkUtils' form checks: IPv4 validity by field type, private ranges, port bounds,
 * mask contiguity, network and broadcast addresses, address order, UTF-8 byte length, MAC
 * formatting and multicast detection.
 */
package app.util2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** The address, port, mask and length rules of the form checks. */
public class NetworkUtilsTest {

    @Test
    public void ipNumbersMustBeWithin0To255() {
        assertTrue(NetworkUtils.isValidIpAddress("192.168.1.1", "ip"));
        assertFalse(NetworkUtils.isValidIpAddress("192.168.1.256", "ip"));
        assertFalse(NetworkUtils.isValidIpAddress("192.168.-1.1", "ip"));
        assertFalse(NetworkUtils.isValidIpAddress("192.168.1", "ip"));
        assertFalse(NetworkUtils.isValidIpAddress("0.1.2.3", "dns"));
        assertTrue(NetworkUtils.isValidIpAddress("255.255.255.0", "mask"));
        assertTrue(NetworkUtils.isPrivateIp("172.16.0.9"));
        assertFalse(NetworkUtils.isPrivateIp("172.32.0.9"));
    }

    @Test
    public void portsRunFrom1To65535() {
        assertTrue(NetworkUtils.isValidPort("1"));
        assertTrue(NetworkUtils.isValidPort("65535"));
        assertFalse(NetworkUtils.isValidPort("0"));
        assertFalse(NetworkUtils.isValidPort("65536"));
        assertFalse(NetworkUtils.isValidPort("8o"));
    }

    @Test
    public void maskBitsMustBeContiguous() {
        assertTrue(NetworkUtils.isContiguousMask(new String[] {"255", "255", "254", "0"}));
        assertFalse(NetworkUtils.isContiguousMask(new String[] {"255", "0", "255", "0"}));
        // Under a /24 mask, .255 has an all-ones host part, which makes it the broadcast address;
        // .7 is a plain host.
        assertTrue(NetworkUtils.isNetworkOrBroadcastAddress("192.168.1.255", "255.255.255.0"));
        assertFalse(NetworkUtils.isNetworkOrBroadcastAddress("192.168.1.7", "255.255.255.0"));
        assertTrue(NetworkUtils.ipv4Difference("192.168.1.2", "192.168.1.10") < 0);
    }

    @Test
    public void byteLengthCountsUtf8() {
        assertFalse(NetworkUtils.isByteLengthExceeded("abcd", 4));
        // é takes two bytes in UTF-8, so these three characters make four bytes, which is over a
        // limit of 3.
        assertTrue(NetworkUtils.isByteLengthExceeded("ab\u00e9", 3));
        assertEquals("AA:BB:CC:DD:EE:0F", NetworkUtils.formatMacAddress("aa-bb-cc-dd-ee-0f"));
        // The first octet 01 has its lowest bit set, the group bit that marks a multicast MAC.
        assertTrue(NetworkUtils.isMulticastMac("01", "00", "5E", "00", "00", "01"));
    }
}
