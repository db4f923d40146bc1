/*
 * Shows the stations of a Router passed in the "extraRouter" extra, opens a detail screen for a
 * tapped station and applies that screen's result. onCreate sets up the RecyclerView, then
 * loadStations copies the router's stations into the list that backs the adapter. onActivityResult
 * for request 49 renames stations matched by IP and removes a station matched by MAC when the
 * detail screen reports it was blacklisted. onBackPressed hands the router back to the caller with
 * RESULT_OK.
 */
package com.dalratra.dalratra.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dalratra.dalratra.model.response.Router;
import com.dalratra.dalratra.model.response.Station;
import com.realnett.wifi.R;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import app.ui.adapter.ConnectedDeviceAdapter;

import kotlin.text.StringsKt;

import kotlin.jvm.internal.Intrinsics;

import kotlin.collections.CollectionsKt;

public final class ConnectedDeviceActivity extends BaseTitleActivity {
    public Map<Integer, View> viewCache = new LinkedHashMap<>();

    /**
     * A separate list that holds the router's Station references. Removing an entry here leaves
     * the router's own list unchanged.
     */
    private final ArrayList<Station> stations = new ArrayList<>();

    private Router router;
    private RecyclerView recyclerView;


    /**
     * The empty state is shown when the extra is missing or its station list is null or empty.
     * Otherwise an adapter is built over a fresh copy of the stations.
     */
    private final void loadStations() {
        Router routerExtra = (Router) getIntent().getParcelableExtra("extraRouter");
        this.router = routerExtra;
        if (routerExtra != null) {
            if (routerExtra.getStations() != null) {
                Router router2 = this.router;
                boolean z = false;
                if (router2.getStations() != null) {
                    Router router3 = this.router;
                    if (!router3.getStations().isEmpty()) {
                        z = true;
                    }
                }
                if (z) {
                    setNoContentVisible(false);
                    this.stations.clear();
                    ArrayList<Station> arrayList = this.stations;
                    Router router4 = this.router;
                    List<Station> stations2 = router4.getStations();
                    Intrinsics.checkNotNull(stations2);
                    arrayList.addAll(stations2);
                    ConnectedDeviceAdapter connectedDeviceAdapter = new ConnectedDeviceAdapter(this, this.stations);
                    connectedDeviceAdapter.setOnItemClickListener(
                            (adapterView, view, i, j) -> {
                                // A tap opens the detail screen with type "online" and the tapped
                                // station; request code 49 is what onActivityResult matches.
                                Intent intent = new Intent(this, DeviceDetailActivity.class);
                                intent.putExtra("extraDeviceType", "online");
                                intent.putExtra("extraStation", this.stations.get(i));
                                intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                                startActivityForResult(intent, 49);
                            }
                    );
                    // onCreate sets recyclerView before calling this method, so the throw branch
                    // is reached only if the call order changes.
                    RecyclerView recyclerView2 = this.recyclerView;
                    if (recyclerView2 == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("mRecyclerView");
                        throw null;
                    } else {
                        recyclerView2.setAdapter(connectedDeviceAdapter);
                        return;
                    }
                }
            }
        }
        setNoContentVisible(true);
    }

    @Override
    protected void onHomeClicked() {
        onBackPressed();
    }

    @Override
    protected void onActivityResult(int i, int i2, Intent intent) {
        super.onActivityResult(i, i2, intent);
        // Only a RESULT_OK from request 49 is handled. A null intent leaves every extra null, so
        // nothing changes.
        if (i == 49 && i2 == RESULT_OK) {
            String str = null;

            String stringExtra = intent != null ? intent.getStringExtra("extraIpAddress") : null;
            String stringExtra2 = intent != null ? intent.getStringExtra("extraDeviceName") : null;
            // A rename needs a returned name. Stations are matched by IP, so every local station
            // whose IP equals the returned one takes the new name, and its row is refreshed at its
            // index; if the second station matches, item 1 is redrawn.
            if (stringExtra2 != null) {
                int i3 = 0;
                for (Station station : this.stations) {
                    int i4 = i3 + 1;
                    // index overflow guard
                    if (i3 < 0) {
                        CollectionsKt.throwIndexOverflow();
                    }
                    Station station2 = station;
                    if (Intrinsics.areEqual(station2.getIp(), stringExtra)) {
                        station2.setName(stringExtra2);
                        RecyclerView recyclerView2 = this.recyclerView;
                        String str2 = "mRecyclerView";
                        if (recyclerView2 != null) {
                            RecyclerView.Adapter adapter = recyclerView2.getAdapter();
                            if (adapter != null) {
                                adapter.notifyItemChanged(i3);
                            }
                        } else {
                            Intrinsics.throwUninitializedPropertyAccessException(str2);
                            throw null;
                        }
                    }
                    i3 = i4;
                }
                // The router's list is updated too, and RESULT_OK is set only when one of its
                // stations matched. onBackPressed replaces this result with one that carries the
                // router.
                Router router2 = this.router;
                if (router2 != null) {
                    List<Station> routerStations = router2.getStations();
                    if (routerStations != null) {
                        for (Station station3 : routerStations) {
                            if (Intrinsics.areEqual(station3.getIp(), stringExtra)) {
                                station3.setName(stringExtra2);
                                setResult(RESULT_OK);
                            }
                        }
                    }
                }
            }
            // Removal needs both the "extraAddBlackList" flag set to true and a MAC. The MAC
            // comparison is case-sensitive.
            Boolean valueOf = intent != null ? Boolean.valueOf(intent.getBooleanExtra("extraAddBlackList", false)) : null;
            if (intent != null) {
                str = intent.getStringExtra("extraMacAddress");
            }
            if (str != null && Intrinsics.areEqual(valueOf, (Object) true)) {
                Iterator<Station> it = this.stations.iterator();
                Intrinsics.checkNotNullExpressionValue(it, "mDataList.iterator()");
                while (it.hasNext()) {
                    Station next = it.next();
                    Intrinsics.checkNotNullExpressionValue(next, "iterable.next()");
                    if (StringsKt.equals(next.getMac(), str, false)) {
                        // Removing through the iterator lets the loop go on without a
                        // ConcurrentModificationException. The whole list is redrawn, and the
                        // empty state appears once no stations remain.
                        it.remove();
                        RecyclerView recyclerView3 = this.recyclerView;
                        if (recyclerView3 == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("mRecyclerView");
                            throw null;
                        } else {
                            RecyclerView.Adapter adapter2 = recyclerView3.getAdapter();
                            if (adapter2 != null) {
                                adapter2.notifyDataSetChanged();
                            }
                            if (this.stations.isEmpty()) {
                                setNoContentVisible(true);
                            }
                        }
                    }
                }
            }
        }
    }

    @Override
    public void onBackPressed() {
        Intent intent = new Intent();
        intent.putExtra("extraRouter", this.router);
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.dalratra_activity_connected_device);
        // The layout manager has to be set before loadStations attaches the adapter.
        View findViewById = findViewById(R.id.recycler_list);
        Intrinsics.checkNotNullExpressionValue(findViewById, "findViewById(R.id.recycler_list)");
        this.recyclerView = (RecyclerView) findViewById;
        RecyclerView recyclerView2 = this.recyclerView;
        if (recyclerView2 != null) {
            recyclerView2.setLayoutManager(new LinearLayoutManager(this));
            loadStations();
            return;
        }
        Intrinsics.throwUninitializedPropertyAccessException("mRecyclerView");
        this.recyclerView=null;
    }
}
