/*
 * Lists the mesh nodes that have a newer firmware available, lets the user pick which to upgrade,
 * and sends one upgrade request for the picked nodes. Each resume fetches the mesh firmware list
 * and keeps only nodes whose latest version is newer than the installed one. That list goes to the
 * adapter, which owns the selection. When two or more updatable nodes include the gateway, a
 * prompt can preselect the other nodes. Confirming the upgrade posts the mesh id and selected
 * serial numbers, then saves the selection to FirmwareStore, broadcasts an "upgrading" mesh status
 * and finishes. mFetchCall and mUpgradeCall each block a second request while one is in flight.
 */
package com.dalratra.dalratra.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.ui.adapter.FirmwareListAdapter;
import app.ui.dialog.ConfirmDialog;
import app.manager.FeatureCheck;
import app.ui.ListLoadListener;
import app.manager.FirmwareStore;
import app.manager.UtilsManager;
import app.util2.NetworkUtils;
import app.util.VersionNumber;

import com.android.volley.Request;
import com.dalratra.dalratra.model.response.Firmware;
import com.dalratra.dalratra.model.response.MeshFirmwareListResponse;
import com.dalratra.dalratra.net.DefaultAuthVolleyListener;
import com.dalratra.dalratra.net.ErrorPrompt;
import com.dalratra.dalratra.net.Server;
import com.realnett.wifi.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class FirmwareUpgradeActivity extends BaseTitleActivity implements ListLoadListener, AdapterView.OnItemClickListener {

    /**
     * Fewer updatable nodes than this means no gateway prompt and no preselection; with a single
     * node, both are skipped.
     */
    static final int MIN_SELECTED_ROUTER = 2;

    public ListView mRoutersListView;

    private FirmwareListAdapter mFirmwareAdapter;
    private View mDoneView;
    private TextView mTopHintTextView;
    private ViewGroup mFirmwareUpdateLayout;

    private String mMeshId;
    /**
     * Updatable nodes from the latest successful fetch; it is cleared and refilled on each fetch
     * and is the same list passed to the adapter.
     */
    private ArrayList<Firmware> mFirmwares;

    /**
     * Non-null while an upgrade request is in flight; startUpgrade returns early until the
     * listener's cleanup or onStop resets it.
     */
    private Request<?> mUpgradeCall;

    /**
     * Non-null while a fetch is in flight; fetchFirmwares returns early until cleanup or onStop
     * resets it.
     */
    private Request<?> mFetchCall;

    @Override
    protected void onRightActionClicked() {
        super.onRightActionClicked();
        // The right action's text is set in onCreate only when the gateway supports automatic
        // upgrade.
        startActivity(new Intent(this, AutomaticUpgradeActivity.class));
    }

    @Override
    public void hideNetworkError() {
        super.hideNetworkError();
        // Dismissing the network error doubles as a retry of the fetch.
        fetchFirmwares();
    }

    public ListView getRoutersListView() {
        return mRoutersListView;
    }

    public void setRoutersListView(ListView routersListView) {
        mRoutersListView = routersListView;
    }

    @Override
    public void onListLoaded(Integer index) {
        // Index 0 means success; onFailure passes its error code here, so any non-zero code, or
        // null, shows the network error.
        if (index != null && index == 0) {
            setNetworkErrorVisible(false);
            // A successful but empty result shows the no-content view and hides the upgrade
            // controls.
            if (mFirmwareAdapter == null || mFirmwareAdapter.getCount() == 0) {
                setNoContentVisible(true);
                mFirmwareUpdateLayout.setVisibility(View.INVISIBLE);
            } else {
                setNoContentVisible(false);
                mFirmwareUpdateLayout.setVisibility(View.VISIBLE);
                mTopHintTextView.setVisibility(View.VISIBLE);
            }
        } else {
            setNetworkErrorVisible(true);
            mFirmwareUpdateLayout.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dalratra_activity_firmware_upgrade);

        mTopHintTextView = findViewById(R.id.text_top_hint);
        setRoutersListView(findViewById(R.id.list_routers));
        mFirmwareUpdateLayout = findViewById(R.id.layout_firmware_update);
        mDoneView = findViewById(R.id.text_upgrade_all);
        mDoneView.setOnClickListener(v -> showConfirmDialog());
        mFirmwareAdapter = new FirmwareListAdapter(this);
        getRoutersListView().setAdapter(mFirmwareAdapter);
        getRoutersListView().setOnItemClickListener(this);

        // The mesh id is read once here; if it is null, neither fetching nor upgrading sends a
        // request.
        UtilsManager.Companion manager = UtilsManager.Companion;
        mMeshId = manager.getInstance(this).getShownMeshId();
        mFirmwareUpdateLayout.setVisibility(View.INVISIBLE);

        String gatewayId = manager.getInstance(this).getGatewayId();
        if (FeatureCheck.INSTANCE.isSupported(gatewayId, "automatic upgrade")) {
            setRightTitleText(getString(R.string.trans0742));
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (position >= 0 && mFirmwareAdapter.getCount() >= 0) {
            // Toggling changes the adapter's selection, so the done button is re-evaluated right
            // after.
            mFirmwareAdapter.toggleSelection(position);
            updateDoneButtonState();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Fetches on every resume, so returning from the automatic-upgrade screen refreshes the
        // list; the in-flight guard prevents overlapping fetches.
        fetchFirmwares();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Pending requests are cancelled when the screen stops and the fields cleared by hand, so
        // the next onResume can start a fresh fetch.
        if (mFetchCall != null) {
            mFetchCall.cancel();
            mFetchCall = null;
        }
        if (mUpgradeCall != null) {
            mUpgradeCall.cancel();
            mUpgradeCall = null;
        }
    }

    @Override
    public void refreshNoContentView(View inflateView) {
        ((TextView) inflateView.findViewById(R.id.text_no_content)).setText(getString(R.string.trans0259));
        ((ImageView) inflateView.findViewById(R.id.image_no_content)).setImageDrawable(ContextCompat.getDrawable(this, R.drawable.img_new_version));
    }

    private void fetchFirmwares() {
        if (mFetchCall != null) {
            return;
        }
        setLoading(true);
        if (mMeshId != null) {
            mFetchCall = Server.Companion.getInstance().meshFirmwareGet(mMeshId != null ? mMeshId : "", new DefaultAuthVolleyListener<MeshFirmwareListResponse>(this) {
                @Override
                public void onSuccess(MeshFirmwareListResponse response) {
                    if (response.getFirmwares() != null) {
                        if (mFirmwares == null) {
                            mFirmwares = new ArrayList<>();
                        }
                        //noinspection ConstantConditions
                        mFirmwares.clear();
                        for (Firmware firmware : response.getFirmwares()) {
                            // A node is kept only if it reports a latest version and
                            // isVersionUpdatable accepts it; a node with no installed version but
                            // any non-empty latest version is kept.
                            if (firmware.getLatestVersion() != null && isVersionUpdatable(firmware.getLatestVersion(), firmware.getVersion())) {
                                //noinspection ConstantConditions
                                mFirmwares.add(firmware);
                            }
                        }

                        //noinspection ConstantConditions
                        if (mFirmwares.size() > 0) {
                            //noinspection ConstantConditions
                            showUpgradeConfirm(mFirmwares);
                            mFirmwareAdapter.setFirmwareList(mFirmwares);
                        }
                        // Reports success even when nothing is updatable, leaving onListLoaded to
                        // choose between the list and the no-content view by adapter count.
                        onListLoaded(0);
                    }
                }

                @Override
                public void cleanup() {
                    super.cleanup();
                    // Clearing the guard here re-enables fetching, and setLoading(false) brings
                    // back the right action hidden during loading.
                    mFetchCall = null;
                    setLoading(false);
                }

                @Override
                public void onFailure(ErrorPrompt errorPrompt) {
                    super.onFailure(errorPrompt);
                    onListLoaded(errorPrompt.getErrorCode());
                }
            });
        }
    }

    private void showConfirmDialog() {
        // Only the confirm button starts the upgrade; the dialog is dismissed first so the loading
        // popup is not shown beneath it.
        ConfirmDialog confirmDialog = new ConfirmDialog(this, null, null, null, getString(R.string.trans0213), getString(R.string.trans0225), null, true);
        confirmDialog.setOnConfirmClickListener(view -> {
            confirmDialog.dismiss();
            startUpgrade();
        });
        confirmDialog.show();
        confirmDialog.updateLayout();
    }

    private void startUpgrade() {
        if (mUpgradeCall != null) {
            return;
        }
        List<Firmware> selectedFirmwares = mFirmwareAdapter.getSelectedFirmwares();
        // With nothing selected the method returns without a request or message.
        if (selectedFirmwares.isEmpty()) {
            return;
        }
        if (mMeshId != null) {
            showLoadingPopup(getRoutersListView());
            mUpgradeCall = Server.Companion.getInstance().meshNodeUpgrade(buildUpgradeRequestJson(), new DefaultAuthVolleyListener<String>(this) {
                @Override
                public void onSuccess(String response) {
                    // The selected nodes are saved before finishing, while the adapter still holds
                    // the selection.
                    saveFirmwareList();
                    sendUpgradingBroadcastAndFinish();
                }

                @Override
                public void cleanup() {
                    super.cleanup();
                    mUpgradeCall = null;
                    // Dismissal is posted to the list view's queue instead of being done inline.
                    getRoutersListView().post(() -> dismissLoadingPopup());
                }
            });
        }
    }

    private void setLoading(boolean loading) {
        // The right action is hidden while loading so the automatic-upgrade screen cannot be
        // opened mid-fetch.
        setRightVisible(!loading);
        if (loading) {
            showLoadingPopup(getRoutersListView(), true);
        } else {
            dismissLoadingPopup();
        }
    }

    private void saveFirmwareList() {
        String shownMeshId = UtilsManager.Companion.getInstance(this).getShownMeshId();
        FirmwareStore manager = FirmwareStore.INSTANCE;
        List<Firmware> arrayList = mFirmwareAdapter.getSelectedFirmwares();
        // A null selection is stored as an empty list so FirmwareStore never receives null.
        if (arrayList == null) {
            arrayList = Collections.emptyList();
        }
        manager.saveFirmwareList(shownMeshId, arrayList);
    }

    private String buildUpgradeRequestJson() {
        JSONObject mainJson = new JSONObject();
        JSONArray jsonArray = new JSONArray();

        try {
            // Example body: mesh "m1" with selected serials "A1" and "B2" gives
            // {"mesh_id":"m1","node_ids":["A1","B2"]}.
            mainJson.put("mesh_id", mMeshId);
            //noinspection ConstantConditions
            List<Firmware> selectedFirmwares = mFirmwareAdapter.getSelectedFirmwares();
            //noinspection ConstantConditions
            for (Firmware firmware : selectedFirmwares) {
                jsonArray.put(firmware.getSn());
            }
            mainJson.put("node_ids", jsonArray);
        } catch (JSONException e) {
            // If a put fails, the JSON built so far is still returned and sent.
            e.printStackTrace();
        }

        return mainJson.toString();
    }

    private boolean isVersionUpdatable(String newVersion, String oldVersion) {
        // Null or empty latest version gives false; null installed version gives true; otherwise
        // both are trimmed and compared through VersionNumber.isNewerThan.
        if (newVersion != null && !newVersion.isEmpty()) {
            if (oldVersion != null) {
                VersionNumber newVersionNumber = new VersionNumber(newVersion.trim());
                return newVersionNumber.isNewerThan(new VersionNumber(oldVersion.trim()));
            }
            return true;
        }
        return false;
    }

    private void selectAllOtherNodes() {
        List<Firmware> selectedFirmwares = new ArrayList<>();
        // A node counts as the gateway when its serial contains the gateway id; every other node
        // is marked selected. Example: serials "GW01X", "N02", "N03" with gateway id "GW01" select
        // N02 and N03.
        if (mFirmwares != null && mFirmwares.size() >= MIN_SELECTED_ROUTER) {
            UtilsManager manager = UtilsManager.Companion.getInstance(this);
            String gatewayId = manager.getGatewayId();

            if (gatewayId != null && !gatewayId.isEmpty()) {

                for (Firmware firmware : mFirmwares) {
                    if (!firmware.getSn().contains(gatewayId)) {
                        firmware.setSelected(true);
                        selectedFirmwares.add(firmware);
                    }
                }
            }
            mDoneView.setEnabled(true);
        }

        if (mFirmwareAdapter != null) {
            // The computed list replaces the adapter's selection, so with fewer than two nodes the
            // selection is cleared.
            mFirmwareAdapter.setSelectedFirmwares(selectedFirmwares);
        }
    }

    // Selects only the first node that is not the gateway.
    private void selectFirstOtherNode() {
        // Same gateway test as selectAllOtherNodes, but the loop breaks after the first
        // non-gateway node, so at most one node is selected.
        List<Firmware> selectedFirmwares = new ArrayList<>();
        if (mFirmwares != null && mFirmwares.size() >= MIN_SELECTED_ROUTER) {
            UtilsManager manager = UtilsManager.Companion.getInstance(this);
            String gatewayId = manager.getGatewayId();

            if (gatewayId != null && !gatewayId.isEmpty()) {
                for (Firmware firmware : mFirmwares) {
                    if (!firmware.getSn().contains(gatewayId)) {
                        firmware.setSelected(true);
                        selectedFirmwares.add(firmware);
                        break;
                    }
                }
            }
            mDoneView.setEnabled(true);
        }

        if (mFirmwareAdapter != null) {
            mFirmwareAdapter.setSelectedFirmwares(selectedFirmwares);
        }
    }

    /**
     * Enabled only when the adapter has rows and at least one is selected; otherwise it is
     * disabled, including when the adapter is null.
     */
    private void updateDoneButtonState() {
        boolean isEnabled = false;
        if (mFirmwareAdapter != null && mFirmwareAdapter.getCount() >= 1) {
            if (mFirmwareAdapter.getSelectedFirmwares() != null && !mFirmwareAdapter.getSelectedFirmwares().isEmpty()) {
                isEnabled = true;
            }
        }
        mDoneView.setEnabled(isEnabled);
    }

    private void showUpgradeConfirm(ArrayList<Firmware> firmwares) {
        // The prompt is shown only when at least two nodes are updatable and one of them is the
        // gateway; otherwise no dialog appears and nothing is preselected.
        if (firmwares.size() >= MIN_SELECTED_ROUTER) {
            UtilsManager manager = UtilsManager.Companion.getInstance(this);
            String gatewayId = manager.getGatewayId();
            boolean containsGateway = false;
            if (gatewayId != null && !gatewayId.isEmpty()) {
                for (Firmware firmware : firmwares) {
                    if (firmware.getSn().contains(gatewayId)) {
                        containsGateway = true;
                        break;
                    }
                }
            }

            if (!containsGateway) {
                return;
            }

            String routerModel = NetworkUtils.INSTANCE.getRouterModel(gatewayId);
            int resourceId;
            // The gateway's model chooses both the image here and, on confirm, whether one node or
            // all non-gateway nodes are preselected.
            if ("R6".equals(routerModel)) {
                resourceId = R.drawable.pic_upgrade_node_m6;
            } else {
                resourceId = R.drawable.pic_upgrade_node_m2;
            }
            ConfirmDialog dialog = new ConfirmDialog(this, null, Integer.valueOf(resourceId), null, getString(R.string.trans0669), getString(R.string.trans0024), null, true);
            dialog.setOnConfirmClickListener(view -> {
                dialog.dismiss();
                // The model is looked up again when the user confirms, not reused from when the
                // dialog was built.
                if ("R6".equals(NetworkUtils.INSTANCE.getRouterModel(gatewayId))) {
                    selectFirstOtherNode();
                } else {
                    selectAllOtherNodes();
                }
            });
            dialog.show();
            dialog.updateLayout();
        }
    }

    private void sendUpgradingBroadcastAndFinish() {
        // The broadcast is sent only if the activity is not already finishing, so it goes out at
        // most once as the screen closes.
        if (!isFinishing()) {
            LocalBroadcastManager broadcastManager = LocalBroadcastManager.getInstance(this);
            Intent intent = new Intent("com.dalratra.mesh_status_change");
            intent.putExtra("meshStatus", "upgrading");
            broadcastManager.sendBroadcast(intent);
            finish();
        }
    }
}
