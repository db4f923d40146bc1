package app.ui;

/**
 * Records session start and end per device. Times arrive as strings.
 */
public interface ReportSink {
    void recordStart(String deviceId, String startTime, String deviceName);

    void recordEnd(String deviceId, String endTime, String deviceName);
}
