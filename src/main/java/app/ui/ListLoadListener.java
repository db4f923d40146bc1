package app.ui;

public interface ListLoadListener {
    /**
     * A list load has ended: 0 when it succeeded, otherwise -1 or the error code. The code
     * arrives as a boxed Integer, so it may be null.
     */
    void onListLoaded(Integer resultCode);
}
