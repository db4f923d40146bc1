/*
 * Checks the IpAddressValidator singleton at the 255 octet boundary and on IPv6 forms: compressed,
 * IPv4-mapped, a doubled :: and a host name.
 */
package app.util;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class IpAddressValidatorTest {
    private final IpAddressValidator validator = IpAddressValidator.getInstance();

    @Test
    public void refusesOctetAbove255() {
        assertTrue(validator.isValid("192.168.1.255"));
        assertFalse(validator.isValid("192.168.1.256"));
    }

    @Test
    public void acceptsIpv6AndRefusesMalformed() {
        assertTrue(validator.isValid("2001:db8::1"));
        assertTrue(validator.isValid("::ffff:192.168.1.1"));
        // IPv6 allows one :: per address, so a second one is refused.
        assertFalse(validator.isValid("2001:db8::1::2"));
        assertFalse(validator.isValid("router.local"));
    }
}
