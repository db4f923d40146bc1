package com.dalratra.dalratra.net;

/**
 * Told when the router's API version differs from the client's.
 */
public interface CompatibilityVolleyListener<T> {
    /** The router is newer than this app: the app should be updated. */
    void onApplicationLatestVersionRequest();

    /** The router is older than this app: the firmware should be updated. */
    void onFirmwareLatestVersionRequest();
}
