package app.util;

/**
 * A dotted version such as "1.10.0", compared part by part as numbers. Non-digits in a part are
 * ignored (so "v1.2" is 1.2), a missing part counts as 0, and null or blank is version 0.
 */
public final class VersionNumber {
    private final long[] parts;

    public VersionNumber(String version) {
        String[] texts = version == null || version.trim().isEmpty() ? new String[0] : version.trim().split("\\.");
        parts = new long[texts.length];
        for (int i = 0; i < texts.length; i++) {
            String digits = texts[i].replaceAll("\\D", "");
            parts[i] = digits.isEmpty() ? 0 : Long.parseLong(digits);
        }
    }

    /** True when this version is strictly greater than the other. */
    public boolean isNewerThan(VersionNumber other) {
        return compareTo(other) > 0;
    }

    /** True when this version is greater than or equal to the other. */
    public boolean isAtLeast(VersionNumber other) {
        return compareTo(other) >= 0;
    }

    private int compareTo(VersionNumber other) {
        for (int i = 0; i < Math.max(parts.length, other.parts.length); i++) {
            long a = i < parts.length ? parts[i] : 0;
            long b = i < other.parts.length ? other.parts[i] : 0;
            if (a != b) {
                return Long.compare(a, b);
            }
        }
        return 0;
    }
}
