/*
 * Builds, in code, a horizontal row of a single-line text field and a clear button, and forwards
 * the field's text changes and its Done key to listeners set from outside. The hint comes from the
 * layout's android:hint attribute. The field is package-visible, and MobileInputLayout changes its
 * input type and adds a view in front of it. The constructor sets neither the email keyboard nor
 * the Done action; initInput must be called for those.
 */
package com.dalratra.dalratra.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.Patterns;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.ui.OnInputCompleteListener;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * An email field with a clear button. MobileInputLayout builds on it.
 */
public class EmailInputLayout extends LinearLayout {
    final EditText editText;
    private Function1<? super Editable, Unit> onTextChanged;
    private OnInputCompleteListener onInputComplete;

    public EmailInputLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        editText = new EditText(context);
        editText.setSingleLine(true);
        // Reads the standard hint attribute from the XML attributes so a hint set in a layout
        // reaches the inner field; the array is recycled right after, as TypedArray requires.
        TypedArray attributes = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.hint});
        editText.setHint(attributes.getText(0));
        attributes.recycle();
        // Width 0 with weight 1 lets the field take all the width the clear button leaves.
        addView(editText, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        TextView clearView = new TextView(context);
        clearView.setText("\u00d7");
        clearView.setOnClickListener(v -> clear());
        addView(clearView);
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Fires after every change, including the empty text set by clear() and text set
                // through setText.
                if (onTextChanged != null) onTextChanged.invoke(s);
            }
        });
        editText.setOnEditorActionListener((v, actionId, event) -> {
            // Other actions, or Done with no listener set, return false so the editor handles them
            // as usual.
            if (actionId != EditorInfo.IME_ACTION_DONE || onInputComplete == null) return false;
            onInputComplete.onInputComplete(editText);
            return true;
        });
    }

    /** Sets the field up for typing an email: email keyboard, Done action. */
    public void initInput() {
        editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
        editText.setImeOptions(EditorInfo.IME_ACTION_DONE);
    }

    public String getText() {
        return editText.getText().toString();
    }

    public void setText(String text) {
        editText.setText(text);
    }

    public void clear() {
        editText.setText("");
    }

    public void setHint(String hint) {
        editText.setHint(hint);
    }

    /** True when the text is an email address. */
    public boolean isValid() {
        // Matches Android's email pattern against the whole text; an empty field is not valid.
        return Patterns.EMAIL_ADDRESS.matcher(getText()).matches();
    }

    /** Called with the text after each change. */
    public void setOnTextChanged(Function1<? super Editable, Unit> listener) {
        this.onTextChanged = listener;
    }

    /** Called with the field when the keyboard's Done is pressed. */
    public void setOnInputCompleteListener(OnInputCompleteListener listener) {
        this.onInputComplete = listener;
    }

    /** Hides the keyboard. */
    public void hideInput() {
        keyboard().hideSoftInputFromWindow(editText.getWindowToken(), 0);
    }

    /** Focuses the field and shows the keyboard. */
    public void focusInput() {
        editText.requestFocus();
        keyboard().showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
    }

    /**
     * Looks the input method service up from the view's context on each call.
     */
    private InputMethodManager keyboard() {
        return (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
    }
}
