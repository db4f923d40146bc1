/*
 * Lets the user confirm the current login password before choosing a new one. onCreate finds the
 * eye icon, the password field and the done button, and wires the done button to verifyPassword.
 * verifyPassword shows a loading popup and sends the typed text to Server.userPasswordCheck. On
 * success, openSetNewPassword starts SetNewLoginPasswordActivity with that text and request code
 * 10, and onActivityResult closes this screen once that screen returns RESULT_OK. The three view
 * fields are shared state: onCreate assigns them, and the toggle, verify and text-watcher code
 * read them, so that code relies on onCreate having run first.
 */
package com.dalratra.dalratra.activity;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import app.mesh.nodewait.BaseActivity;
import app.ui.FocusHighlightListener;
import app.ui.RegexInputWatcher;

import com.dalratra.dalratra.net.DefaultAuthVolleyListener;
import com.dalratra.dalratra.net.Server;
import com.realnett.wifi.R;

import app.util.StringUtils;

import java.util.LinkedHashMap;
import java.util.Map;

import kotlin.jvm.internal.Intrinsics;

/**
 * Each null check on a view field throws through Intrinsics while the field is still unset, so the
 * null assignment written after the throw call is never reached.
 */
public final class VerifyCurrentLoginPasswordActivity extends BaseTitleActivity {
    public Map<Integer, View> viewCache;
    private ImageView eyeImageView;
    private TextView doneButton;
    private EditText passwordEditText;

    public VerifyCurrentLoginPasswordActivity() {
        this.viewCache = new LinkedHashMap();
    }

    /**
     * The eye icon's selected state serves as the flag, with selected meaning the text is shown.
     * Each call flips that state and the input type together, then restores the typeface and the
     * cursor position.
     */
    private final void togglePasswordVisibility() {
        ImageView mEyeImageView = this.eyeImageView;
        EditText mPasswordEdit;
        if (mEyeImageView == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mEyeImageView");
            mEyeImageView = null;
        }
        if (mEyeImageView.isSelected()) {
            ImageView mEyeImage = this.eyeImageView;
            if (mEyeImage == null) {
                Intrinsics.throwUninitializedPropertyAccessException("mEyeImageView");
                mEyeImage = null;
            }
            mEyeImage.setSelected(false);
            EditText mPWEdit1 = this.passwordEditText;
            if (mPWEdit1 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("mPasswordEditText");
                mPWEdit1 = null;
            }
            // 129: hidden text password
            mPWEdit1.setInputType(129);
            mPasswordEdit = this.passwordEditText;
            if (mPasswordEdit == null) {
                Intrinsics.throwUninitializedPropertyAccessException("mPasswordEditText");
                mPasswordEdit = null;
            }
        } else {
            ImageView mEyeImage2 = this.eyeImageView;
            if (mEyeImage2 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("mEyeImageView");
                mEyeImage2 = null;
            }
            mEyeImage2.setSelected(true);
            EditText mPWEdit2 = this.passwordEditText;
            if (mPWEdit2 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("mPasswordEditText");
                mPWEdit2 = null;
            }
            // 145: visible password (text class | visible-password variation)
            mPWEdit2.setInputType(145);
            mPasswordEdit = this.passwordEditText;
            if (mPasswordEdit == null) {
                Intrinsics.throwUninitializedPropertyAccessException("mPasswordEditText");
                mPasswordEdit = null;
            }
        }
        // Switching to a password input type can make Android use a monospace face. The default
        // typeface is therefore set again after either branch so the font looks the same whether
        // the text is hidden or shown.
        mPasswordEdit.setTypeface(Typeface.DEFAULT);

        try {
            EditText mEdit1 = this.passwordEditText;
            if (mEdit1 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("mPasswordEditText");
                mEdit1 = null;
            }

            EditText mEdit2 = this.passwordEditText;
            if (mEdit2 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("mPasswordEditText");
                mPasswordEdit = null;
            } else {
                mPasswordEdit = mEdit2;
            }

            // Changing the input type can move the cursor, so the selection is put after the last
            // character; for "abc1" it becomes 4. Any exception here is only printed, and the new
            // visibility stays in place.
            mEdit1.setSelection(mPasswordEdit.getText().toString().length());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Target of the eye icon's click lambda; the view argument is not used.
     */
    private static final void onEyeClicked(VerifyCurrentLoginPasswordActivity this$0, View v) {
        this$0.togglePasswordVisibility();
    }

    /**
     * Target of the done button's click lambda; it starts the server check for whatever the field
     * holds.
     */
    private static final void onDoneClicked(VerifyCurrentLoginPasswordActivity this$0, View v) {
        this$0.verifyPassword();
    }

    /**
     * Only reached from the success callback in verifyPassword. It hands the typed text to the
     * next screen under the key extraPassword.
     */
    private final void openSetNewPassword() {
        Intent intent = new Intent(this, SetNewLoginPasswordActivity.class);
        EditText mEdit = this.passwordEditText;
        if (mEdit == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mPasswordEditText");
            mEdit = null;
        }

        intent.putExtra("extraPassword", mEdit.getText().toString());
        // Request code 10 is the value onActivityResult checks before it closes this screen.
        this.startActivityForResult(intent, 10);
    }

    /**
     * The done button reaches this through onDoneClicked, and the button is enabled only while the
     * field holds text. Even so, the field is read again here rather than passed in.
     */
    public final void verifyPassword() {
        ImageView mEyeImage = this.eyeImageView;
        EditText mEdit = null;
        if (mEyeImage == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mEyeImageView");
            mEyeImage = null;
        }

        // The loading popup is anchored on the eye view and shown before the request goes out. It
        // is dismissed in the listener's cleanup, not in onSuccess.
        BaseActivity.showLoadingPopup$default(this, mEyeImage, false, 2, null);
        Server server = Server.Companion.getInstance();
        EditText mPasswordEdit = this.passwordEditText;
        if (mPasswordEdit == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mPasswordEditText");
        } else {
            mEdit = mPasswordEdit;
        }
        // The field text is sent exactly as typed. A success response opens the next screen, and
        // cleanup runs the base listener's cleanup before closing the popup.
        server.userPasswordCheck(mEdit.getText().toString(), new DefaultAuthVolleyListener<String>(this, false, 2, null) {
            @Override
            public void onSuccess(String response) {
                VerifyCurrentLoginPasswordActivity.this.openSetNewPassword();
            }

            @Override
            public void cleanup() {
                super.cleanup();
                VerifyCurrentLoginPasswordActivity.this.dismissLoadingPopup();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful result from the request 10 screen closes this one.
        // Backing out of it leaves the user here to try again.
        if (RESULT_OK == resultCode && requestCode == 10) {
            this.finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.dalratra_acitivity_verify_current_login_password);
        View eyeView = this.findViewById(R.id.image_eye);
        Intrinsics.checkNotNullExpressionValue(eyeView, "findViewById(R.id.image_eye)");
        this.eyeImageView = (ImageView) eyeView;
        // The field is found and cast here. Every later step in this method that touches the field
        // depends on this assignment.
        View passwordView = this.findViewById(R.id.edit_text_password);
        Intrinsics.checkNotNullExpressionValue(passwordView, "findViewById(R.id.edit_text_password)");
        this.passwordEditText = (EditText) passwordView;
        View doneView = this.findViewById(R.id.button_done);
        Intrinsics.checkNotNullExpressionValue(doneView, "findViewById(R.id.button_done)");
        this.doneButton = (TextView) doneView;
        View line = this.findViewById(R.id.divider_password);
        EditText mPasswordEdit = this.passwordEditText;
        EditText mEdit = null;
        if (mPasswordEdit == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mPasswordEditText");
            mPasswordEdit = null;
        }

        Intrinsics.checkNotNullExpressionValue(line, "line");
        // The divider under the password field is handed to the focus listener so that focus
        // changes on the field can act on that divider.
        mPasswordEdit.setOnFocusChangeListener(new FocusHighlightListener(line));
        ImageView mEyeImage = this.eyeImageView;
        if (mEyeImage == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mEyeImageView");
            mEyeImage = null;
        }

        mEyeImage.setOnClickListener(v -> onEyeClicked(this, v));
        TextView mDoneButton = this.doneButton;
        if (mDoneButton == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mDoneBtn");
            mDoneButton = null;
        }

        mDoneButton.setOnClickListener(v -> onDoneClicked(this, v));
        EditText mWatchedEdit = this.passwordEditText;
        if (mWatchedEdit == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mPasswordEditText");
            mWatchedEdit = null;
        }

        // Keeps the done button's enabled state in step with the field. Each text change enables
        // the button when the text is non-empty and disables it otherwise, so deleting the last
        // character disables it.
        mWatchedEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                TextView mDoneButton = VerifyCurrentLoginPasswordActivity.this.doneButton;
                EditText mEdit = null;
                if (mDoneButton == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("mDoneBtn");
                    mDoneButton = null;
                }

                EditText mPasswordEdit = VerifyCurrentLoginPasswordActivity.this.passwordEditText;
                if (mPasswordEdit == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("mPasswordEditText");
                } else {
                    mEdit = mPasswordEdit;
                }

                mDoneButton.setEnabled(!StringUtils.isEmpty(mEdit.getText().toString()));
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        mDoneButton = this.doneButton;
        if (mDoneButton == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mDoneBtn");
            mDoneButton = null;
        }

        // The watcher above fires only when the text changes, so the button's starting state has
        // to be set here, as disabled.
        mDoneButton.setEnabled(false);
        EditText mEdit1 = this.passwordEditText;
        if (mEdit1 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mPasswordEditText");
            mEdit1 = null;
        }

        EditText mEdit2 = this.passwordEditText;
        if (mEdit2 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mPasswordEditText");
            mEdit2 = null;
        }

        // A second watcher on the same field, built with the field itself. It runs alongside the
        // enable watcher on every change.
        mEdit1.addTextChangedListener(new RegexInputWatcher(mEdit2));
        EditText mEdit3 = this.passwordEditText;
        if (mEdit3 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mPasswordEditText");
        } else {
            mEdit = mEdit3;
        }

        // Sets the default typeface at start, the same face togglePasswordVisibility restores
        // after each input type change.
        mEdit.setTypeface(Typeface.DEFAULT);
    }
}
