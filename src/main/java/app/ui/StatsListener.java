package app.ui;

/**
 * Analytics sink. Every value is passed as a string.
 */
public interface StatsListener {
    void recordEvent(String category, String action, String label, String value, String extraString);

    void recordAttribute(String key, String value);

    void recordDetail(String responseStatus, String method, String path, String extraString);

    void recordError(String message);
}
