/*
 * Immutable holder for one speed test result: a download speed, an upload speed and a time value,
 * all longs fixed by the constructor and read back through getters.
 */
package com.dalratra.dalratra.model;

public final class SpeedTestRecord {
    private final long downloadSpeed;
    private final long time;
    private final long uploadSpeed;

    /**
     * Arguments come in the order download, upload, time, which differs from the field declaration
     * order.
     */
    public SpeedTestRecord(long downloadSpeed, long uploadSpeed, long time) {
        this.downloadSpeed = downloadSpeed;
        this.uploadSpeed = uploadSpeed;
        this.time = time;
    }

    public final long getDownloadSpeed() {
        return this.downloadSpeed;
    }

    public final long getTime() {
        return this.time;
    }

    public final long getUploadSpeed() {
        return this.uploadSpeed;
    }
}
