/*
 * Pins StringUtils' null rules: isEmpty is true for null or zero length but not for a space,
 * isBlank is also true for whitespace-only text, and equals takes a flag that turns on
 * case-insensitive comparison.
 */
package app.util;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** The empty and blank rules callers rely on. */
public class StringUtilsTest {

    @Test
    public void nullAndEmptyAreEmpty() {
        assertTrue(StringUtils.isEmpty(null));
        assertTrue(StringUtils.isEmpty(""));
        assertFalse(StringUtils.isEmpty(" "));
        assertTrue(StringUtils.isNotEmpty("a"));
    }

    @Test
    public void whitespaceIsBlank() {
        assertTrue(StringUtils.isBlank(null));
        assertTrue(StringUtils.isBlank(" \t\n"));
        assertFalse(StringUtils.isBlank(" a "));
    }

    @Test
    public void equalsIsNullSafe() {
        // true as the third argument ignores case; null never equals text, and two nulls are
        // equal.
        assertTrue(StringUtils.equals("Bee", "bee", true));
        assertFalse(StringUtils.equals("Bee", "bee", false));
        assertFalse(StringUtils.equals("Bee", null, true));
        assertTrue(StringUtils.equals(null, null, false));
    }
}
