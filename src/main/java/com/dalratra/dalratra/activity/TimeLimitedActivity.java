/*
 * Lists the time limits set for one mesh device and deletes the ones selected in delete mode. The
 * device MAC comes from the intent extra "extraDeviceMacId". loadData creates the adapter for that
 * device, and onResume clears the error and empty layouts before calling reload, which fetches the
 * list from the server. pendingRequest holds the one request in flight: reload and performDelete
 * start a request only while it is null, each listener's cleanup clears it, and onStop cancels it
 * together with the adapter's own request. hideNoContentView opens AddTimeLimitedActivity for the
 * same device.
 */
package com.dalratra.dalratra.activity;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dalratra.dalratra.model.DeleteObj;
import com.dalratra.dalratra.model.response.TimeLimit;
import com.dalratra.dalratra.model.response.TimeLimitResponse;
import com.dalratra.dalratra.net.BaseRequest;
import com.dalratra.dalratra.net.DefaultAuthVolleyListener;
import com.dalratra.dalratra.net.ErrorPrompt;
import com.dalratra.dalratra.net.Server;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import app.mesh.nodewait.BaseActivity;

import app.ui.adapter.SelectableAdapter;
import app.ui.adapter.TimeLimitListAdapter;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.ui.ListLoadListener;

import app.manager.UtilsManager;

import kotlin.jvm.internal.Intrinsics;

public final class TimeLimitedActivity extends DeleteModeActivity {
    public Map<Integer, View> viewCache60 = new LinkedHashMap<>();

    /**
     * Set only when the intent carries the extra; it is sent as "mac" in the delete body and
     * passed on to AddTimeLimitedActivity.
     */
    private String deviceMacId;

    /**
     * Non-null while a list or delete request is running; it blocks a second request from starting
     * and lets onStop cancel the running one.
     */
    private BaseRequest<?> pendingRequest;

    private TimeLimitListAdapter timeLimitAdapter;

    @Override
    public void loadData() {
        String stringExtra = getIntent().getStringExtra("extraDeviceMacId");
        // Without the extra, neither the MAC nor the adapter is set, so timeLimitAdapter stays
        // null.
        if (stringExtra != null) {
            this.deviceMacId = stringExtra;
            this.timeLimitAdapter = new TimeLimitListAdapter(this, this.deviceMacId);
            setAdapter(this.timeLimitAdapter);
        }
    }

    @Override
    public void reload() {
        // A reload that arrives while any request is still running is dropped, not queued.
        if (this.pendingRequest == null) {
            BaseActivity.showLoadingPopup$default(this, getDoneText(), false, 2, null);
            // The list is requested for the mesh ID currently shown and this device's MAC; the
            // returned request is stored so onStop can cancel it.
            this.pendingRequest = (BaseRequest<?>) Server.Companion.getInstance().meshDeviceTimeLimitList(UtilsManager.Companion.getInstance(this).getShownMeshId(), this.deviceMacId, new DefaultAuthVolleyListener<TimeLimitResponse>(this, false, 2, null) {

                @Override
                public void cleanup() {
                    // Clearing the guard here lets the next reload or delete start, and the
                    // loading popup is hidden on both success and failure.
                    TimeLimitedActivity.this.pendingRequest = null;
                    TimeLimitedActivity.this.dismissLoadingPopup();
                }

                @Override // com.dalratra.dalratra.net.DefaultAuthVolleyListener
                public void onFailure(ErrorPrompt errorPrompt) {
                    Intrinsics.checkNotNullParameter(errorPrompt, "errorPrompt");
                    super.onFailure(errorPrompt);
                    // -1 reports a failed load to the base activity, while onSuccess reports 0.
                    TimeLimitedActivity.this.onListLoaded(-1);
                }

                @Override
                public void onSuccess(TimeLimitResponse timeLimitResponse) {
                    Intrinsics.checkNotNullParameter(timeLimitResponse, "response");
                    TimeLimitListAdapter listAdapter = TimeLimitedActivity.this.timeLimitAdapter;
                    Intrinsics.checkNotNull(listAdapter);
                    // The fetched limits reach the adapter before onListLoaded(0) is reported.
                    listAdapter.appendLimits(timeLimitResponse.getTimeLimits());
                    TimeLimitedActivity.this.onListLoaded(0);
                }
            });
        }
    }

    @Override
    protected void resetLayoutVisibility() {
        super.resetLayoutVisibility();
        TextView backText = getBackText();
        Intrinsics.checkNotNull(backText);
        // After the base reset, the back text and the middle title both show the same string
        // resource.
        backText.setText(getText(com.realnett.wifi.R.string.trans0075));
        TextView middleTitle = getMiddleTitle();
        Intrinsics.checkNotNull(middleTitle);
        middleTitle.setText(getText(com.realnett.wifi.R.string.trans0075));
    }

    @Override
    protected void performDelete(ListLoadListener listener) {
        Intrinsics.checkNotNullParameter(listener, "listener");
        SelectableAdapter adapter = this.timeLimitAdapter;
        // With no adapter or an empty selection, nothing is sent and the listener is never called.
        if (adapter != null) {
            Intrinsics.checkNotNull(adapter);
            List<DeleteObj> selectedItems = adapter.getSelectedItems();
            Intrinsics.checkNotNull(selectedItems);
            if (!selectedItems.isEmpty()) {
                // The popup is shown before the in-flight check, so if a request is already
                // running it stays up until that request's cleanup hides it.
                BaseActivity.showLoadingPopup$default(this, getDoneText(), false, 2, null);
                if (this.pendingRequest == null) {
                    String shownMeshId = UtilsManager.Companion.getInstance(this).getShownMeshId();
                    JSONObject jSONObject = new JSONObject();
                    JSONArray jSONArray = new JSONArray();
                    SelectableAdapter adapter2 = this.timeLimitAdapter;
                    Intrinsics.checkNotNull(adapter2);
                    List<DeleteObj> selectedItems2 = adapter2.getSelectedItems();
                    Intrinsics.checkNotNull(selectedItems2);
                    // Each selected item is cast to TimeLimit and its id appended in selection
                    // order, so two selected limits give an "ids" array of two elements.
                    Iterator<DeleteObj> it = selectedItems2.iterator();
                    while (it.hasNext()) {
                        jSONArray.put(((TimeLimit) it.next()).getId());
                    }
                    try {
                        jSONObject.put("mesh_id", shownMeshId);
                        jSONObject.put("mac", this.deviceMacId);
                        jSONObject.put("ids", jSONArray);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    Server companion = Server.Companion.getInstance();
                    String jSONObject2 = jSONObject.toString();
                    Intrinsics.checkNotNullExpressionValue(jSONObject2, "jsonObject.toString()");
                    this.pendingRequest = (BaseRequest<?>) companion.meshDeviceTimeLimitDelete(jSONObject2, new DefaultAuthVolleyListener<String>(this, false, 2, null) {

                        @Override
                        public void cleanup() {
                            super.cleanup();
                            TimeLimitedActivity.this.pendingRequest = null;
                            TimeLimitedActivity.this.dismissLoadingPopup();
                        }

                        @Override // com.dalratra.dalratra.net.DefaultAuthVolleyListener
                        public void onFailure(ErrorPrompt errorPrompt) {
                            Intrinsics.checkNotNullParameter(errorPrompt, "errorPrompt");
                            super.onFailure(errorPrompt);
                            // The E_600104 error is handled like success: selected rows are
                            // removed locally, delete mode ends and the listener gets 0. Any other
                            // error leaves the selection and delete mode unchanged and does not
                            // call the listener.
                            if (errorPrompt == ErrorPrompt.E_600104) {
                                SelectableAdapter selectableAdapter = TimeLimitedActivity.this.timeLimitAdapter;
                                if (selectableAdapter != null) {
                                    selectableAdapter.removeSelected();
                                }
                                TimeLimitedActivity.this.exitDeleteMode();
                                listener.onListLoaded(0);
                            }
                        }

                        @Override
                        public void onSuccess(String str) {
                            Intrinsics.checkNotNullParameter(str, "response");
                            if (TimeLimitedActivity.this.timeLimitAdapter != null) {
                                SelectableAdapter selectableAdapter = TimeLimitedActivity.this.timeLimitAdapter;
                                Intrinsics.checkNotNull(selectableAdapter);
                                // The deleted rows are dropped from the adapter locally, not by
                                // fetching the list again.
                                selectableAdapter.removeSelected();
                            }
                            TimeLimitedActivity.this.exitDeleteMode();
                            listener.onListLoaded(0);
                        }
                    });
                }
            }
        }
    }

    @Override
    public void hideNoContentView() {
        TimeLimitListAdapter timeLimitListAdapter = this.timeLimitAdapter;
        if (timeLimitListAdapter != null) {
            // Runs only once loadData has made the adapter, which also means deviceMacId was set;
            // the null branch below throws.
            Intent intent = new Intent(this, AddTimeLimitedActivity.class);
            String str = this.deviceMacId;
            if (str == null) {
                Intrinsics.throwUninitializedPropertyAccessException("mDeviceMacId");
                str = null;
            }
            intent.putExtra("extraDeviceMacId", str);
            startActivity(intent);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        ViewGroup networkErrorLayout = getNetworkErrorLayout();
        Intrinsics.checkNotNull(networkErrorLayout);
        // Stale error and empty views are hidden before each fetch, so only the new result decides
        // what is shown.
        networkErrorLayout.setVisibility(View.GONE);
        ViewGroup noContentLayout = getNoContentLayout();
        Intrinsics.checkNotNull(noContentLayout);
        noContentLayout.setVisibility(View.GONE);
        // Runs on every resume, so returning from AddTimeLimitedActivity fetches the list again.
        reload();
    }

    @Override
    protected void onStop() {
        super.onStop();
        BaseRequest<?> request = this.pendingRequest;
        if (request != null) {
            Intrinsics.checkNotNull(request);
            // The request is cancelled and the guard cleared, so a reload after the next resume is
            // not blocked.
            request.cancel();
            this.pendingRequest = null;
        }
        TimeLimitListAdapter timeLimitListAdapter = this.timeLimitAdapter;
        if (timeLimitListAdapter != null) {
            Intrinsics.checkNotNull(timeLimitListAdapter);
            // The adapter's own request is cancelled as well.
            timeLimitListAdapter.cancelRequest();
        }
    }
}
