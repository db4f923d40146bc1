package com.dalratra.dalratra.activity;

import android.text.Editable;
import android.text.TextWatcher;

import app.ui.dialog.InputDialog;

/**
 * Enables the rename dialog's confirm button only while the field holds at least one character.
 * Whitespace counts as a character, which is why onConfirmClick trims again.
 */
public final class InputWatcher implements TextWatcher {
    final InputDialog dialog;

    InputWatcher(InputDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        dialog.setConfirmEnabled(s != null && s.length() > 0);
    }

    @Override
    public void afterTextChanged(Editable s) {

    }
}
