/*
 * Shows and edits a parental-control blacklist of hosts for one device on a mesh network. The list
 * is fetched from the server, hosts are added one at a time through an input dialog, and selected
 * hosts are removed in delete mode. Each of the three server calls (list, add, delete) is kept in
 * its own field while it runs. That field makes a repeated call return early and lets onStop
 * cancel it. onCreate reads the device MAC from the intent before the first reload, and every
 * result goes into the WebsiteListAdapter that loadData creates.
 */
package com.dalratra.dalratra.activity;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.ui.adapter.WebsiteListAdapter;
import app.mesh.nodewait.BaseActivity;
import app.ui.dialog.InputDialog;
import app.ui.ListLoadListener;
import app.manager.UtilsManager;
import app.util2.NetworkUtils;
import com.dalratra.dalratra.model.DeleteObj;
import com.dalratra.dalratra.model.response.ParentControlResponse;
import com.dalratra.dalratra.model.response.WebsiteModel;
import com.dalratra.dalratra.net.BaseRequest;
import com.dalratra.dalratra.net.DefaultAuthVolleyListener;
import com.dalratra.dalratra.net.ErrorPrompt;
import com.dalratra.dalratra.net.Server;
import com.realnett.wifi.R;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import kotlin.jvm.internal.Intrinsics;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.util.StringUtils;

public final class ParentControlBlackListActivity extends DeleteModeActivity {
    /**
     * MAC of the managed device, taken from the "extraDeviceMacId" intent extra; it may be null,
     * in which case reload sends "" and the add/delete JSON bodies leave out the "mac" key, since
     * org.json removes a key put with null.
     */
    private String macAddress;
    /**
     * Non-null only while the list fetch is in flight; reload returns early while it is set, and
     * cleanup or onStop clears it.
     */
    private BaseRequest<?> listRequest;
    private BaseRequest<?> addRequest;
    private BaseRequest<?> deleteRequest;
    /**
     * Created in loadData; the list and add callbacks assert it non-null, so they must not
     * complete before loadData has run.
     */
    private WebsiteListAdapter adapter;

    public Map<Integer, View> viewCache;

    public ParentControlBlackListActivity() {
        this.viewCache = (Map) new LinkedHashMap();
    }

    /**
     * Sends one host as a blacklist addition. On success it appends the host to the adapter
     * locally instead of refetching, reports status 0 and closes the input dialog. A second call
     * while an add is pending returns at once, so a double tap sends only one request.
     */
    private final void addWebsite(final String website, final Dialog dialog) {
        if (this.addRequest != null) {
            return;
        }
        BaseActivity.showLoadingPopup$default(this, getDoneText(), false, 2, null);
        String meshID = UtilsManager.Companion.getInstance(this).getMeshId();
        // The body always carries a one-element "hosts" array holding the confirmed text, with
        // mode "blacklist", the same shape performDelete sends.
        JSONArray websites = new JSONArray();
        websites.put(website);
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("mesh_id", meshID);
            jsonObject.put("mac", this.macAddress);
            jsonObject.put("hosts", websites);
            jsonObject.put("mode", "blacklist");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        final Server server = Server.Companion.getInstance();
        String param = jsonObject.toString();
        Intrinsics.checkNotNullExpressionValue(param, "jsonObject.toString()");
        // Keeping the request lets the guard above block duplicates and lets onStop cancel it.
        this.addRequest = (BaseRequest) server.meshDeviceParentControlAdd(param,
                new DefaultAuthVolleyListener<String>(this, false, 2, null) {
                    @Override
                    public void cleanup() {
                        // The popup is dismissed only when the done-text view exists; addRequest
                        // is cleared either way so a new add can start.
                        if (ParentControlBlackListActivity.this.getDoneText() != null) {
                            ParentControlBlackListActivity.this.dismissLoadingPopup();
                        }
                        ParentControlBlackListActivity.this.addRequest = null;
                    }

                    @Override
                    public void onSuccess(String response) {
                        Intrinsics.checkNotNullParameter(response, "response");
                        WebsiteListAdapter websiteListAdapter = ParentControlBlackListActivity.this.adapter;
                        Intrinsics.checkNotNull(websiteListAdapter);
                        websiteListAdapter.addWebsite(website);
                        ParentControlBlackListActivity.this.onListLoaded(0);
                        // The dialog is dismissed only on success, so on any other outcome it
                        // stays open with the typed text.
                        dialog.dismiss();
                    }
                });
    }

    /**
     * Turns the server's blacklist strings into WebsiteModel rows, keeping their order and passing
     * false as the second argument to each. Returns an empty list, never null, when either
     * parentControl or its blackList is null; for example ["a", "b"] gives two rows, "a" then "b".
     */
    private final List<WebsiteModel> parseBlackList(ParentControlResponse response) {
        List<WebsiteModel> list = new ArrayList<>();
        if ((response.getParentControl() != null ? response.getParentControl().getBlackList() : null) != null) {
            List<String> ipList = response.getParentControl().getBlackList();
            String ip;
            WebsiteModel webSiteModel;
            for (int j = 0, size = ipList.size(); j < size; ++j) {
                ip = ipList.get(j);
                webSiteModel = new WebsiteModel(ip, false);
                list.add(webSiteModel);
            }
        }
        return list;
    }

    /**
     * Confirm handler for the add dialog. The text is trimmed, and only text that is non-empty
     * after trimming and gets no error from validateHost reaches addWebsite. The dialog is passed
     * along so addWebsite can close it once the server accepts the host.
     */
    private static final void onConfirmClick(InputDialog dialog, ParentControlBlackListActivity activity, View v) {
        Intrinsics.checkNotNullParameter(dialog, "$dialog");
        Intrinsics.checkNotNullParameter(activity, "this$0");
        String text = dialog.getContent().trim();
        // Input of only spaces trims to empty, so nothing happens and the dialog stays open.
        if (!StringUtils.isEmpty(text)) {
            NetworkUtils networkUtils2 = NetworkUtils.INSTANCE;

            // 网址校验（在服务器访问前执行）
            String hostError = networkUtils2.validateHost(activity, text);
            if (!StringUtils.isEmpty(hostError)) {
                // host校验失败，不发服务器请求，关闭键盘
                NetworkUtils utils = NetworkUtils.INSTANCE;
                Intrinsics.checkNotNullExpressionValue(v, "it");
                utils.hideSoftKeyboard(activity, v);
                // 提示错误，保持对话框打开
                BaseActivity.showToast$default(activity, hostError, 0, 2, null);
                return;
            }

            // 只有host合法时才走服务器add
            activity.addWebsite(text, dialog);
        }
    }

    @Override
    public void hideNoContentView() {
        // Builds and shows the input dialog for a new host, wiring its confirm button to
        // onConfirmClick and an InputWatcher to its text.
        InputDialog dialog = new InputDialog(this, getString(R.string.trans0102),
                null, null, null, null, null, false, false, null, 1020, null);
        final ParentControlBlackListActivity activity = this;
        dialog.setConfirmListener(v -> onConfirmClick(dialog, activity, v));
        dialog.setTextWatcher(new InputWatcher(dialog));
        dialog.show();
    }

    @Override
    public void loadData() {
        // reload's success callback and performDelete both rely on this adapter.
        this.adapter = new WebsiteListAdapter(this);
        setAdapter(this.adapter);
    }

    @Override
    public void reload() {
        // Returns while a fetch is still running, so repeated reloads do not stack requests.
        if (this.listRequest != null) {
            return;
        }
        BaseActivity.showLoadingPopup$default(this, getDoneText(), false, 2, null);
        String meshID = UtilsManager.Companion.getInstance(this).getMeshId();
        final Server server = Server.Companion.getInstance();
        String string = this.macAddress;
        if (string == null) {
            string = "";
        }
        this.listRequest = (BaseRequest) server.meshDeviceParentControlGet(meshID, string, new DefaultAuthVolleyListener<ParentControlResponse>(this, false, 2, null) {
            @Override
            public void cleanup() {
                // Cleared before the popup check so the next reload is not blocked.
                listRequest = null;
                if (getDoneText() != null) {
                    dismissLoadingPopup();
                }
            }

            @Override
            public void onFailure(ErrorPrompt errorPrompt) {
                Intrinsics.checkNotNullParameter(errorPrompt, "errorPrompt");
                // -1 reports a failed load to onListLoaded; success reports 0.
                onListLoaded(-1);
            }

            @Override
            public void onSuccess(ParentControlResponse response) {
                Intrinsics.checkNotNullParameter(response, "response");
                WebsiteListAdapter websiteListAdapter = adapter;
                Intrinsics.checkNotNull(websiteListAdapter);
                // Replaces the whole adapter content with the server's list, so local additions
                // are overwritten by the server's state.
                websiteListAdapter.setWebsites(parseBlackList(response));
                onListLoaded(0);
            }
        });
    }

    @Override
    protected void resetLayoutVisibility() {
        // After the base reset, both the back text and the middle title get the same string; the
        // checkNotNull calls throw if the base layout lacks either view.
        super.resetLayoutVisibility();
        TextView textView = getBackText();
        Intrinsics.checkNotNull(textView);
        textView.setText(getText(R.string.trans0020));
        textView = getMiddleTitle();
        Intrinsics.checkNotNull(textView);
        textView.setText(getText(R.string.trans0020));
    }

    @Override
    protected void performDelete(final ListLoadListener listener) {
        Intrinsics.checkNotNullParameter(listener, "listener");
        if (this.adapter != null) {
            Intrinsics.checkNotNull(this.adapter);
            if (this.adapter.getItemCount() > 0) {
                BaseActivity.showLoadingPopup$default(this, getDoneText(), false, 2, null);
                if (this.deleteRequest != null) {
                    return;
                }
                String meshID = UtilsManager.Companion.getInstance(this).getMeshId();
                JSONObject jsonObject = new JSONObject();
                JSONArray websites = new JSONArray();
                Intrinsics.checkNotNull(this.adapter);
                List<DeleteObj> selectedItems = this.adapter.getSelectedItems();
                Intrinsics.checkNotNull(selectedItems);
                Iterator<DeleteObj> iterator = selectedItems.iterator();

                // Each selected DeleteObj is cast to WebsiteModel, so every adapter item must be
                // one; selecting "a" and "b" gives hosts ["a", "b"].
                while (iterator.hasNext()) {
                    DeleteObj obj = iterator.next();
                    websites.put(((WebsiteModel) obj).getWebsite());
                }

                try {
                    jsonObject.put("mesh_id", meshID);
                    jsonObject.put("mac", this.macAddress);
                    jsonObject.put("hosts", websites);
                    jsonObject.put("mode", "blacklist");
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                final Server server = Server.Companion.getInstance();
                String param = jsonObject.toString();
                Intrinsics.checkNotNullExpressionValue(param, "jsonObject.toString()");
                this.deleteRequest = (BaseRequest) server.meshDeviceParentControlDelete(param,
                        new DefaultAuthVolleyListener<String>(this, false, 2, null) {
                    @Override
                    public void cleanup() {
                        // Clears deleteRequest and dismisses the popup on every outcome, unlike
                        // the add callback, which checks the done text first.
                        super.cleanup();
                        ParentControlBlackListActivity.this.deleteRequest = null;
                        ParentControlBlackListActivity.this.dismissLoadingPopup();
                    }

                    @Override
                    public void onSuccess(String response) {
                        Intrinsics.checkNotNullParameter(response, "response");
                        // Rows are removed only after the server confirms, so after any other
                        // outcome the selection stays in place.
                        if (ParentControlBlackListActivity.this.adapter != null) {
                            ParentControlBlackListActivity.this.adapter.removeSelected();
                        }

                        ParentControlBlackListActivity.this.exitDeleteMode();
                        listener.onListLoaded(0);
                    }
                });
            }
        }
    }

    @Override
    protected void onDeleteModeChanged(boolean isDeleteMode) {
        TextView textView = getTopHintText();
        Intrinsics.checkNotNull(textView);
        textView.setVisibility(isDeleteMode ? View.VISIBLE : View.GONE);
        textView = getTopHintText();
        Intrinsics.checkNotNull(textView);
        textView.setText(getText(R.string.trans0382));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read before reload so the first fetch already uses this device's MAC.
        this.macAddress = this.getIntent().getStringExtra("extraDeviceMacId");
        this.reload();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Both the network-error and the no-content layouts are hidden on every resume.
        ViewGroup layout = getNetworkErrorLayout();
        Intrinsics.checkNotNull(layout);
        layout.setVisibility(View.GONE);
        layout = getNoContentLayout();
        Intrinsics.checkNotNull(layout);
        layout.setVisibility(View.GONE);
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (this.listRequest != null) {
            Intrinsics.checkNotNull(this.listRequest);
            this.listRequest.cancel();
            this.listRequest = null;
        }

        if (this.addRequest != null) {
            Intrinsics.checkNotNull(this.addRequest);
            this.addRequest.cancel();
            this.addRequest = null;
        }

        if (this.deleteRequest != null) {
            Intrinsics.checkNotNull(this.deleteRequest);
            this.deleteRequest.cancel();
            this.deleteRequest = null;
        }

    }
}
