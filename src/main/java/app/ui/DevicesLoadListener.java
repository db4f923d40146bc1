package app.ui;

public interface DevicesLoadListener {
    /**
     * The device list has loaded (result 0); the flag is the one the load was started with. The
     * result arrives as a boxed Integer, so it may be null.
     */
    void onDevicesLoaded(Integer result, boolean isChecked);
}
