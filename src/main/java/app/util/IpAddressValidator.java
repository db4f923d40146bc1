package app.util;

import java.util.regex.Pattern;

/**
 * Checks that a text is an IPv4 address (four decimal parts 0-255) or an IPv6 address literal,
 * without any name lookup.
 */
public final class IpAddressValidator {
    private static final IpAddressValidator INSTANCE = new IpAddressValidator();
    private static final Pattern IPV4 = Pattern.compile("((25[0-5]|2[0-4]\\d|1\\d\\d|[1-9]?\\d)\\.){3}(25[0-5]|2[0-4]\\d|1\\d\\d|[1-9]?\\d)");
    private static final Pattern HEX_GROUP = Pattern.compile("[0-9a-fA-F]{1,4}");

    private IpAddressValidator() {
    }

    public static IpAddressValidator getInstance() {
        return INSTANCE;
    }

    /** True for an IPv4 or IPv6 address; null, blank and host names are refused. */
    public boolean isValid(String address) {
        return address != null && (IPV4.matcher(address).matches() || isValidIpv6(address));
    }

    /**
     * Eight hex groups, or fewer with one "::"; the last 32 bits may be written as IPv4.
     */
    private boolean isValidIpv6(String address) {
        int doubleColon = address.indexOf("::");
        if (doubleColon != address.lastIndexOf("::")) {
            return false;
        }
        String[] groups = address.replace("::", ":x:").split(":", -1);
        int count = 0;
        for (int i = 0; i < groups.length; i++) {
            String group = groups[i];
            boolean nextToGap = i == 0 ? groups.length > 1 && groups[1].equals("x") : groups[i - 1].equals("x");
            if (group.equals("x") || (group.isEmpty() && nextToGap && (i == 0 || i == groups.length - 1))) {
                continue;
            }
            if (i == groups.length - 1 && IPV4.matcher(group).matches()) {
                count += 2;
            } else if (HEX_GROUP.matcher(group).matches()) {
                count++;
            } else {
                return false;
            }
        }
        return doubleColon >= 0 ? count < 8 : count == 8;
    }
}
