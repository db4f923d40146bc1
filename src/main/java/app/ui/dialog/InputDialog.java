/*
 * Shows a modal text-input dialog with a title, one edit field, a close button and a confirm
 * button. The constructors only store settings and cut the initial text to the length the filters
 * allow. onCreate inflates the layout, binds the three views and applies every stored setting,
 * then focuses the field and opens the soft keyboard. The view fields stay null until onCreate has
 * run, so getContent and setConfirmEnabled throw if called before the dialog is first shown. On
 * detach the keyboard is hidden and the text watcher is removed.
 */
package app.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.realnett.wifi.R;

import app.util2.NetworkUtils;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class InputDialog extends Dialog {

    private String title;
    private String content;
    private String hint;
    private String confirmText;
    private TextWatcher textWatcher;
    private InputFilter[] filters;
    /**
     * Initial enabled state of the confirm button, applied once in onCreate; later changes go
     * through setConfirmEnabled.
     */
    private boolean confirmEnabled;
    private boolean cancelable;

    /**
     * Bound in onCreate; until then these are null and every use throws an uninitialized-property
     * exception.
     */
    private TextView titleView;
    private EditText contentEditText;
    private Button confirmButton;

    /**
     * Read at click time, so replacing it after onCreate changes what confirm does, provided it
     * was non-null when onCreate chose the click handler.
     */
    private View.OnClickListener confirmListener;

    /**
     * Returns the max of the first LengthFilter in filters, or Integer.MAX_VALUE when filters is
     * null or holds none; for filters {AllCaps, LengthFilter(10)} this gives 10.
     */
    private int getMaxLength() {
        if (filters != null) {
            for (InputFilter filter : filters) {
                if (filter instanceof InputFilter.LengthFilter) {
                    return ((InputFilter.LengthFilter) filter).getMax();
                }
            }
        }

        return Integer.MAX_VALUE;
    }

    /**
     * Cuts the stored initial text to getMaxLength() characters so the text set in onCreate
     * already fits the length filter; null text counts as length 0 and is left alone.
     */
    private void truncateContent() {

        int maxLength = getMaxLength();

        String content = this.content;
        int contentLength = content != null ? content.length() : 0;

        // Example: content "abcdefghijkl" (12 chars) with a max of 10 becomes "abcdefghij"; with
        // no length filter the limit is Integer.MAX_VALUE and nothing changes.
        if (contentLength > maxLength) {
            content = this.content;
            if (content != null) {
                content = content.substring(0, maxLength);
                Intrinsics.checkNotNullExpressionValue(content, "this as java.lang.String…ing(startIndex, endIndex)");
            } else {
                content = null;
            }

            this.content = content;
        }
    }

    public InputDialog(Context context,
                       String title,
                       String content,
                       String hint,
                       TextWatcher textWatcher,
                       InputFilter[] filters,
                       String confirmText,
                       boolean confirmEnabled,
                       boolean cancelable,
                       View.OnClickListener confirmListener)
    {
        super(context, R.style.DalratraDialogStyle);
        Intrinsics.checkNotNullParameter(context, "context");

        this.title = title;
        this.content = content;
        this.hint = hint;
        this.confirmText = confirmText;
        this.textWatcher = textWatcher;
        this.filters = filters;
        // Must run after filters is assigned, since the limit comes from it.
        this.truncateContent();
        this.confirmEnabled = confirmEnabled;
        this.confirmListener = confirmListener;
        this.cancelable = cancelable;
    }

    // Default-arguments constructor: each set bit in mask replaces the matching argument with its default.
    public InputDialog(Context context,
                       String title,
                       String content,
                       String hint,
                       TextWatcher textWatcher,
                       InputFilter[] filters,
                       String confirmText,
                       boolean confirmEnabled,
                       boolean cancelable,
                       View.OnClickListener confirmListener,
                       int mask,
                       DefaultConstructorMarker marker)
    {
        // Bit 1 would stand for context, which is never replaced; bits 2 to 0x200 map in order to
        // title through confirmListener. Example: mask 0x46 nulls title and content and takes
        // confirmText from a string resource, keeping every other argument as passed.
        this(context,
                (mask & 2) != 0 ? null : title,
                (mask & 4) != 0 ? null : content,
                (mask & 8) != 0 ? null : hint,
                (mask & 0x10) != 0 ? null : textWatcher,
                (mask & 0x20) != 0 ? null : filters,
                (mask & 0x40) != 0 ? context.getString(R.string.trans0024) : confirmText,
                (mask & 0x80) != 0 ? false : confirmEnabled,
                (mask & 0x100) != 0 ? false : cancelable,
                (mask & 0x200) != 0 ? null : confirmListener);
    }

    /**
     * Works only after onCreate; before that confirmButton is null and the call throws.
     */
    public void setConfirmEnabled(boolean enabled) {
        Button button = confirmButton;
        if (button == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mConfirmButton");
            button = null;
        }
        button.setEnabled(enabled);
    }

    /**
     * Close-button handler: dismisses without calling the confirm listener.
     */
    private static final void onCloseClick(InputDialog this$0, View v) {
        Intrinsics.checkNotNullParameter(this$0, "this$0");
        this$0.dismiss();
    }

    /**
     * Used as the confirm handler when no confirm listener was set at onCreate, so confirm then
     * just dismisses.
     */
    private static final void onCancelClick(InputDialog this$0, View v) {
        Intrinsics.checkNotNullParameter(this$0, "this$0");
        this$0.dismiss();
    }

    public void setConfirmListener(View.OnClickListener listener) { this.confirmListener = listener; }

    /**
     * Passes the EditText itself, not the clicked button, as the view, so the listener can read
     * the entered text; the dialog is not dismissed here, so the listener must do that if needed.
     */
    private static final void onConfirmListenerClick(InputDialog this$0, View v) {
        Intrinsics.checkNotNullParameter(this$0, "this$0");

        View.OnClickListener listener = this$0.confirmListener;
        if (listener != null) {
            EditText editText = this$0.contentEditText;
            if (editText == null) {
                Intrinsics.throwUninitializedPropertyAccessException("mContentEditText");
                editText = null;
            }
            listener.onClick((View) editText);
        }
    }

    /**
     * Takes effect only if called before onCreate, which adds the watcher to the field;
     * onDetachedFromWindow removes whichever watcher is stored at that time.
     */
    public void setTextWatcher(TextWatcher textWatcher) { this.textWatcher = textWatcher; }

    /**
     * Reads the live text of the field, so it reflects user edits and the filters; throws if
     * onCreate has not run.
     */
    public String getContent() {

        EditText editText = this.contentEditText;
        if (editText == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mContentEditText");
            editText = null;
        }
        return editText.getText().toString();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must provide text_title, btn_close, edit_text and btn_confirm; each lookup is
        // checked non-null and fails at once otherwise.
        setContentView(R.layout.dialog_dalratra_input);

        View findViewById = findViewById(R.id.text_title);
        Intrinsics.checkNotNullExpressionValue(findViewById, "findViewById(R.id.text_title)");
        TextView textView1 = (TextView) findViewById;
        titleView = textView1;
        if (textView1 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mTitleView");
            textView1 = null;
        }
        textView1.setText(title);

        findViewById(R.id.btn_close).setOnClickListener((v) -> InputDialog.onCloseClick(InputDialog.this, v));

        View findViewById2 = findViewById(R.id.edit_text);
        Intrinsics.checkNotNullExpressionValue(findViewById2, "findViewById(R.id.edit_text)");
        EditText content = (EditText) findViewById2;
        this.contentEditText = content;

        // Filters are set before setText, so the initial text also passes through them.
        InputFilter[] inputFilterArr = this.filters;
        if (inputFilterArr != null) {
            if (content == null) {
                Intrinsics.throwUninitializedPropertyAccessException("mContentEditText");
                content = null;
            }
            content.setFilters(inputFilterArr);
        }

        EditText editText = this.contentEditText;
        if (editText == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mContentEditText");
            editText = null;
        }
        editText.setHint(hint);

        String str1 = this.content;
        if (str1 != null) {
            EditText editText3 = this.contentEditText;
            if (editText3 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("mContentEditText");
                editText3 = null;
            }
            editText3.setText(str1);

            EditText editText4 = this.contentEditText;
            if (editText4 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("mContentEditText");
                editText4 = null;
            }
            // Puts the cursor after the initial text so typing appends to it.
            editText4.setSelection(str1.length());
        }

        // The watcher is added after the initial text is set, so setting that text does not fire
        // it.
        TextWatcher textWatcher = this.textWatcher;
        if (textWatcher != null) {

            EditText editText6 = this.contentEditText;
            if (editText6 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("mContentEditText");
                editText6 = null;
            }
            editText6.addTextChangedListener(textWatcher);
        }

        View findViewById3 = findViewById(R.id.btn_confirm);
        Intrinsics.checkNotNullExpressionValue(findViewById3, "findViewById(R.id.btn_confirm)");
        Button button2 = (Button) findViewById3;
        this.confirmButton = button2;
        if (button2 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mConfirmButton");
            button2 = null;
        }
        button2.setText(confirmText);

        Button button3 = this.confirmButton;
        if (button3 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mConfirmButton");
            button3 = null;
        }
        button3.setEnabled(confirmEnabled);

        // With no confirm listener the confirm button behaves like close; the choice is fixed
        // here, so on this path a listener set after onCreate has no effect.
        if (confirmListener == null) {
            Button button4 = confirmButton;
            if (button4 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("mConfirmButton");
                button4 = null;
            }
            button4.setOnClickListener((v) -> InputDialog.onCancelClick(InputDialog.this, v));
        } else {
            Button button5 = confirmButton;
            if (button5 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("mConfirmButton");
                button5 = null;
            }
            button5.setOnClickListener((v) -> InputDialog.onConfirmListenerClick(InputDialog.this, v));
        }

        // One flag drives both back-key cancel and cancel on touching outside the dialog.
        setCancelable(cancelable);
        setCanceledOnTouchOutside(cancelable);

        EditText editText8 = this.contentEditText;
        if (editText8 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mContentEditText");
            editText8 = null;
        }
        // Gives the field focus and opens the soft keyboard as soon as the dialog is created.
        editText8.setFocusable(true);

        EditText editText9 = this.contentEditText;
        if (editText9 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mContentEditText");
            editText9 = null;
        }
        editText9.requestFocusFromTouch();

        EditText editText10 = this.contentEditText;
        if (editText10 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mContentEditText");
            editText10 = null;
        }
        editText10.requestFocus();

        NetworkUtils utils = NetworkUtils.INSTANCE;
        EditText editText11 = this.contentEditText;
        if (editText11 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mContentEditText");
            editText11 = null;
        }
        utils.showSoftKeyboard(editText11);
    }

    /**
     * The window animation style is set on every show, after super.show() has made the dialog
     * visible.
     */
    @Override
    public void show() {
        super.show();
        Window window = getWindow();
        if (window != null) {
            window.setWindowAnimations(R.style.dialogWindowAnim);
        }
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        NetworkUtils utils = NetworkUtils.INSTANCE;
        Context applicationContext = getContext();
        Intrinsics.checkNotNullExpressionValue(applicationContext, "context");

        TextView textView = titleView;
        if (textView == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mTitleView");
            textView = null;
        }
        // Calls hideSoftKeyboard with the title view, pairing with the showSoftKeyboard call made
        // in onCreate.
        utils.hideSoftKeyboard(applicationContext, textView);

        // Undoes the addTextChangedListener made in onCreate, using the watcher stored at this
        // moment.
        TextWatcher textWatcher = this.textWatcher;
        if (textWatcher != null) {
            EditText editText = contentEditText;
            if (editText == null) {
                Intrinsics.throwUninitializedPropertyAccessException("mContentEditText");
                editText = null;
            }

            editText.removeTextChangedListener(textWatcher);
        }
    }
}
