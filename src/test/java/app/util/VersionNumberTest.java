/*
 * Checks VersionNumber ordering: parts compare as numbers, missing trailing parts count as zero,
 * and null or an empty string acts as version zero.
 */
package app.util;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class VersionNumberTest {
    @Test
    public void comparesPartsAsNumbers() {
        // As numbers, 10 exceeds 9 in the second part; compared as text, 1.10.0 would sort below
        // 1.9.2.
        assertTrue(new VersionNumber("1.10.0").isNewerThan(new VersionNumber("1.9.2")));
        assertFalse(new VersionNumber("1.9.2").isNewerThan(new VersionNumber("1.10.0")));
    }

    @Test
    public void equalVersionIsAtLeastButNotNewer() {
        assertTrue(new VersionNumber("2.0").isAtLeast(new VersionNumber("2.0.0")));
        assertFalse(new VersionNumber("2.0").isNewerThan(new VersionNumber("2.0.0")));
    }

    @Test
    public void nullIsVersionZero() {
        assertTrue(new VersionNumber("0.0.1").isNewerThan(new VersionNumber(null)));
        assertTrue(new VersionNumber(null).isAtLeast(new VersionNumber("")));
    }
}
