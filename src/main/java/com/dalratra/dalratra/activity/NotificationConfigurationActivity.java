/*
 * Lets the user switch new-device connection notifications for the shown mesh on or off, keeping
 * the switch in step with a server push rule. onCreate attaches the switch listener and fetches
 * the rule list once; turning the switch on first checks that system notifications are allowed and
 * then sends an update, while turning it off sends a disable update straight away. The request
 * field allows only one server call at a time: both server methods return early while it is set,
 * and it is cleared by the listener's cleanup or by onStop. pushRule keeps the last rule returned
 * by the server so that later updates carry its id.
 */
package com.dalratra.dalratra.activity;

import android.os.Bundle;
import android.view.View;

import com.dalratra.dalratra.model.GsonUtils;
import com.dalratra.dalratra.model.response.PushRuleNewStation;
import com.dalratra.dalratra.model.response.PushRuleResponse;
import com.dalratra.dalratra.model.response.ResultResponse;
import com.dalratra.dalratra.net.BaseRequest;
import com.dalratra.dalratra.net.DefaultAuthVolleyListener;
import com.dalratra.dalratra.net.ErrorPrompt;
import com.dalratra.dalratra.net.Server;
import com.dalratra.dalratra.view.SlideSwitch;
import com.realnett.wifi.R;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import app.mesh.nodewait.BaseActivity;

import lombok.SneakyThrows;

import org.json.JSONObject;

import app.manager.UtilsManager;

import app.util2.NotificationHelper;

import app.ui.dialog.ConfirmDialog;

/**
 * 通知配置界面
 *
 */
public final class NotificationConfigurationActivity extends BaseTitleActivity {
    private SlideSwitch newDevicesSwitch;

    /** 新设备连接通知规则 */
    private PushRuleResponse pushRule;

    private BaseRequest<?> request;

    public Map<Integer, View> viewCache36 = new LinkedHashMap<Integer, View>();

    /**
     * Returns at once whether system notifications are enabled. When they are not, it also shows a
     * confirm dialog whose confirm button leads to the system settings. The result does not wait
     * for the user's choice.
     */
    private final boolean ensurePermission() {
        boolean allowed = NotificationHelper.INSTANCE.areNotificationsEnabled(this);
        if (!allowed) {
            String title = getString(R.string.trans0945);
            String message = getString(R.string.trans0952);
            String positive = getString(R.string.trans0954);
            String negative = getString(R.string.trans0953);
            final ConfirmDialog dialog = new ConfirmDialog(this,
                    title,
                    null,
                    null,
                    message, negative, positive,
                    false, 140, null);

            // The dialog is dismissed before the app leaves for the settings screen.
            dialog.setOnConfirmClickListener(v -> {
                // 打开系统的通知设置
                dialog.dismiss();
                NotificationHelper.INSTANCE.openNotificationSettings(this);

            });
            dialog.show();
        }
        return allowed;
    }

    /**
     * Skipped while another call is pending. The result sets the switch, and when the server
     * returns a list it also sets pushRule.
     */
    private final void requestPushRules() {
        if (request != null) {
            return;
        }
        final String meshId = UtilsManager.Companion.getInstance(this).getShownMeshId();
        // 第二个参数使用默认值
        BaseActivity.showLoadingPopup$default(this, newDevicesSwitch, false, 2, null);
        request = Server.Companion.getInstance().meshPushRulesGet(this,
                meshId,
                new DefaultAuthVolleyListener<ResultResponse<List<PushRuleResponse>>>(
                        this,
                        false, 2, null) {

                    // Clearing request here lets later toggles and reloads run again.
                    @Override
                    public void cleanup() {
                        super.cleanup();
                        dismissLoadingPopup();
                        request = null;
                    }

                    @Override
                    public void onSuccess(ResultResponse<List<PushRuleResponse>> result) {
                        List<PushRuleResponse> response = result.getResponse();
                        // An empty list turns the switch off and leaves pushRule as it was. A null
                        // list turns the switch off and sets pushRule to null. Otherwise only the
                        // first element is used: for example, a single rule with enabled=true
                        // turns the switch on and stores that rule.
                        if (response != null && response.isEmpty()) {
                            // 服务器没有新设备连接通知规则
                            newDevicesSwitch.setState(false);
                        } else {
                            PushRuleNewStation rule;
                            PushRuleResponse rr1 = result.getResponse() != null ? result.getResponse().get(0) : null;
                            newDevicesSwitch.setState(rr1 != null && (rule = rr1.getRule()) != null ? rule.getEnabled() : false);
                            pushRule = result.getResponse() != null ? result.getResponse().get(0) : null;
                        }
                        // An enabled rule while system notifications are blocked only prompts the
                        // user. The switch is left on.
                        if (newDevicesSwitch.getState()) {
                            ensurePermission();
                        }
                    }
                });
    }

    /**
     * JSONObject.put throws a checked JSONException, which SneakyThrows lets pass without a throws
     * clause. While another call is pending, the toggle sends nothing and the switch keeps its new
     * position.
     */
    @SneakyThrows
    private final void updateNewStationRule(final boolean enable) {
        if (request != null) {
            return;
        }
        // 第二个参数使用默认值
        BaseActivity.showLoadingPopup$default(this, newDevicesSwitch, false, 2, null);

        // The body holds the id of the known rule when there is one, the fixed type, the mesh id
        // and the rule. The rule is serialized with Gson and parsed back so that it nests as a
        // JSON object rather than as a string.
        JSONObject updateObj = new JSONObject();
        String meshId = UtilsManager.Companion.getInstance(this).getShownMeshId();
        PushRuleNewStation newRule = new PushRuleNewStation(enable);
        if (pushRule != null) {
            updateObj.put("id", pushRule != null ? pushRule.getId() : null);
        }
        updateObj.put("type", "new_station");
        updateObj.put("mesh_id", meshId);
        updateObj.put("rule", new JSONObject(GsonUtils.INSTANCE.toJson(newRule)));
        request = Server.Companion.getInstance().meshPushRulesUpdate(this, updateObj.toString(),
                new DefaultAuthVolleyListener<ResultResponse<PushRuleResponse>>(
                        this,
                        false, 2, null) {

                    @Override
                    public void cleanup() {
                        super.cleanup();
                        dismissLoadingPopup();
                        request = null;
                    }

                    @Override
                    public void onFailure(ErrorPrompt errorPrompt) {
                        super.onFailure(errorPrompt);
                        // Puts the switch back to where it was before the user toggled it.
                        newDevicesSwitch.setState(!enable);
                    }

                    @Override
                    public void onSuccess(ResultResponse<PushRuleResponse> response) {
                        // A null response keeps the previous rule, so its id is still sent on the
                        // next update.
                        if (response.getResponse() != null) {
                            pushRule = response.getResponse();
                        }
                    }
                });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notification_configuration);

        // 初始化视图
        newDevicesSwitch = findViewById(R.id.switch_new_devices);
        SlideSwitch.SlideListener slideListener = new SlideSwitch.SlideListener() {
            @Override
            public void close(View view) {
                // 关闭，把push rule关闭
                updateNewStationRule(false);
            }

            @Override
            public void open(View view) {
                // If notifications are blocked, the switch is forced back off and no update is
                // sent. The dialog from ensurePermission points the user to the settings.
                if (ensurePermission()) {
                    updateNewStationRule(true);
                } else {
                    newDevicesSwitch.setState(false);
                }
            }
        };
        newDevicesSwitch.setSlideListener(slideListener);

        // 读取服务器的新设备连接通知规则
        requestPushRules();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Cancelling the call and clearing the field keeps a stale callback from touching the
        // stopped screen and stops it from blocking the next call.
        if (request != null) {
            request.cancel();
            request = null;
        }
    }
}
