/*
 * Lets the user enter a new login password and sends it to the server together with the old
 * password from the launching intent. onCreate binds the views and wires their listeners. The eye
 * icon toggles whether the characters are shown. A text watcher keeps the done button enabled only
 * while the field is non-empty, and the done button runs submitNewPassword. That method validates
 * the input locally, shows a loading popup and calls Server.userPasswordUpdate. On success it sets
 * RESULT_OK, shows a toast and finishes, while cleanup dismisses the popup. The eye image's
 * selected state is the only record of whether the password is currently visible.
 */
package com.dalratra.dalratra.activity;

import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import app.mesh.nodewait.BaseActivity;
import com.dalratra.dalratra.net.DefaultAuthVolleyListener;
import com.dalratra.dalratra.net.Server;
import com.realnett.wifi.R;

import app.util.StringUtils;

import java.util.LinkedHashMap;
import java.util.Map;

import kotlin.jvm.internal.Intrinsics;

import app.ui.FocusHighlightListener;
import app.ui.RegexInputWatcher;
import app.util2.NetworkUtils;

public final class SetNewLoginPasswordActivity extends BaseTitleActivity {
    public Map<Integer, View> viewCache = new LinkedHashMap();
    private TextView mDoneBtn;
    private ImageView mEyeImageView;
    private EditText mPasswordEditText;
    /**
     * Read from the "extraPassword" extra in onCreate; it stays null if the extra is absent and is
     * then sent as an empty string.
     */
    private String originalPassword;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dalratra_activity_set_new_login_password);
        View findViewById = findViewById(R.id.image_eye);
        Intrinsics.checkNotNullExpressionValue(findViewById, "findViewById(R.id.image_eye)");
        this.mEyeImageView = (ImageView) findViewById;
        View findViewById2 = findViewById(R.id.edit_text_password);
        Intrinsics.checkNotNullExpressionValue(findViewById2, "findViewById(R.id.edit_text_password)");
        this.mPasswordEditText = (EditText) findViewById2;
        View findViewById3 = findViewById(R.id.button_done);
        Intrinsics.checkNotNullExpressionValue(findViewById3, "findViewById(R.id.button_done)");
        this.mDoneBtn = (TextView) findViewById3;
        // The divider view is handed to a FocusHighlightListener, which becomes the password
        // field's focus listener.
        View line_password = findViewById(R.id.divider_password);
        // Each nested null check ends in Kotlin's UninitializedPropertyAccessException naming the
        // field. The normal path runs through the innermost branch and returns after setting the
        // typeface.
        EditText editText = this.mPasswordEditText;
        if (editText != null) {
            Intrinsics.checkNotNullExpressionValue(line_password, "line");
            editText.setOnFocusChangeListener(new FocusHighlightListener(line_password));
            ImageView imageView = this.mEyeImageView;
            if (imageView != null) {
                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override // android.view.View.OnClickListener
                    public final void onClick(View view) {
                        SetNewLoginPasswordActivity.onEyeClick(SetNewLoginPasswordActivity.this, view);
                    }
                });
                TextView textView = this.mDoneBtn;
                if (textView != null) {
                    textView.setOnClickListener(new View.OnClickListener() {
                        @Override // android.view.View.OnClickListener
                        public final void onClick(View view) {
                            SetNewLoginPasswordActivity.onDoneClick(SetNewLoginPasswordActivity.this, view);
                        }
                    });
                    EditText editText2 = this.mPasswordEditText;
                    if (editText2 != null) {
                        // Only onTextChanged acts: after every edit it recomputes whether the done
                        // button is enabled.
                        editText2.addTextChangedListener(new TextWatcher() {
                            @Override // android.text.TextWatcher
                            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                            }

                            @Override // android.text.TextWatcher
                            public void onTextChanged(CharSequence s, int start, int before, int count) {
                                SetNewLoginPasswordActivity.this.updateDoneButtonState();
                            }

                            @Override // android.text.TextWatcher
                            public void afterTextChanged(Editable editable) {
                            }
                        });
                        // The old password is captured once here; submitNewPassword reads this
                        // stored copy, not the intent.
                        if (getIntent() != null) {
                            this.originalPassword = getIntent().getStringExtra("extraPassword");
                        }
                        TextView textView2 = this.mDoneBtn;
                        if (textView2 != null) {
                            // The watcher above fires only on edits, so the button's starting
                            // state is set here explicitly.
                            textView2.setEnabled(false);
                            EditText editText3 = this.mPasswordEditText;
                            if (editText3 != null) {
                                // A second watcher is added to the same field; both watchers run
                                // on every edit.
                                editText3.addTextChangedListener(new RegexInputWatcher(editText3));
                                EditText editText4 = this.mPasswordEditText;
                                if (editText4 != null) {
                                    editText4.setTypeface(Typeface.DEFAULT);
                                    return;
                                } else {
                                    Intrinsics.throwUninitializedPropertyAccessException("mPasswordEditText");
                                    throw null;
                                }
                            } else {
                                Intrinsics.throwUninitializedPropertyAccessException("mPasswordEditText");
                                throw null;
                            }
                        } else {
                            Intrinsics.throwUninitializedPropertyAccessException("mDoneBtn");
                            throw null;
                        }
                    } else {
                        Intrinsics.throwUninitializedPropertyAccessException("mPasswordEditText");
                        throw null;
                    }
                } else {
                    Intrinsics.throwUninitializedPropertyAccessException("mDoneBtn");
                    throw null;
                }
            } else {
                Intrinsics.throwUninitializedPropertyAccessException("mEyeImageView");
                throw null;
            }
        } else {
            Intrinsics.throwUninitializedPropertyAccessException("mPasswordEditText");
            throw null;
        }
    }

    /**
     * Static bridge used by the eye icon's click listener; the clicked view is ignored.
     */
    private static final void onEyeClick(SetNewLoginPasswordActivity this$0, View view) {
        Intrinsics.checkNotNullParameter(this$0, "this$0");
        this$0.togglePasswordVisibility();
    }

    /**
     * Static bridge used by the done button's click listener; the clicked view is ignored.
     */
    private static final void onDoneClick(SetNewLoginPasswordActivity this$0, View it) {
        Intrinsics.checkNotNullParameter(this$0, "this$0");
        this$0.submitNewPassword();
    }

    /**
     * The button is enabled only while the field's text is non-empty, as judged by
     * StringUtils.isEmpty; content is checked later in submitNewPassword.
     */
    private final void updateDoneButtonState() {
        TextView textView = this.mDoneBtn;
        if (textView != null) {
            EditText editText = this.mPasswordEditText;
            if (editText != null) {
                textView.setEnabled(!StringUtils.isEmpty(editText.getText().toString()));
            } else {
                Intrinsics.throwUninitializedPropertyAccessException("mPasswordEditText");
                throw null;
            }
        } else {
            Intrinsics.throwUninitializedPropertyAccessException("mDoneBtn");
            throw null;
        }
    }

    /**
     * Flips the eye's selected state and the matching input type: selected means the characters
     * are shown. The input type is chosen in the branches and applied once after them.
     */
    private final void togglePasswordVisibility() {
        ImageView imageView = this.mEyeImageView;
        if (imageView != null) {
            EditText editText;
            int i;
            if (imageView.isSelected()) {
                ImageView imageView2 = this.mEyeImageView;
                if (imageView2 != null) {
                    imageView2.setSelected(false);
                    editText = this.mPasswordEditText;
                    if (editText != null) {
                        // 129 is TYPE_CLASS_TEXT (1) combined with TYPE_TEXT_VARIATION_PASSWORD
                        // (0x80), so the characters are masked again.
                        i = 129;
                    } else {
                        Intrinsics.throwUninitializedPropertyAccessException("mPasswordEditText");
                        throw null;
                    }
                } else {
                    Intrinsics.throwUninitializedPropertyAccessException("mEyeImageView");
                    throw null;
                }
            } else {
                ImageView imageView3 = this.mEyeImageView;
                if (imageView3 != null) {
                    imageView3.setSelected(true);
                    editText = this.mPasswordEditText;
                    if (editText != null) {
                        // 145 = TYPE_CLASS_TEXT (1) | TYPE_TEXT_VARIATION_VISIBLE_PASSWORD (0x90), so
                        // the characters are shown.
                        i = 145;
                    } else {
                        Intrinsics.throwUninitializedPropertyAccessException("mPasswordEditText");
                        throw null;
                    }
                } else {
                    Intrinsics.throwUninitializedPropertyAccessException("mEyeImageView");
                    throw null;
                }
            }
            // Setting the input type can move the cursor, so the selection is then put back at the
            // end of the text. Any exception from that step is printed and swallowed, and the
            // toggle stays applied.
            editText.setInputType(i);
            try {
                EditText editText3 = this.mPasswordEditText;
                if (editText3 != null) {
                    EditText editText4 = this.mPasswordEditText;
                    if (editText4 != null) {
                        editText3.setSelection(editText4.getText().toString().length());
                    } else {
                        Intrinsics.throwUninitializedPropertyAccessException("mPasswordEditText");
                        throw null;
                    }
                } else {
                    Intrinsics.throwUninitializedPropertyAccessException("mPasswordEditText");
                    throw null;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            Intrinsics.throwUninitializedPropertyAccessException("mEyeImageView");
            throw null;
        }
    }

    /**
     * Runs from the done button. It validates the text, returns after a toast if the text is
     * invalid, and otherwise sends the old and new passwords to the server with a loading popup
     * shown.
     */
    public final void submitNewPassword() {
        EditText editText = this.mPasswordEditText;
        if (editText != null) {
            // An empty error string means the password passed validation; any other string is the
            // message shown to the user.
            String passErr = NetworkUtils.INSTANCE.getPasswordError(this, editText.getText().toString(), false);
            if (!StringUtils.isEmpty(passErr)) {
                // This is Kotlin's default-argument bridge: mask 2 makes the int after the message
                // take its default value, so the 0 passed here is ignored.
                BaseActivity.showToast$default(this, passErr, 0, 2, null);
                return;
            }
            ImageView imageView = this.mEyeImageView;
            if (imageView != null) {
                // Shows the loading popup with the eye image as its view argument; the listener's
                // cleanup hides it again.
                BaseActivity.showLoadingPopup$default(this, imageView, false, 2, null);
                Server instance = Server.Companion.getInstance();
                String str = this.originalPassword;
                if (str == null) {
                    str = "";
                }
                EditText editText2 = this.mPasswordEditText;
                if (editText2 != null) {
                    // The new password is read from the field again at send time; it is the same
                    // text that was just validated.
                    instance.userPasswordUpdate(str, editText2.getText().toString(),
                            new DefaultAuthVolleyListener<String>(this, false, 2, null) {
                        @Override
                        public void onSuccess(String response) {
                            Intrinsics.checkNotNullParameter(response, "response");
                            // The result is set before finish so the caller receives RESULT_OK;
                            // the toast uses the string resource trans0040.
                            SetNewLoginPasswordActivity.this.setResult(RESULT_OK);
                            SetNewLoginPasswordActivity activity = SetNewLoginPasswordActivity.this;
                            String string = activity.getString(R.string.trans0040);
                            Intrinsics.checkNotNullExpressionValue(string, "getString(R.string.trans0040)");
                            BaseActivity.showToast$default(activity, string, 0, 2, null);
                            SetNewLoginPasswordActivity.this.finish();
                        }

                        @Override
                        public void cleanup() {
                            super.cleanup();
                            SetNewLoginPasswordActivity.this.dismissLoadingPopup();
                        }
                    });
                } else {
                    Intrinsics.throwUninitializedPropertyAccessException("mPasswordEditText");
                    throw null;
                }
            } else {
                Intrinsics.throwUninitializedPropertyAccessException("mEyeImageView");
                throw null;
            }
        } else {
            Intrinsics.throwUninitializedPropertyAccessException("mPasswordEditText");
            throw null;
        }
    }
}
