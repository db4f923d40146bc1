/*
 * Lists the mesh nodes that a server-side scan of the shown mesh finds, keeps only those of the
 * node type passed in the intent, lets the user pick one and asks the server to add it. onCreate
 * binds the list and the Next button, reads the type, then starts the scan. Scan results pass
 * through filterNodeList into the adapter, a tap selects a node and enables Next, and Next calls
 * submitMeshNodeAdd. When the add succeeds, the screen starts AddNodeWaitPopupActivity with the
 * serialized node and finishes. Each request field is set while its call is pending and cleared in
 * that listener's cleanup, and both are cancelled in onStop once the activity is finishing.
 */
package com.dalratra.dalratra.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import app.ui.adapter.NodeListAdapter;
import app.mesh.nodewait.BaseActivity;
import app.manager.UtilsManager;
import app.util.StringUtils;
import app.util2.NetworkUtils;

import com.dalratra.dalratra.model.GsonUtils;
import com.dalratra.dalratra.model.response.BooleanResponse;
import com.dalratra.dalratra.model.response.MeshNodeScanModel;
import com.dalratra.dalratra.model.response.MeshNodeScanResponse;
import com.dalratra.dalratra.net.BaseRequest;
import com.dalratra.dalratra.net.DefaultAuthVolleyListener;
import com.dalratra.dalratra.net.ErrorPrompt;
import com.dalratra.dalratra.net.Server;
import com.realnett.wifi.R;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

import org.json.JSONException;
import org.json.JSONObject;

public final class AddNodeListActivity extends BaseTitleActivity implements AdapterView.OnItemClickListener {
    public Map<Integer, View> viewCache2 = new LinkedHashMap();
    private ListView mAddNodeListView;
    private NodeListAdapter adapter;
    /**
     * Non-null while a scan is pending. requestMeshNodeScan uses it to refuse a second scan, and
     * onResume uses it to show the loading popup again.
     */
    private BaseRequest<?> meshNodeScanRequest;
    private TextView mNextTextView;
    /**
     * Non-null while an add call is pending, so repeated Next taps send only one request.
     */
    private BaseRequest<?> meshNodeAddRequest;
    /**
     * Read from "extraNodeType" in onCreate and null if that extra is absent. filterNodeList calls
     * checkNotNull on it only after a node has a non-empty model.
     */
    private String nodeType;

    // Keeps only nodes whose model is known and matches the requested type:
    // Bee nodes when a Bee is being added, non-Bee nodes otherwise.
    private final List<MeshNodeScanModel> filterNodeList(List<MeshNodeScanModel> nodes) {
        List<MeshNodeScanModel> filteredNodes = new ArrayList<>();
        Intrinsics.checkNotNull(nodes);
        // Nodes are removed from this copy, so the list held by the response is left unchanged.
        filteredNodes.addAll(nodes);
        int index = 0;

        NetworkUtils networkUtils;
        String sn;
        String routerModel;
        int size;
        // The size is read again after each pass, and index advances only when a node is kept,
        // because a removal shifts the next node into the same slot. Example with type "Bee" and
        // nodes [A Bee, B other, C Bee]: A is kept and index becomes 1; B is removed and C moves
        // to 1; C is kept and index becomes 2, which equals the size of 2, so the result is [A,
        // C].
        for (size = filteredNodes.size(); index < size; size = filteredNodes.size()) {
            networkUtils = NetworkUtils.INSTANCE;
            sn = filteredNodes.get(index).getSn();
            if (sn == null) {
                // A missing serial becomes "" so getRouterModel always gets a string. A node whose
                // model then comes back empty is dropped in the else branch below.
                sn = "";
            }

            routerModel = networkUtils.getRouterModel(sn);
            if (!StringUtils.isEmpty(routerModel)) {
                String type = this.nodeType;
                Intrinsics.checkNotNull(type);
                // The match ignores case, so a type or model of "bee" or "BEE" also counts as Bee.
                boolean wantBee = StringsKt.equals("Bee", type, true);
                Intrinsics.checkNotNull(routerModel);
                if (wantBee) {
                    if (!StringsKt.equals("Bee", routerModel, true)) {
                        filteredNodes.remove(index);
                        continue;
                    }
                } else {
                    if (StringsKt.equals("Bee", routerModel, true)) {
                        filteredNodes.remove(index);
                        continue;
                    }
                }
            } else {
                filteredNodes.remove(index);
                continue;
            }

            ++index;
        }

        return filteredNodes;
    }

    private final void requestMeshNodeScan() {
        // A scan already in flight makes this a no-op, so retries from the empty or error view do
        // not stack requests.
        if (this.meshNodeScanRequest != null) {
            return;
        }

        // Both state views are hidden and Next is hidden before loading, so the list area starts
        // from a neutral state while the popup is up.
        this.setNetworkErrorVisible(false);
        this.setNoContentVisible(false);
        TextView nextView = this.mNextTextView;
        if (nextView == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mNextTextView");
            nextView = null;
        }

        nextView.setVisibility(View.GONE);
        nextView = this.mNextTextView;
        if (nextView == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mNextTextView");
            nextView = null;
        }

        String loadingText = this.getString(R.string.trans0334);
        Intrinsics.checkNotNullExpressionValue(loadingText, "getString(R.string.trans0334)");
        BaseActivity.showLoadingPopupWithText(this, nextView, loadingText, false, 4, null);
        String meshId = UtilsManager.Companion.getInstance(this).getShownMeshId();
        BaseRequest request = (BaseRequest) Server.Companion.getInstance().meshNodeScan(meshId, new DefaultAuthVolleyListener<MeshNodeScanResponse>(this, false, 2, null) {
            @Override
            public void onSuccess(MeshNodeScanResponse response) {
                Intrinsics.checkNotNullParameter(response, "response");
                // A null list and a filtered list with no nodes both end with the no-content view
                // shown.
                if (response.getMeshNodeScanModels() != null) {
                    List<MeshNodeScanModel> filteredNodes = AddNodeListActivity.this.filterNodeList(response.getMeshNodeScanModels());
                    if (!filteredNodes.isEmpty()) {
                        // The adapter built in onCreate is normally reused here, so the rows go
                        // into the adapter already bound to the ListView.
                        if (AddNodeListActivity.this.adapter == null) {
                            AddNodeListActivity.this.adapter = new NodeListAdapter(AddNodeListActivity.this);
                        }

                        NodeListAdapter nodeAdapter = AddNodeListActivity.this.adapter;
                        Intrinsics.checkNotNull(nodeAdapter);
                        nodeAdapter.setNodes(filteredNodes);
                        // Next becomes enabled only if the adapter already holds a selected node.
                        // A fresh list leaves it disabled until a row is tapped.
                        AddNodeListActivity.this.updateNextButton();
                    }

                    AddNodeListActivity.this.setNoContentVisible(filteredNodes.isEmpty());
                } else {
                    AddNodeListActivity.this.setNoContentVisible(true);
                }

            }

            @Override
            public void cleanup() {
                AddNodeListActivity.this.dismissLoadingPopup();
                // Clearing the field is what allows requestMeshNodeScan to run again on a later
                // retry.
                AddNodeListActivity.this.meshNodeScanRequest = null;
            }

            @Override
            public void onFailure(ErrorPrompt errorPrompt) {
                Intrinsics.checkNotNullParameter(errorPrompt, "errorPrompt");
                super.onFailure(errorPrompt);
                // The error view is shown after the base listener's own handling. Dismissing it
                // leads back to a scan through hideNetworkError.
                AddNodeListActivity.this.setNetworkErrorVisible(true);
            }
        });
        this.meshNodeScanRequest = request;
    }

    private final void submitMeshNodeAdd() {
        UtilsManager.Companion companion = UtilsManager.Companion;
        String meshId = companion.getInstance(this).getShownMeshId();

        // The tap does nothing unless all of these hold: the list has rows, a node is selected and
        // has a MAC, no add call is pending, and the mesh id is not blank.
        if (adapter != null && adapter.getCount() != 0 && adapter.getSelectedNode() != null &&
                adapter.getSelectedNode().getMacResponse() != null && meshNodeAddRequest == null && !StringsKt.isBlank(meshId)) {
            MeshNodeScanModel scanModel = adapter.getSelectedNode();
            BaseActivity.showLoadingPopup(this, mNextTextView, false, 2, null);
            Server.Companion companion2 = Server.Companion;

            String gatewayId = companion.getInstance(this).getGatewayId();
            // The call is sent to the gateway id, and its body comes from buildAddNodeJson.
            // Failures get only the base listener's handling, because only success and cleanup are
            // overridden.
            meshNodeAddRequest = (BaseRequest<BooleanResponse>) companion2.getInstance().meshNodeAdd(gatewayId, buildAddNodeJson(meshId, scanModel),
                new DefaultAuthVolleyListener<BooleanResponse>(AddNodeListActivity.this, false, 2, null) {
                    @Override
                    public void onSuccess(BooleanResponse response) {
                        // The node is sent on as Gson JSON so the next screen can rebuild it.
                        // AddNodeResultActivity reads the same "extraMeshNodeScanModel" key in the
                        // same way.
                        String scanModelJson = GsonUtils.INSTANCE.gson().toJson(scanModel);
                        Intent intent = new Intent(AddNodeListActivity.this, AddNodeWaitPopupActivity.class);
                        intent.putExtra("extraMeshNodeScanModel", scanModelJson);
                        intent.putExtra("extraNodeType", nodeType);
                        intent.putExtra("extraAddNodeMethod", "addNodeByInterface");
                        intent.putExtra("extraMeshId", meshId);
                        startActivity(intent);
                        // Finishing here removes the list from the back stack, so going back from
                        // the wait screen does not return to a stale selection.
                        finish();
                    }

                    @Override
                    public void cleanup() {
                        meshNodeAddRequest = null;
                        dismissLoadingPopup();
                    }
                });
        }
    }

    /**
     * Builds a body shaped as {"mesh_id": id, "node": {...}}. The Gson output is parsed back into
     * a JSONObject so that "node" nests as an object rather than as a quoted string. On a
     * JSONException the trace is printed and the fields added so far are still returned.
     */
    private final String buildAddNodeJson(String meshId, MeshNodeScanModel model){
        JSONObject obj = new JSONObject();

        try {
            obj.put("mesh_id", meshId);
            obj.put("node", new JSONObject(GsonUtils.INSTANCE.gson().toJson(model)));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        String json = obj.toString();
        Intrinsics.checkNotNullExpressionValue(json, "obj.toString()");
        return json;
    }

    private static final void handleNextClick(AddNodeListActivity activity, View view) {
        Intrinsics.checkNotNullParameter(activity, "this$0");
        activity.onNextClick();
    }

    private final void updateNextButton() {
        TextView nextView = mNextTextView;
        if (nextView == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mNextTextView");
            nextView = null;
        }

        boolean enabled = false;
        // Next is enabled only when the adapter has at least one row and a selected node.
        if (this.adapter.getCount() >= 1 && adapter.getSelectedNode() != null) {
            enabled = true;
        }

        nextView.setEnabled(enabled);
    }

    /**
     * An empty result puts the help icon in the title's right slot, and tapping it opens
     * FailureCauseShowActivity through onRightActionClicked, while Next is hidden. Otherwise the
     * right slot is hidden and Next is shown.
     */
    public void setNoContentVisible(boolean visible) {
        TextView nextView;
        int visibility;
        super.setNoContentVisible(visible);
        if (visible) {
            this.setRightTitleWithIcon(null, R.drawable.ic_help);
            this.setRightVisible(true);
            nextView = mNextTextView;
            if (nextView == null) {
                Intrinsics.throwUninitializedPropertyAccessException("mNextTextView");
                nextView = null;
            }

            visibility = View.GONE;
            nextView.setVisibility(visibility);
        } else {
            visibility = View.VISIBLE;
            this.setRightVisible(false);
            nextView = mNextTextView;
            if (nextView == null) {
                Intrinsics.throwUninitializedPropertyAccessException("mNextTextView");
                nextView = null;
            }

            nextView.setVisibility(visibility);
        }
    }

    protected void onRightActionClicked() {
        this.startActivity(new Intent(this, FailureCauseShowActivity.class));
    }

    public final void onNextClick() {
        this.submitMeshNodeAdd();
    }

    /**
     * Both the no-content view and the network error view lead to a new scan when they are
     * dismissed.
     */
    public void hideNoContentView() {
        super.hideNoContentView();
        this.requestMeshNodeScan();
    }

    public void hideNetworkError() {
        super.hideNetworkError();
        this.requestMeshNodeScan();
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.dalratra_activity_add_node_list);
        View view = this.findViewById(R.id.list_add_node);
        Intrinsics.checkNotNullExpressionValue(view, "findViewById(R.id.list_add_node)");
        this.mAddNodeListView = (ListView) view;
        // mNextTextView must be bound before requestMeshNodeScan runs at the end of this method,
        // because that method shows the loading popup anchored to it.
        view = this.findViewById(R.id.text_next);
        Intrinsics.checkNotNullExpressionValue(view, "findViewById(R.id.text_next)");
        this.mNextTextView = (TextView) view;
        TextView nextView;
        if (mNextTextView == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mNextTextView");
            nextView = null;
        } else {
            nextView = mNextTextView;
        }
        nextView.setOnClickListener(v -> handleNextClick(AddNodeListActivity.this, v));

        // nodeType is read before the scan starts, because filterNodeList needs it as soon as
        // results arrive.
        if (this.getIntent() != null) {
            this.nodeType = this.getIntent().getStringExtra("extraNodeType");
        }

        this.adapter = new NodeListAdapter(this);
        ListView listView;
        if (mAddNodeListView == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mAddNodeListView");
            listView = null;
        } else {
            listView = mAddNodeListView;
        }

        listView.setAdapter(this.adapter);
        listView = mAddNodeListView;
        if (listView == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mAddNodeListView");
            listView = null;
        }
        listView.setOnItemClickListener(AddNodeListActivity.this);
        this.requestMeshNodeScan();
    }

    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intrinsics.checkNotNullParameter(parent, "parent");
        Intrinsics.checkNotNullParameter(view, "view");
        // A valid tap makes Next visible, lets the adapter record the tapped row as the selection,
        // and then works out again whether Next is enabled.
        if (position >= 0 && this.adapter.getCount() >= 0) {

            if(this.mNextTextView == null) {
                Intrinsics.throwUninitializedPropertyAccessException("mNextTextView");
            }

            this.mNextTextView.setVisibility(View.VISIBLE);
            this.adapter.onNodeClicked(view);
            this.updateNextButton();
        }

    }

    protected void onResume() {
        super.onResume();
        // A scan still pending when the user comes back gets its loading popup shown again.
        if (this.meshNodeScanRequest != null) {
            TextView nextView = mNextTextView;
            if (nextView == null) {
                Intrinsics.throwUninitializedPropertyAccessException("mNextTextView");
                nextView = null;
            }

            String loadingText = this.getString(R.string.trans0334);
            Intrinsics.checkNotNullExpressionValue(loadingText, "getString(R.string.trans0334)");
            BaseActivity.showLoadingPopupWithText(this, nextView, loadingText, false, 4, null);
        }

    }

    protected void onStop() {
        super.onStop();
        // Requests are cancelled only when the activity is finishing. A plain stop, such as
        // another screen opening on top, leaves them running.
        if (this.isFinishing()) {
            if (this.meshNodeScanRequest != null) {
                this.meshNodeScanRequest.cancel();
                this.meshNodeScanRequest = null;
            }

            if (this.meshNodeAddRequest != null) {
                this.meshNodeAddRequest.cancel();
                this.meshNodeAddRequest = null;
            }
        }

    }

    /**
     * Fills the no-content layout with this screen's texts and makes its add button visible
     * whenever that layout is refreshed.
     */
    public void refreshNoContentView(View inflateView) {
        Intrinsics.checkNotNullParameter(inflateView, "inflateView");
        super.refreshNoContentView(inflateView);

        if (this.getAddButton() != null ) {
            this.getAddButton().setText((CharSequence)this.getString(R.string.trans0162));
        }

        if (this.getNoContentText() != null) {
            this.getNoContentText().setText((CharSequence)this.getString(R.string.trans0181));
        }

        if (this.getAddButton() != null) {
            this.getAddButton().setVisibility(View.VISIBLE);
        }

    }

}
