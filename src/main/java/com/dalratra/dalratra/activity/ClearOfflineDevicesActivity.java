/*
 * Lists the offline devices of the mesh currently shown and lets the user select some and delete
 * them on the server. onCreate binds the views and wires the "all", right-title and done controls.
 * It then attaches a DevicesListAdapter in "clear" mode and asks it to load the "offline" list;
 * the adapter reports back through onDevicesLoaded, which switches between the list, an
 * empty-state layout and a network-error layout with a reload link. Selection is held partly in
 * the adapter and partly in the allSelected flag, which setAllSelected and setDoneEnabled let
 * other code keep in step. At most one delete request is pending at a time: deleteRequest is set
 * when one is sent, cleared by the listener's cleanup, and cancelled in onPause.
 */
package com.dalratra.dalratra.activity;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.dalratra.dalratra.model.response.DevicesResponse;
import com.dalratra.dalratra.net.BaseRequest;
import com.dalratra.dalratra.net.DefaultAuthVolleyListener;
import com.dalratra.dalratra.net.Server;
import com.realnett.wifi.R;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import app.mesh.nodewait.BaseActivity;

import app.ui.adapter.BaseDeviceAdapter;
import app.ui.adapter.DevicesListAdapter;

import kotlin.jvm.internal.Intrinsics;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.ui.DevicesLoadListener;

import app.manager.UtilsManager;

public final class ClearOfflineDevicesActivity extends BaseActivity implements DevicesLoadListener, AdapterView.OnItemClickListener {

    public Map<Integer, View> viewCache = new LinkedHashMap<>();

    private DevicesListAdapter deviceAdapter;

    /**
     * Handle of the pending delete call. While it is non-null, deleteSelectedDevices sends nothing
     * more; cleanup or onPause clears it.
     */
    private BaseRequest<?> deleteRequest;

    /**
     * Mirrors the selected state of the "all" control. toggleSelectAll flips it and setAllSelected
     * sets it directly.
     */
    private boolean allSelected;
    private View deleteModeLayout;
    private TextView allTextView;
    private TextView middleTitleView;
    private TextView rightTitleView;
    private TextView doneTextView;
    private ListView deviceListView;
    private ViewGroup networkErrorLayout;
    private ViewGroup noContentLayout;
    private TextView addTextView;


    /**
     * Turning select-all on selects every row and enables done, but only when the adapter exists
     * and has at least one device; with an empty list, done keeps its previous enabled state.
     * Turning it off deselects every row and disables done.
     */
    private final void toggleSelectAll() {
        this.allSelected = !this.allSelected;
        TextView textView = this.allTextView;
        Intrinsics.checkNotNull(textView);
        textView.setSelected(this.allSelected);
        if (this.allSelected) {
            BaseDeviceAdapter baseDeviceAdapter = this.deviceAdapter;
            if (baseDeviceAdapter != null) {
                Intrinsics.checkNotNull(baseDeviceAdapter);
                if (baseDeviceAdapter.getCount() > 0) {
                    DevicesListAdapter devicesListAdapter = this.deviceAdapter;
                    Intrinsics.checkNotNull(devicesListAdapter);
                    devicesListAdapter.selectAll();
                    TextView textView2 = this.doneTextView;
                    Intrinsics.checkNotNull(textView2);
                    textView2.setEnabled(true);
                }
            }
        } else {
            DevicesListAdapter devicesListAdapter2 = this.deviceAdapter;
            Intrinsics.checkNotNull(devicesListAdapter2);
            devicesListAdapter2.deselectAll();
            TextView textView3 = this.doneTextView;
            Intrinsics.checkNotNull(textView3);
            textView3.setEnabled(false);
        }
        // Done is made visible in both branches.
        TextView textView4 = this.doneTextView;
        Intrinsics.checkNotNull(textView4);
        textView4.setVisibility(View.VISIBLE);
    }

    /**
     * Sends the MACs of the selected rows, with the shown mesh id, to the server's offline-delete
     * call. The loading popup is shown before the checks, and the listener's cleanup is what hides
     * it.
     */
    private final void deleteSelectedDevices() {
        BaseActivity.showLoadingPopup(this, this.addTextView, false, 2, null);

        if (this.deleteRequest == null) {
            BaseDeviceAdapter baseDeviceAdapter = this.deviceAdapter;
            if (baseDeviceAdapter != null) {
                Intrinsics.checkNotNull(baseDeviceAdapter);
                if (baseDeviceAdapter.getCount() > 0) {
                    // The body has the shape {"mesh_id": id, "macs": [mac, ...]}; for example, two
                    // selected devices give a macs array of two strings in the order getSelected
                    // returns them.
                    String shownMeshId = UtilsManager.Companion.getInstance(this).getShownMeshId();
                    JSONObject jSONObject = new JSONObject();
                    JSONArray jSONArray = new JSONArray();
                    DevicesListAdapter devicesListAdapter = this.deviceAdapter;
                    Intrinsics.checkNotNull(devicesListAdapter);
                    List<DevicesResponse> selected = devicesListAdapter.getSelected();
                    Intrinsics.checkNotNull(selected);
                    for (DevicesResponse devicesResponse : selected) {
                        jSONArray.put(devicesResponse.getMac());
                    }
                    // A JSONException is only printed, and the request is still sent with whatever
                    // fields were put.
                    try {
                        jSONObject.put("mesh_id", shownMeshId);
                        jSONObject.put("macs", jSONArray);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    Server instance = Server.Companion.getInstance();
                    String jSONObject2 = jSONObject.toString();
                    Intrinsics.checkNotNullExpressionValue(jSONObject2, "jsonObject.toString()");
                    // The handle is kept so that onPause can cancel the request and repeated taps
                    // on done are ignored while it is pending.
                    this.deleteRequest = instance.meshDeviceOfflineDelete(jSONObject2, new DefaultAuthVolleyListener<String>(this, false, 2, null) {
                        @Override
                        public void onSuccess(String str) {
                            Intrinsics.checkNotNullParameter(str, "response");
                            if (ClearOfflineDevicesActivity.this.deviceAdapter != null) {
                                DevicesListAdapter adapter = ClearOfflineDevicesActivity.this.deviceAdapter;
                                Intrinsics.checkNotNull(adapter);
                                // On success, the adapter's exportOfflineList runs first, then
                                // RESULT_OK is returned to the caller and the page closes.
                                adapter.exportOfflineList();
                            }
                            ClearOfflineDevicesActivity.this.setResult(RESULT_OK);
                            ClearOfflineDevicesActivity.this.finish();
                        }

                        @Override
                        public void cleanup() {
                            ClearOfflineDevicesActivity.this.dismissLoadingPopup();
                            ClearOfflineDevicesActivity.this.deleteRequest = null;
                        }
                    });
                }
            }
        }
    }

    /**
     * Delegates to the adapter with the "offline" filter and this activity as the
     * DevicesLoadListener, so results arrive in onDevicesLoaded. It does nothing until onCreate
     * has created the adapter.
     */
    private final void loadDevices(SwipeRefreshLayout swipeRefreshLayout, boolean z) {
        BaseDeviceAdapter baseDeviceAdapter = this.deviceAdapter;
        if (baseDeviceAdapter != null) {
            Intrinsics.checkNotNull(baseDeviceAdapter);
            baseDeviceAdapter.loadDevices("offline", swipeRefreshLayout, this, z);
        }
    }

    /**
     * Target of the reload link. The error layout is hidden while the new load runs, and
     * onDevicesLoaded shows it again if this load fails too.
     */
    private final void reloadDevices() {
        ViewGroup viewGroup = this.networkErrorLayout;
        Intrinsics.checkNotNull(viewGroup);
        viewGroup.setVisibility(View.GONE);
        loadDevices(null, true);
    }

    /**
     * Toggles the empty-state layout between VISIBLE and GONE; the list's own visibility is left
     * to onDevicesLoaded.
     */
    public void setNoContentVisible(boolean z) {
        if (z) {
            ViewGroup viewGroup2 = this.noContentLayout;
            Intrinsics.checkNotNull(viewGroup2);
            viewGroup2.setVisibility(View.VISIBLE);
            return;
        }
        ViewGroup viewGroup3 = this.noContentLayout;
        Intrinsics.checkNotNull(viewGroup3);
        viewGroup3.setVisibility(View.GONE);
    }

    /**
     * Each time the error layout is shown, the reload listener is attached again, replacing the
     * previous one.
     */
    public void setNetworkErrorVisible(boolean z) {
        if (z) {
            ViewGroup viewGroup = this.networkErrorLayout;
            Intrinsics.checkNotNull(viewGroup);
            viewGroup.setVisibility(View.VISIBLE);
            ViewGroup viewGroup2 = this.networkErrorLayout;
            Intrinsics.checkNotNull(viewGroup2);
            viewGroup2.findViewById(R.id.text_reload).setOnClickListener(
                    v -> {
                        ClearOfflineDevicesActivity.this.reloadDevices();
                    }
            );
            return;
        }
        ViewGroup viewGroup3 = this.networkErrorLayout;
        Intrinsics.checkNotNull(viewGroup3);
        viewGroup3.setVisibility(View.GONE);
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);

        setContentView(R.layout.activity_clear_offlin_devices);

        // The views are looked up once here; later methods assume they exist and fail fast through
        // checkNotNull otherwise.
        this.deleteModeLayout = findViewById(R.id.layout_delete_mode);
        this.allTextView = (TextView) findViewById(R.id.text_all);
        this.middleTitleView = (TextView) findViewById(R.id.text_middle_title);
        this.rightTitleView = (TextView) findViewById(R.id.text_right_title);
        this.doneTextView = (TextView) findViewById(R.id.text_done);
        this.deviceListView = (ListView) findViewById(R.id.list_devices);
        this.networkErrorLayout = (ViewGroup) findViewById(R.id.layout_network_error);
        this.noContentLayout = (ViewGroup) findViewById(R.id.layout_no_content);
        this.addTextView = (TextView) findViewById(R.id.text_add);

        TextView textView = this.allTextView;
        if (textView != null) {
            textView.setOnClickListener(
                    v -> {
                        ClearOfflineDevicesActivity.this.toggleSelectAll();
                    }
            );
        }

        TextView textView2 = this.rightTitleView;
        if (textView2 != null) {
            textView2.setOnClickListener(
                    v -> {
                        ClearOfflineDevicesActivity.this.closePage();
                    }
            );
        }

        TextView textView3 = this.doneTextView;
        if (textView3 != null) {
            textView3.setOnClickListener(
                    v -> {
                        ClearOfflineDevicesActivity.this.deleteSelectedDevices();
                    }
            );
        }

        // The adapter must exist before loadDevices runs, because loadDevices skips the load when
        // it is null.
        this.deviceAdapter = new DevicesListAdapter(this, "clear");
        ListView listView = this.deviceListView;
        Intrinsics.checkNotNull(listView);
        listView.setAdapter(this.deviceAdapter);
        ListView listView2 = this.deviceListView;
        Intrinsics.checkNotNull(listView2);
        listView2.setOnItemClickListener(this);
        // Done starts disabled until a selection enables it.
        TextView textView4 = this.doneTextView;
        Intrinsics.checkNotNull(textView4);
        textView4.setEnabled(false);
        loadDevices(null, true);
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long j) {
        Intrinsics.checkNotNullParameter(adapterView, "parent");
        Intrinsics.checkNotNullParameter(view, "view");
        if (j >= 0) {
            DevicesListAdapter devicesListAdapter = this.deviceAdapter;
            if (devicesListAdapter != null) {
                Intrinsics.checkNotNull(devicesListAdapter);
                devicesListAdapter.toggleSelection(view, i);
            }
        }
    }

    @Override
    public void onDevicesLoaded(Integer num, boolean z) {
        dismissLoadingPopup();
        if (z) {
            if (num != null && num.intValue() == 0) {
                setNetworkErrorVisible(false);
                ListView listView = this.deviceListView;
                Intrinsics.checkNotNull(listView);
                listView.setVisibility(View.VISIBLE);
                BaseDeviceAdapter baseDeviceAdapter = this.deviceAdapter;
                if (baseDeviceAdapter != null) {
                    Intrinsics.checkNotNull(baseDeviceAdapter);
                    if (baseDeviceAdapter.getCount() != 0) {
                        setNoContentVisible(false);
                        return;
                    }
                }
                setNoContentVisible(true);
                return;
            }
            setNetworkErrorVisible(true);
            setNoContentVisible(false);
            ListView listView2 = this.deviceListView;
            Intrinsics.checkNotNull(listView2);
            listView2.setVisibility(View.INVISIBLE);
            return;
        }
    }

    public final void closePage() {
        finish();
    }

    /**
     * Changes the flag and the "all" control's selected state without touching the adapter's rows,
     * unlike toggleSelectAll.
     */
    public final void setAllSelected(boolean z) {
        this.allSelected = z;
        TextView textView = this.allTextView;
        Intrinsics.checkNotNull(textView);
        textView.setSelected(z);
    }

    public final boolean isAllSelected() {
        return this.allSelected;
    }

    /**
     * Sets only the enabled state of done; visibility is changed by toggleSelectAll.
     */
    public final void setDoneEnabled(boolean z) {
        TextView textView = this.doneTextView;
        Intrinsics.checkNotNull(textView);
        textView.setEnabled(z);
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (this.deleteRequest != null) {
            BaseRequest<?> baseRequest = this.deleteRequest;
            Intrinsics.checkNotNull(baseRequest);
            baseRequest.cancel();
            this.deleteRequest = null;
        }
    }
}
