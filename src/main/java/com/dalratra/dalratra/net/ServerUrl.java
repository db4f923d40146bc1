package com.dalratra.dalratra.net;

/**
 * Versions the client side of the API.
 */
public final class ServerUrl {
    /**
     * The router API version this client speaks, compared with the router's
     * X-Dalratra-API-Version header: higher asks for an app update, lower for a firmware update.
     */
    public static final String DALRATRA_CLIENT_API_VERSION = "1";

    private ServerUrl() {
    }
}
