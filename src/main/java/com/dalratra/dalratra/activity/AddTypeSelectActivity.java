/*
 * Lets the user choose how to add equipment: as a gateway, as a node, or as a node found by
 * scanning a QR code. Each public method taking a View starts the matching screen. onCreate
 * derives productType from the stored gateway id. For "R6", node adds go through house-model
 * selection and the batch-add note is shown; for any other type, node adds open
 * AddNodeTypeActivity and the note is hidden.
 */
package com.dalratra.dalratra.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.realnett.wifi.R;

import app.manager.UtilsManager;

import app.util2.NetworkUtils;

import kotlin.jvm.internal.Intrinsics;

public final class AddTypeSelectActivity extends BaseTitleActivity {
    private TextView mBatchAddNodeText;
    /**
     * Set once in onCreate and read by onAddNode; only an exact match with "R6" selects the R6
     * path.
     */
    private String productType;

    public final void onAddGateway(View view) {
        Intrinsics.checkNotNullParameter(view, "view");
        Intent intent = new Intent(this, AddRouterSelectTypeActivity.class);
        // FLAG_ACTIVITY_SINGLE_TOP: a type-select screen already on top is reused
        // instead of stacked.
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(intent);
    }

    public final void onAddNode(View view) {
        Intrinsics.checkNotNullParameter(view, "view");
        Intent intent;
        if (Intrinsics.areEqual("R6", productType)) {
            intent = new Intent(this, SelectHouseModelActivity.class);
            // The node type is passed along so the house-model screen knows it is adding an R6
            // node.
            intent.putExtra("extraNodeType", "R6");
        } else {
            intent = new Intent(this, AddNodeTypeActivity.class);
        }
        startActivity(intent);
    }

    /** Adds a node by scanning its QR code, starting from the scan hint. */
    public final void onScanNode(View view) {
        startActivity(new Intent(this, ScannerNodeHIntActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_type_select);
        String gatewayId = UtilsManager.Companion.getInstance(this).getGatewayId();
        productType = NetworkUtils.INSTANCE.getRouterModel(gatewayId);
        View viewById = findViewById(R.id.text_batch_add);
        Intrinsics.checkNotNullExpressionValue(viewById, "findViewById(R.id.text_batch_add)");
        this.mBatchAddNodeText = (TextView) viewById;
        TextView textView = this.mBatchAddNodeText;
        TextView textView2 = null;
        if (textView == null) {
            // throwUninitializedPropertyAccessException always throws, so the null assignment
            // after it is never reached; the same holds in the two checks below.
            Intrinsics.throwUninitializedPropertyAccessException("mBatchAddNodeText");
            textView = null;
        }
        // The note text is set before visibility is decided, so it is ready whichever way the
        // check below goes.
        textView.setText("* " + getString(R.string.trans0661));
        if (Intrinsics.areEqual("R6", productType)) {
            TextView textView3 = this.mBatchAddNodeText;
            if (textView3 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("mBatchAddNodeText");
            } else {
                textView2 = textView3;
            }
            textView2.setVisibility(View.VISIBLE);
            // Returning here skips the GONE branch that applies to every non-R6 type.
            return;
        }
        TextView textView4 = this.mBatchAddNodeText;
        if (textView4 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mBatchAddNodeText");
        } else {
            textView2 = textView4;
        }
        textView2.setVisibility(View.GONE);
    }
}
