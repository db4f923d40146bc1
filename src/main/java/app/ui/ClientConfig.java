package app.ui;

/**
 * Exposes the app key, app secret and server URL as plain strings.
 */
public interface ClientConfig {
    String getAppKey();

    String getAppSecret();

    String getServerUrl();
}
