package com.dalratra.dalratra.net;

/**
 * A listener told when the server answers 401 or 403.
 */
public interface AuthVolleyListener<T> extends VolleyListener<T> {
    /**
     * The session is no longer valid; onAccountServer tells whether the cloud answered. Returning
     * true clears the session (cloud) or logs out (router).
     */
    boolean onInvalidSession(boolean onAccountServer);
}
