package app.ui;

public interface IndexListener {
    /**
     * The index arrives as a boxed Integer, so it may be null.
     */
    void onIndexSelected(Integer index);
}
