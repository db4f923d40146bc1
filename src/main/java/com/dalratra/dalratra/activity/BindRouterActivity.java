/*
 * Binds a router to the account with its admin password, then logs into the router and switches to
 * the home screen. The router arrives as an intent extra: showRouterInfo labels it by the last
 * four characters of its serial and disables the bind button, and a text watcher re-enables the
 * button once the field is not empty. submitBind posts the router JSON and the password through
 * meshGatewayBind. On success it starts requestRouterLogin and stores the AES-encrypted password
 * under the router's serial. The login listener's cleanup clears cached state and opens home,
 * which finishes this screen.
 */
package com.dalratra.dalratra.activity;

import android.view.View;

import app.manager.UtilsManager;
import app.ui.FocusHighlightListener;
import app.ui.RegexInputWatcher;
import app.util2.AesCipher;
import app.util2.NetworkUtils;
import app.util2.PreferenceStore;

import com.android.volley.Request;
import com.dalratra.dalratra.model.GsonUtils;
import com.dalratra.dalratra.model.response.Router;
import com.dalratra.dalratra.net.RouterGsonObjectRequest;
import com.realnett.wifi.R;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Objects;

import app.util.StringUtils;

import org.json.JSONException;
import org.json.JSONObject;

public final class BindRouterActivity extends BaseTitleActivity{

    private android.widget.EditText passwordEdit;
    private android.widget.ImageView passwordToggle;
    private android.widget.TextView connectLabel;
    private android.widget.TextView bindButton;

    /**
     * Holds the bind request. requestRouterLogin's success handler checks it, and the login
     * cleanup and onPause reset it.
     */
    private Request<?> loginRequest;
    /**
     * Holds the router-login request, so a successful login can attach the session to it.
     */
    private RouterGsonObjectRequest<?> sessionRequest;
    private Router router;

     public Map<Integer, View> viewCache7 = new LinkedHashMap<>();


      /**
       * Static bridges called by the click lambdas registered in onCreate.
       */
      private static final void onPasswordToggleClicked(BindRouterActivity activity, View view) {
        activity.togglePasswordVisibility();
    }

    private static final void onBindClicked(BindRouterActivity activity, View view) {
        activity.submitBind();
    }

    @Override
    protected void onCreate(android.os.Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dalratra_activity_bind_router);
        setTitleText(getText(R.string.trans0267));
        passwordEdit = (android.widget.EditText) findViewById(R.id.edit_text_admin_password);
        passwordToggle = (android.widget.ImageView) findViewById(R.id.image_password);
        connectLabel = (android.widget.TextView) findViewById(R.id.textview_connect_dalratra);
        bindButton = (android.widget.TextView) findViewById(R.id.text_bind);

        // The enable watcher runs on every edit, so the bind button follows whether the field is
        // empty.
        if (passwordEdit != null) {
            passwordEdit.addTextChangedListener(new android.text.TextWatcher() {
                @Override public void beforeTextChanged(CharSequence s, int start, int count, int after) { }
                 @Override public void onTextChanged(CharSequence s, int start, int before, int count) {
                   updateBindButtonState();
               }
                 @Override public void afterTextChanged(android.text.Editable s) { }
            });
        }

        android.view.View line = findViewById(R.id.line);
        if (passwordEdit != null) {
            passwordEdit.setOnFocusChangeListener((android.view.View.OnFocusChangeListener)new FocusHighlightListener(line));
        }

        if (passwordToggle != null) {
            passwordToggle.setOnClickListener((android.view.View.OnClickListener) ((
                    (android.view.View it) -> onPasswordToggleClicked(this, it)
            )));
        }

        if (bindButton != null) {
            bindButton.setOnClickListener((android.view.View.OnClickListener) ((
                    (android.view.View it) -> onBindClicked(this, it)
            )));
        }

        // A second watcher on the same field; it is registered after the enable watcher.
        passwordEdit.addTextChangedListener((android.text.TextWatcher)new RegexInputWatcher(passwordEdit));
        // Sets the default typeface at the start; togglePasswordVisibility sets it again after
        // each input-type change, because changing the input type can replace it.
        passwordEdit.setTypeface(android.graphics.Typeface.DEFAULT);
        // Runs last, so the bind button starts disabled once all the listeners are attached.
        showRouterInfo();
    }

    @Override
    protected void onPause() {
        super.onPause();

        if (loginRequest != null) {
            loginRequest.cancel();
            loginRequest = null;
        }
    }

    private final void updateBindButtonState() {
        // The button is enabled exactly when the field holds at least one character.
        bindButton.setEnabled(!StringUtils.isEmpty(passwordEdit.getText().toString()));
    }

    /**
     * Builds {"router":{…},"password":"…"}, leaving out "router" when none was passed in. A parse
     * failure is logged and the object is returned with whatever it already holds.
     */
    private final String buildBindRequestJson() {
        JSONObject requestBody = new JSONObject();
        try {
            Router currentRouter = this.router;
            if (currentRouter != null) {
                requestBody.put("router", new JSONObject(GsonUtils.INSTANCE.toJson(currentRouter)));
            }
            requestBody.put("password", passwordEdit.getText().toString());
        } catch (JSONException exception) {
            exception.printStackTrace();
        }
        return requestBody.toString();
    }

    /**
     * The label becomes "HOMENET-" plus the last four characters of the serial, so a serial ending
     * in A1B2 gives HOMENET-A1B2. A shorter or missing serial leaves the label unchanged. A
     * missing intent or router returns before the button is disabled.
     */
    private final void showRouterInfo() {
        android.content.Intent intent = getIntent();
        if (intent == null) return;
        Router routerExtra = (Router) intent.getParcelableExtra("extraRouter");
        router = routerExtra;
        if (routerExtra == null) return;

        if (routerExtra != null) {
            String sn = routerExtra.getSn();
            if (sn != null && sn.length() >= 4) {
                connectLabel.setText("HOMENET-" + sn.substring(sn.length() - 4));
            }
        }
        bindButton.setEnabled(false);
    }

    /**
     * An empty password is ignored. The loading popup shown here is dismissed only on failure;
     * after a success the login step shows its own popup and its cleanup dismisses it.
     */
    private final void submitBind() {
        String passwordText = passwordEdit.getText().toString();
        if (StringUtils.isEmpty(passwordText)) return;
        showLoadingPopup(this, passwordEdit, false, 2, null);
        com.dalratra.dalratra.net.Server instance = com.dalratra.dalratra.net.Server.Companion.getInstance();
        String body = buildBindRequestJson();
        loginRequest = instance.meshGatewayBind(body, new com.dalratra.dalratra.net.DefaultAuthVolleyListener<com.dalratra.dalratra.model.response.MeshGatewayBindResponse>(this, true) {
            @Override public void onSuccess(com.dalratra.dalratra.model.response.MeshGatewayBindResponse response) {
                // The router login starts before the password is stored; both read the password
                // field again at that moment.
                requestRouterLogin();
                if (router != null) {
                    String encryptedPassword = AesCipher.INSTANCE.encrypt(
                            null,
                            passwordEdit.getText().toString()
                    );
                    // requireNonNull throws if the router has no serial, so the password is stored
                    // only under a real key.
                    PreferenceStore.INSTANCE.putValue(Objects.requireNonNull(router.getSn()), encryptedPassword);
                }
            }
            @Override public void onFailure(com.dalratra.dalratra.net.ErrorPrompt errorPrompt) {
                super.onFailure(errorPrompt);
                dismissLoadingPopup();
            }
        });
    }

    /**
     * The toggle's selected state tracks whether the password is shown. The cursor is moved back
     * to the end because changing the input type can reset the selection.
     */
    private final void togglePasswordVisibility() {
        boolean selected = passwordToggle.isSelected();
        // 129: hidden text password, 144: visible password
        if (selected) {
            passwordToggle.setSelected(false);
            passwordEdit.setInputType(129);
        } else {
            passwordToggle.setSelected(true);
            passwordEdit.setInputType(145);
        }

        passwordEdit.setTypeface(android.graphics.Typeface.DEFAULT);

        try {
            passwordEdit.setSelection(passwordEdit.getText().toString().length());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Starts home with the new-task flags from NetworkUtils, reports RESULT_OK to the caller and
     * closes this screen.
     */
    private final void openHome() {
        android.content.Intent intent = new android.content.Intent(this, HomeActivity.class);
        NetworkUtils.INSTANCE.applyNewTaskFlags(intent);
        startActivity(intent);
        setResult(RESULT_OK);
        finish();
    }

    /**
     * cleanup is where the flow moves on: it clears loginRequest, dismisses the popup, clears
     * UtilsManager's cached state and opens home. onFailure is overridden with an empty body, so
     * the parent listener's failure handling is skipped.
     */
    public final void requestRouterLogin() {
        showLoadingPopup(this, passwordEdit, false, 2, null);
        com.dalratra.dalratra.net.Server instance = com.dalratra.dalratra.net.Server.Companion.getInstance();
        String pwd = passwordEdit.getText().toString();
        sessionRequest = (com.dalratra.dalratra.net.RouterGsonObjectRequest<?>) instance.routerLogin(true, pwd, new com.dalratra.dalratra.net.DefaultVolleyListener<String>(this, true) {
            @Override public void onSuccess(String response) {
                // The session is attached only while loginRequest is still set, that is, before
                // cleanup or onPause has cleared it.
                if (loginRequest != null) {
                    com.dalratra.dalratra.net.RouterGsonObjectRequest<?> request = sessionRequest;
                    request.setSession(BindRouterActivity.this);
                }
            }
            @Override public void cleanup() {
                super.cleanup();
                loginRequest = null;
                dismissLoadingPopup();
                UtilsManager.Companion.getInstance(BindRouterActivity.this).clearAll();
                openHome();
            }
            @Override public void onFailure(com.dalratra.dalratra.net.ErrorPrompt errorPrompt) {
                // Login failures are not reported; cleanup still opens the home screen.
            }
        });
    }
}
