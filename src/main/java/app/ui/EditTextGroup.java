package app.ui;

import android.widget.EditText;

public interface EditTextGroup {
    /**
     * Applies one operation to any number of fields passed as varargs.
     */
    void applyToAll(EditText... fields);
}
