package app.zenvador;

import network.NetworkView;

import impl.NetworkViewImpl;

import factory.BaseFactory;

/**
 * Sdk aware factory, only creates the new impl on android 7.0 (API 24) and above
 * or when the api level cannot be read
 */
public class SdkAwareFactory extends BaseFactory {

    /**
     * @param minApi lowest api level required
     * @return true if the api level is unknown or at least minApi
     */
    private final boolean supportsApi(int minApi) {
        return SdkVersion.sdkInt == null
               || SdkVersion.sdkInt >= minApi;
    }

    @Override
    public NetworkView createImpl() {
        // Below API 24, the base factory's implementation is used.
        return supportsApi(24) ? new NetworkViewImpl() : super.createImpl();
    }

    /**
     * helper that reads android.os.Build.VERSION.SDK_INT by reflection at runtime,
     * null when it cannot be read or is not positive
     */
    private static final class SdkVersion {
        public static final SdkVersion INSTANCE = new SdkVersion();
        public static final Integer sdkInt;

        static {
            Integer result = null;
            try {
                Class<?> clazz = Class.forName("android.os.Build$VERSION");
                // Read once, when SdkVersion is first used.
                Object value = clazz.getField("SDK_INT").get(null);
                result = value instanceof Integer ? (Integer) value : null;
            } catch (Throwable ignored) {
            }
            // Zero or negative levels count as unknown, so supportsApi returns true for them.
            if (result != null && result <= 0) {
                result = null;
            }
            sdkInt = result;
        }
    }
}
