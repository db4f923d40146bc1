package app.ui;

import android.widget.EditText;

public interface OnInputCompleteListener {
    /**
     * The user pressed Done on the keyboard in the given field.
     */
    void onInputComplete(EditText... fields);
}
