package app.ui;

public interface ItemCheckListener {
    /**
     * The position arrives as a boxed Integer, so it may be null.
     */
    void onItemChecked(Integer position, boolean isChecked);
}
