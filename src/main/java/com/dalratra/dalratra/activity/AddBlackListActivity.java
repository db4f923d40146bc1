/*
 * The rows come from DeviceListAdapter, which is started on the "online" devices with this screen
 * as its load listener. Row taps and the All button change the adapter's ticked set, and Done
 * reads that set back through getBlackList to build the request body. addRequest holds the one
 * request in flight, so repeated taps on Done send nothing until the listener's cleanup clears it.
 */
package com.dalratra.dalratra.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.android.volley.Request;
import com.dalratra.dalratra.model.response.DevicesResponse;
import com.dalratra.dalratra.net.DefaultAuthVolleyListener;
import com.dalratra.dalratra.net.Server;
import com.realnett.wifi.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.manager.UtilsManager;
import app.mesh.nodewait.BaseActivity;
import app.ui.DevicesLoadListener;
import app.ui.adapter.DeviceListAdapter;

/**
 * Lists the connected devices of the shown mesh; the ticked ones are added to the blacklist in one
 * request, and the screen closes so BlackListActivity reloads.
 */
public final class AddBlackListActivity extends BaseActivity implements DevicesLoadListener, AdapterView.OnItemClickListener {
    private DeviceListAdapter adapter;
    /**
     * Non-null while the add request is pending; addSelected returns early while it is set, and
     * the listener's cleanup sets it back to null.
     */
    private Request<?> addRequest;

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_add_black_list);
        adapter = new DeviceListAdapter(this);
        ListView listView = findViewById(R.id.list_devices);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        findViewById(R.id.text_all).setOnClickListener(v -> adapter.selectAll());
        findViewById(R.id.text_done).setOnClickListener(v -> addSelected());
        // This screen is passed as the listener, so onDevicesLoaded is called when the load ends.
        adapter.loadDevices("online", null, this, true);
    }

    /** A tap ticks or unticks the row. */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        adapter.onCheckboxClick(view);
    }

    /** The list redraws itself; nothing else changes on load. */
    @Override
    public void onDevicesLoaded(Integer position, boolean isChecked) {
    }

    /** Sends {"mesh_id", "devices":[{mac,name}]} for the ticked devices, then closes. */
    private void addSelected() {
        // Nothing is sent while a request is pending or when no device is ticked, so Done with an
        // empty selection leaves the screen open.
        if (addRequest != null || adapter.getBlackList() == null || adapter.getBlackList().isEmpty()) return;
        JSONObject body = new JSONObject();
        JSONArray devices = new JSONArray();
        try {
            for (DevicesResponse device : adapter.getBlackList()) {
                devices.put(new JSONObject().put("mac", device.getMac()).put("name", device.getName()));
            }
            // The mesh id is read when Done is tapped, so it is the mesh shown at that moment.
            body.put("mesh_id", UtilsManager.Companion.getInstance(this).getShownMeshId());
            body.put("devices", devices);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Only onSuccess closes the screen; otherwise the screen stays open with the adapter's
        // ticked set unchanged, so Done can be tapped again once cleanup has run.
        addRequest = Server.Companion.getInstance().meshBlackListAdd(body.toString(), new DefaultAuthVolleyListener<String>(this, false, 2, null) {
            @Override
            public void onSuccess(String response) {
                finish();
            }

            @Override
            public void cleanup() {
                // The base cleanup runs first, then the guard is cleared so a later Done can send
                // again.
                super.cleanup();
                addRequest = null;
            }
        });
    }
}
