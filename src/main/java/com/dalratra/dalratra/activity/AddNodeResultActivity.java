/*
 * Shows the outcome of adding a mesh node, using the intent extras "extraAddNodeResult",
 * "extraNodeType" and "extraMeshNodeScanModel". onCreate binds the views and reads the extras,
 * then calls showResult, which chooses the success or failure icon and texts. On success, an "R6"
 * node added with method "addNodeByInterface" triggers queryNodeByMac. That call asks the server
 * for the node by its MAC and shows a signal hint unless the node is online with a best RSSI of
 * -65 or higher. Help opens FailureCauseShowActivity, Done opens HomeActivity, and the back key is
 * ignored.
 */
package com.dalratra.dalratra.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import app.mesh.nodewait.BaseActivity;
import app.manager.UtilsManager;
import app.util2.NetworkUtils;

import com.dalratra.dalratra.model.GsonUtils;
import com.dalratra.dalratra.model.response.MacResponse;
import com.dalratra.dalratra.model.response.MeshNodeScanModel;
import com.dalratra.dalratra.model.response.NodesResponse;
import com.dalratra.dalratra.net.DefaultAuthVolleyListener;
import com.dalratra.dalratra.net.ErrorPrompt;
import com.dalratra.dalratra.net.Server;
import com.realnett.wifi.R;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

import kotlin.jvm.internal.Intrinsics;

public final class AddNodeResultActivity extends BaseActivity {
    public Map<Integer, View> viewCache = new LinkedHashMap();
    private ImageView mResultImageView;
    private TextView mHelpView;
    private TextView mResultTextView;
    private TextView mM6AddFailHintTextView;
    private TextView mDoneTextView;
    private View mM6RssiHintLayout;
    /**
     * Defaults to false when the intent lacks "extraAddNodeResult", so a missing extra is shown as
     * a failure.
     */
    private boolean isAddSuccess;
    private String nodeType;
    /**
     * Stays null when the scan-model extra is empty or absent. In that case queryNodeByMac sends a
     * null MAC list.
     */
    private MeshNodeScanModel meshNodeScanModel;

    /**
     * Static accessors through which the anonymous listener in queryNodeByMac reaches the hint
     * views.
     */
    public static final TextView getM6AddFailHintView(AddNodeResultActivity activity) {
        return activity.mM6AddFailHintTextView;
    }

    public static final View getM6RssiHintLayout(AddNodeResultActivity activity) {
        return activity.mM6RssiHintLayout;
    }

    private final void queryNodeByMac() {
        String meshId = UtilsManager.Companion.getInstance(this).getShownMeshId();
        // Stays null unless a model with a MAC is present. When set, it holds exactly that one
        // MAC.
        ArrayList<MacResponse> macList = null;

        MacResponse macResponse;
        if ( meshNodeScanModel != null) {
            if ((macResponse = meshNodeScanModel.getMacResponse()) != null) {
                macList = new ArrayList();
                macList.add(macResponse);
            }
        }

        // Queries the shown mesh's nodes, passing the MAC list with the "mac" argument. Only the
        // first returned node is examined.
        Server.Companion.getInstance().meshNodeGet
                (false, meshId, "mac", null, macList,
                new DefaultAuthVolleyListener<NodesResponse>(this, false, 2, null) {
                    @Override
                    public void onSuccess(NodesResponse response) {
                        Intrinsics.checkNotNullParameter(response, "response");
                        boolean nodesEmpty;
                        if (response.getNodesList() != null && !response.getNodesList().isEmpty()) {
                            nodesEmpty = false;
                        } else {
                            nodesEmpty = true;
                        }

                        boolean showRssiHint;
                        // The hint is shown when the list is empty, when the first node's status
                        // is not exactly "online" (case matters), or when it has no best RSSI. The
                        // nodesEmpty check comes first, so get(0) never runs on an empty list.
                        if (nodesEmpty || !Intrinsics.areEqual("online", response.getNodesList().get(0).getStatus())
                                || response.getNodesList().get(0).getBestRssi() == null) {
                            showRssiHint = true;
                        } else {
                            Integer bestRssi = response.getNodesList().get(0).getBestRssi();
                            Intrinsics.checkNotNull(bestRssi);
                            // Example: a best RSSI of -70 is below -65 and shows the hint, while
                            // -65 or -60 hides it.
                            if (bestRssi >= -65) {
                                showRssiHint = false;
                            } else {
                                showRssiHint = true;
                            }
                        }

                        View rssiHintLayout;
                        if (showRssiHint) {
                            rssiHintLayout = getM6RssiHintLayout(AddNodeResultActivity.this);
                            if (rssiHintLayout == null) {
                                Intrinsics.throwUninitializedPropertyAccessException("mM6RssiHintLayout");
                                rssiHintLayout = null;
                            }

                            rssiHintLayout.setVisibility(View.VISIBLE);
                            TextView textView = mM6AddFailHintTextView;
                            if (mM6AddFailHintTextView == null) {
                                Intrinsics.throwUninitializedPropertyAccessException("mM6AddFailHintTextView");
                                textView = null;
                            }

                            // The failure hint is hidden in both branches, so only the RSSI hint
                            // can remain visible after a successful query.
                            textView.setVisibility(View.GONE);
                        } else {
                            rssiHintLayout = getM6RssiHintLayout(AddNodeResultActivity.this);
                            if (rssiHintLayout == null) {
                                Intrinsics.throwUninitializedPropertyAccessException("mM6RssiHintLayout");
                                rssiHintLayout = null;
                            }

                            rssiHintLayout.setVisibility(View.GONE);
                            TextView textView = mM6AddFailHintTextView;
                            if (mM6AddFailHintTextView == null) {
                                Intrinsics.throwUninitializedPropertyAccessException("mM6AddFailHintTextView");
                                textView = null;
                            }

                            textView.setVisibility(View.GONE);
                        }

                    }

                    // A failed query hides both hints and calls no base handling, so the plain
                    // success screen stays as it is.
                    @Override
                    public void onFailure(ErrorPrompt errorPrompt) {
                        Intrinsics.checkNotNullParameter(errorPrompt, "errorPrompt");
                        View view = getM6RssiHintLayout(AddNodeResultActivity.this);
                        if (view == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("mM6RssiHintLayout");
                            view = null;
                        }

                        view.setVisibility(View.GONE);
                        view = mM6AddFailHintTextView;
                        if (mM6AddFailHintTextView == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("mM6AddFailHintTextView");
                            view = null;
                        }

                        view.setVisibility(View.GONE);
                    }
                }
        );
    }

    private final void openFailureCause() {
        Intent intent = new Intent(this, FailureCauseShowActivity.class);
        intent.putExtra("extraNodeType", this.nodeType);
        this.startActivity(intent);
    }

    private final void openHome() {
        Intent intent = new Intent(this, HomeActivity.class);
        // NetworkUtils sets flags on the intent before HomeActivity starts, and finish removes
        // this screen.
        NetworkUtils.INSTANCE.applyClearTaskFlags(intent);
        this.startActivity(intent);
        this.finish();
    }

    private static final void handleHelpClick(AddNodeResultActivity activity, View view) {
        Intrinsics.checkNotNullParameter(activity, "this$0");
        activity.openFailureCause();
    }

    private static final void handleDoneClick(AddNodeResultActivity activity, View view) {
        Intrinsics.checkNotNullParameter(activity, "this$0");
        activity.openHome();
    }

    private final void showResult() {
        // Both outcomes give Done the same label, and only the help link, icon, result text and R6
        // hints differ.
        if (this.isAddSuccess) {
            if(mHelpView == null) {
                Intrinsics.throwUninitializedPropertyAccessException("mHelpView");
            }

            mHelpView.setVisibility(View.GONE);
            if(mResultImageView == null) {
                Intrinsics.throwUninitializedPropertyAccessException("mResultImageView");
            }

            mResultImageView.setImageResource(R.drawable.ic_success);
            if(mResultTextView == null) {
                Intrinsics.throwUninitializedPropertyAccessException("mResultTextView");
            }

            mResultTextView.setText(R.string.trans0192);
            if(mDoneTextView == null) {
                Intrinsics.throwUninitializedPropertyAccessException("mDoneTextView");
            }

            mDoneTextView.setText(R.string.trans0024);
            Intent intent = this.getIntent();
            String addNodeMethod;
            if (intent != null) {
                addNodeMethod = intent.getStringExtra("extraAddNodeMethod");
            } else {
                addNodeMethod = null;
            }

            // Exact, case-sensitive matches. A null method or type never matches, so the MAC query
            // runs only for this single combination.
            if (Intrinsics.areEqual("R6", this.nodeType) && Intrinsics.areEqual(addNodeMethod, "addNodeByInterface")) {
                this.queryNodeByMac();
            }
        } else {
            if(mHelpView == null) {
                Intrinsics.throwUninitializedPropertyAccessException("mHelpView");
            }

            mHelpView.setVisibility(View.VISIBLE);
            if(mResultImageView == null) {
                Intrinsics.throwUninitializedPropertyAccessException("mResultImageView");
            }

            mResultImageView.setImageResource(R.drawable.ic_defeated);
            if(mResultTextView == null) {
                Intrinsics.throwUninitializedPropertyAccessException("mResultTextView");
            }

            mResultTextView.setText(R.string.trans0248);
            if(mDoneTextView == null) {
                Intrinsics.throwUninitializedPropertyAccessException("mDoneTextView");
            }

            mDoneTextView.setText(R.string.trans0024);
            // A failed "R6" add also shows the extra failure hint under the result.
            if (Intrinsics.areEqual("R6", this.nodeType)) {
                if(mM6AddFailHintTextView == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("mM6AddFailHintTextView");
                }

                mM6AddFailHintTextView.setVisibility(View.VISIBLE);

            }
        }

    }

    /**
     * Left empty so the back key does nothing, leaving Done and Help as the ways off this screen.
     */
    public void onBackPressed() {
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_add_node_result);
        View view = this.findViewById(R.id.text_help);
        Intrinsics.checkNotNullExpressionValue(view, "findViewById(R.id.text_help)");
        this.mHelpView = (TextView)view;
        if(mHelpView == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mHelpView");
        }

        mHelpView.getPaint().setFlags(9);
        view = this.findViewById(R.id.image_result);
        Intrinsics.checkNotNullExpressionValue(view, "findViewById(R.id.image_result)");
        this.mResultImageView = (ImageView)view;
        view = this.findViewById(R.id.text_result);
        Intrinsics.checkNotNullExpressionValue(view, "findViewById(R.id.text_result)");
        this.mResultTextView = (TextView)view;
        view = this.findViewById(R.id.hint_add_m6_fail);
        Intrinsics.checkNotNullExpressionValue(view, "findViewById(R.id.hint_add_m6_fail)");
        this.mM6AddFailHintTextView = (TextView)view;
        view = this.findViewById(R.id.layout_rssi_hint_m6);
        Intrinsics.checkNotNullExpressionValue(view, "findViewById(R.id.layout_rssi_hint_m6)");
        this.mM6RssiHintLayout = view;
        view = this.findViewById(R.id.text_done);
        Intrinsics.checkNotNullExpressionValue(view, "findViewById(R.id.text_done)");
        this.mDoneTextView = (TextView)view;
        if(mHelpView == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mHelpView");
        }

        TextView helpView = mHelpView;

        helpView.setOnClickListener((v) -> handleHelpClick(this, v));

        TextView doneTextView = mDoneTextView;
        if (mDoneTextView == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mDoneTextView");
        }

        doneTextView.setOnClickListener((v) -> handleDoneClick(this, v));

        // The extras are read before showResult, which depends on isAddSuccess and nodeType, and
        // which may reach queryNodeByMac, where meshNodeScanModel is needed.
        this.isAddSuccess = this.getIntent().getBooleanExtra("extraAddNodeResult", false);
        this.nodeType = this.getIntent().getStringExtra("extraNodeType");
        String scanModelJson = this.getIntent().getStringExtra("extraMeshNodeScanModel");
        // TextUtils.isEmpty treats both null and "" as empty, so a missing extra leaves
        // meshNodeScanModel null instead of parsing.
        if (!TextUtils.isEmpty((CharSequence)scanModelJson)) {
            this.meshNodeScanModel = (MeshNodeScanModel) GsonUtils.INSTANCE.gson().fromJson(scanModelJson, MeshNodeScanModel.class);
        }

        this.showResult();
    }

}
