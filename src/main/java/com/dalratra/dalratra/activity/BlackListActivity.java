/*
 * Shows the blacklisted devices of the mesh currently on screen, lets the user delete selected
 * entries, and opens a separate screen for adding more. reload first fills the adapter from a
 * local cache stored under the key "black list", then asks the server for the list and writes the
 * fresh result back to the same cache. The listRequest and deleteRequest fields act as in-flight
 * guards: each is set when a call is queued and cleared in that listener's cleanup, so a second
 * fetch or delete cannot start meanwhile. onResume hides the error and empty layouts and calls
 * reload, while onStop cancels any pending fetch so the next resume can start a new one.
 */
package com.dalratra.dalratra.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dalratra.dalratra.model.DeleteObj;
import com.dalratra.dalratra.model.response.BlackListResponse;
import com.dalratra.dalratra.model.response.BlackResponse;
import com.dalratra.dalratra.net.BaseRequest;
import com.dalratra.dalratra.net.DefaultAuthVolleyListener;
import com.dalratra.dalratra.net.ErrorPrompt;
import com.dalratra.dalratra.net.Server;
import com.realnett.wifi.R;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import app.ui.adapter.BlackListAdapter;
import app.ui.adapter.SelectableAdapter;


import kotlin.jvm.internal.Intrinsics;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.ui.ListLoadListener;

import app.manager.CacheFiles;
import app.manager.UtilsManager;

import app.filecache.ResultCallback;

public final class BlackListActivity extends DeleteModeActivity {
    /**
     * Non-null while a blacklist fetch is pending; reload skips the network step while it is set,
     * and cleanup or onStop resets it to null.
     */
    private BaseRequest<?> listRequest;
    /**
     * Non-null while a delete call is pending; performDelete returns at once while it is set, and
     * the delete listener's cleanup clears it.
     */
    private BaseRequest<?> deleteRequest;
    /**
     * Created in loadData and, if still null when the server answers, created again in onSuccess;
     * every list and delete path reads it from here.
     */
    private BlackListAdapter adapter2;

    public Map<Integer, View> viewCache8 = new LinkedHashMap();

    @Override
    public void loadData() {
        // Passes the new adapter to the inherited single-argument setAdapter, not the static
        // two-argument helper declared below.
        setAdapter(adapter2 = new BlackListAdapter(this));
    }

    @Override
    public void reload() {
        // Show the cached list first, then refresh it from the server
        CacheFiles.INSTANCE.load(this, "black list", new ResultCallback<List<BlackResponse>>() {
            @Override
            public void onResult(List<BlackResponse> itemList) {
                BlackListAdapter adapter22 = adapter2;
                Intrinsics.checkNotNull(adapter22);
                adapter22.addItems(itemList);
                // Status 0 reports a successful load; the failure path reports -1.
                onListLoaded(0);
            }
        });

        // The cache load above runs on every reload; only the network fetch is skipped while a
        // previous one is still pending.
        if (this.listRequest != null) {
            return;
        }

        String id = UtilsManager.Companion.getInstance(this).getShownMeshId();

        this.listRequest = (BaseRequest<?>) Server.Companion.getInstance().meshBlackList(id, new DefaultAuthVolleyListener<BlackListResponse>(this, false, 2, null) {
            @Override
            public void onSuccess(BlackListResponse response) {
                Intrinsics.checkNotNullParameter(response, "response");
                // If no adapter exists yet when the response arrives, one is built here and
                // attached straight to the RecyclerView.
                if (BlackListActivity.access$getAdapter(BlackListActivity.this) == null) {
                    adapter2 = new BlackListAdapter(BlackListActivity.this);
                    RecyclerView recyclerView = getRecyclerView();
                    Intrinsics.checkNotNull(recyclerView);
                    recyclerView.setAdapter(BlackListActivity.access$getAdapter(BlackListActivity.this));
                }

                // The response is cached before it is shown, so the next reload can display it
                // from the cache before the server replies.
                CacheFiles.INSTANCE.save(getWeakReference().get(), "black list", response.getBlackResponses());
                BlackListAdapter adapter22 = adapter2;
                Intrinsics.checkNotNull(adapter22);
                adapter22.addItems(response.getBlackResponses());
                BlackListActivity.this.onListLoaded(0);
            }

            @Override
            public void cleanup() {
                super.cleanup();
                // Clearing the guard lets a later reload issue a new fetch.
                BlackListActivity.this.listRequest = null;

                TextView rightTitle = BlackListActivity.this.getRightTitle();
                Intrinsics.checkNotNull(rightTitle);
                // The right title is enabled only when the adapter holds at least one item; with
                // no adapter, or with 0 items, it is disabled.
                rightTitle.setEnabled(adapter2 != null ? adapter2.getItemCount() > 0 : false);
            }

            @Override
            public void onFailure(ErrorPrompt errorPrompt) {
                Intrinsics.checkNotNullParameter(errorPrompt, "errorPrompt");
                super.onFailure(errorPrompt);
                onListLoaded(-1);
            }
        });
    }

    @Override
    protected void resetLayoutVisibility() {
        // Both the back-button text and the middle title receive the same string resource.
        super.resetLayoutVisibility();
        TextView rightTitle = this.getBackText();
        Intrinsics.checkNotNull(rightTitle);
        rightTitle.setText(getText(R.string.trans0020));
        TextView text_middle_title = getMiddleTitle();
        Intrinsics.checkNotNull(text_middle_title);
        text_middle_title.setText(getText(R.string.trans0020));
    }

    @Override
    protected void performDelete(ListLoadListener listener) {
        Intrinsics.checkNotNullParameter(listener, "listener");
        if (this.deleteRequest != null) {
            return;
        }

        String id = UtilsManager.Companion.getInstance(this).getShownMeshId();

        // Builds the request body {"mesh_id": id, "macs": [...]}; with two rows selected, "macs"
        // holds their two MAC strings in selection order.
        JSONObject jsonObject = new JSONObject();
        JSONArray mac_addresses = new JSONArray();

        SelectableAdapter adapter = adapter2;
        Intrinsics.checkNotNull(adapter);
        List<DeleteObj> selectedItems = adapter.getSelectedItems();
        Intrinsics.checkNotNull(selectedItems);

        for (DeleteObj item : selectedItems) {
            // The cast assumes every selected item is a BlackResponse.
            mac_addresses.put(((BlackResponse) item).getMacaddr());
        }

        try {
            jsonObject.put("mesh_id", id);
            jsonObject.put("macs", mac_addresses);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        this.deleteRequest = (BaseRequest<?>) Server.Companion.getInstance().meshBlackListDelete(jsonObject.toString(), new DefaultAuthVolleyListener<String>(this, false, 2, null) {
            @Override
            public void onSuccess(String response) {
                // Nothing happens on success because the local list and the cache are updated
                // right after the call is queued.
                Intrinsics.checkNotNullParameter(response, "response");
            }

            @Override
            public void cleanup() {
                super.cleanup();
                BlackListActivity.this.deleteRequest = null;
            }
        });

        // Selected rows are removed locally without waiting for the server's reply, and the cache
        // is then rewritten from the remaining items.
        if (adapter2 != null) {
            adapter2.removeSelected();
        }

        CacheFiles companion = CacheFiles.INSTANCE;
        BlackListAdapter blackListAdapter = adapter2;

        // If the adapter is null, null is saved under the cache key.
        companion.save(this, "black list", blackListAdapter != null ? blackListAdapter.getItems2() : null);
        exitDeleteMode();
        // Leaves delete mode first, then reports status 0 to the caller's listener.
        listener.onListLoaded(0);
    }

    @Override
    public void hideNoContentView() {
        // Opens AddBlackListActivity and, when the adapter has items, passes a new ArrayList copy
        // of them under "extraDeviceList".
        Intent intent = new Intent(this, AddBlackListActivity.class);
        if (adapter2 != null) {
            List<?> items2 = adapter2.getItems2();
            if (items2 != null) {
                intent.putExtra("extraDeviceList", new ArrayList<>(items2));
            }
        }

        startActivity(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Both layouts are hidden before reload, so only the outcome of the new load decides which
        // of them is shown again.
        ViewGroup networkErrorLayout = getNetworkErrorLayout();
        Intrinsics.checkNotNull(networkErrorLayout);
        networkErrorLayout.setVisibility(View.GONE);
        ViewGroup noContentLayout = getNoContentLayout();
        Intrinsics.checkNotNull(noContentLayout);
        noContentLayout.setVisibility(View.GONE);

        reload();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Cancels the pending fetch and resets the guard; without the reset, reload on the next
        // onResume would skip the server request.
        if (this.listRequest != null) {
            BaseRequest<?> baseRequest = this.listRequest;
            Intrinsics.checkNotNull(baseRequest);
            baseRequest.cancel();
            this.listRequest = null;
        }
    }

    /**
     * Static accessor for the adapter field; the success listener uses it to check whether an
     * adapter exists yet.
     */
    public static final BlackListAdapter access$getAdapter(BlackListActivity BlackListActivity) {
        return BlackListActivity.adapter2;
    }

    public static final void setAdapter(BlackListActivity BlackListActivity, BlackListAdapter adapter22) {
        BlackListActivity.adapter2 = adapter22;
    }

    public static final void setListRequest(BlackListActivity BlackListActivity, BaseRequest request) {
        BlackListActivity.listRequest = request;
    }

    public static final void setDeleteRequest(BlackListActivity BlackListActivity, BaseRequest request) {
        BlackListActivity.deleteRequest = request;
    }
}
