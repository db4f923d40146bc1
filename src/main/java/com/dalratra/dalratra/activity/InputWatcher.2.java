package com.dalratra.dalratra.activity;

import android.text.Editable;
import android.text.TextWatcher;

import app.ui.dialog.InputDialog;

import kotlin.jvm.internal.Intrinsics;

/**
 * Enables confirm only while the field holds at least one character. Whitespace counts as a
 * character, which is why onConfirmClick trims again.
 */
public final class InputWatcher implements TextWatcher {

    final InputDialog dialog;

    InputWatcher(InputDialog inputdialog) {
        dialog = inputdialog;
    }

    @Override
    public void afterTextChanged(Editable editable) {
        Intrinsics.checkNotNullParameter(editable, "s");
    }

    @Override
    public void beforeTextChanged(CharSequence sequence, int i, int j, int k) {
        Intrinsics.checkNotNullParameter(sequence, "s");
    }

    @Override
    public void onTextChanged(CharSequence sequence, int i, int j, int k) {
        InputDialog dialog = this.dialog;
        boolean flag;
        if (sequence != null && sequence.length() > 0) flag = true;
        else flag = false;
        dialog.setConfirmEnabled(flag);
    }
}
