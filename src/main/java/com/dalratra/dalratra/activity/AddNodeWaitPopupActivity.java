/*
 * Shows a blocking wait screen while a node joins the mesh, racing a 90 second countdown against a
 * polling strategy. onCreate reads the scan model, node type, mesh id and add method from the
 * intent, and picks the strategy from the add method. It then starts the countdown, which updates
 * a percentage label each second, and starts the strategy, which receives this activity in its
 * constructor. finishAddNode stops both and opens AddNodeResultActivity with the outcome; the
 * countdown calls it with false when time runs out. Back presses do nothing, and onDestroy cancels
 * the timer and the strategy again.
 */
package com.dalratra.dalratra.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.TextView;

import com.realnett.wifi.R;

import app.mesh.nodewait.AddNodeWaitStrategy;
import app.mesh.nodewait.BaseActivity;
import app.mesh.nodewait.MeshInfoPollStrategy;
import app.mesh.nodewait.NodeInMeshPollStrategy;

import java.util.LinkedHashMap;
import java.util.Map;

import kotlin.jvm.internal.Intrinsics;

public final class AddNodeWaitPopupActivity extends BaseActivity {
    public Map<Integer, View> viewMap = new LinkedHashMap();
    private String addNodeMethod;
    /**
     * Assigned in onCreate; finishAddNode and onDestroy throw through Intrinsics if they run
     * before that.
     */
    private CountDownTimer countDownTimer;
    private TextView loadingText;
    private String meshId;
    private String meshNodeScanModel;
    private String nodeType;
    /**
     * NodeInMeshPollStrategy or MeshInfoPollStrategy, chosen in onCreate; it is started after the
     * timer and cancelled in finishAddNode and onDestroy.
     */
    private AddNodeWaitStrategy strategy;
    private TextView m6HintText;

    public static final TextView access$getLoadingText(AddNodeWaitPopupActivity addNodeWaitPopupActivity) {
        return addNodeWaitPopupActivity.loadingText;
    }

    /**
     * Cancels the timer first, so its onFinish cannot later report failure, then stops the
     * strategy. The flag z is sent as "extraAddNodeResult". This activity is not finished here and
     * stays until it is destroyed.
     */
    public final void finishAddNode(boolean z) {
        CountDownTimer countDownTimer2 = this.countDownTimer;
        if (countDownTimer2 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mCountDownTimer");
            countDownTimer2 = null;
        }
        countDownTimer2.cancel();
        AddNodeWaitStrategy addNodeWaitStrategy = this.strategy;
        if (addNodeWaitStrategy == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mStrategy");
            addNodeWaitStrategy = null;
        }
        addNodeWaitStrategy.cancel();
        Intent intent = new Intent(this, AddNodeResultActivity.class);
        // If AddNodeResultActivity is already on top of the task, that instance receives this
        // intent instead of a new one being created.
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.putExtra("extraMeshNodeScanModel", this.meshNodeScanModel);
        intent.putExtra("extraAddNodeResult", z);
        intent.putExtra("extraAddNodeMethod", this.addNodeMethod);
        intent.putExtra("extraNodeType", this.nodeType);
        startActivity(intent);
    }

    /**
     * Mesh id from the launching intent; null when the extra is absent.
     */
    public final String getMeshId() {
        return this.meshId;
    }

    public final String getMeshNodeScanModel() {
        return this.meshNodeScanModel;
    }

    /**
     * The empty body swallows the system back key, so the user cannot leave while the wait runs.
     */
    @Override
    public void onBackPressed() {
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.dalratra_activity_add_node_wait_popup);
        this.meshNodeScanModel = getIntent().getStringExtra("extraMeshNodeScanModel");
        this.nodeType = getIntent().getStringExtra("extraNodeType");
        this.meshId = getIntent().getStringExtra("extraMeshId");
        this.addNodeMethod = getIntent().getStringExtra("extraAddNodeMethod");
        // The exact value "addNodeByInterface" selects NodeInMeshPollStrategy; any other value,
        // including null, selects MeshInfoPollStrategy.
        this.strategy = Intrinsics.areEqual(this.addNodeMethod, "addNodeByInterface") ? new NodeInMeshPollStrategy(this) : new MeshInfoPollStrategy(this);
        View findViewById = findViewById(R.id.text_add);
        Intrinsics.checkNotNullExpressionValue(findViewById, "findViewById(R.id.text_add)");
        this.loadingText = (TextView) findViewById;
        View findViewById2 = findViewById(R.id.text_hint);
        Intrinsics.checkNotNullExpressionValue(findViewById2, "findViewById(R.id.text_hint)");
        TextView textView = (TextView) findViewById2;
        this.m6HintText = textView;
        AddNodeWaitStrategy addNodeWaitStrategy2 = null;
        if (textView == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mM6HintText");
            textView = null;
        }
        // 0 and 8 are View.VISIBLE and View.GONE, so the hint shows only for "R6".
        textView.setVisibility(Intrinsics.areEqual(this.nodeType, "R6") ? 0 : 8);
        // Status bar colour 0 is fully transparent.
        getWindow().setStatusBarColor(0);
        // Runs 90000 ms with a tick every 1000 ms. onFinish fires once unless finishAddNode or
        // onDestroy cancels the timer first.
        this.countDownTimer = new CountDownTimer(90000L, 1000L) {
            @Override
            public void onFinish() {
                AddNodeWaitPopupActivity.this.finishAddNode(false);
            }

            @Override
            public void onTick(long millisUntilFinished) {
                // elapsed share of the 90 second wait, as a percentage
                String percent = String.valueOf((int) (float) Math.rint((1 - (float) millisUntilFinished / 90000L) * 100));
                // Worked example: with 45000 ms left, 1 - 45000/90000 = 0.5, times 100 gives 50.
                // The label then shows the string resource followed by "50%", and rint rounds to
                // the nearest whole percent.
                String text = AddNodeWaitPopupActivity.this.getString(R.string.trans0195) + percent + "%";
                TextView loadingView = AddNodeWaitPopupActivity.access$getLoadingText(AddNodeWaitPopupActivity.this);
                if (loadingView == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("mLoadingText");
                    loadingView = null;
                }
                loadingView.setText(text);
            }
        }.start();
        // The strategy starts after the timer, so the countdown is already running when polling
        // begins.
        AddNodeWaitStrategy addNodeWaitStrategy = this.strategy;
        if (addNodeWaitStrategy == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mStrategy");
        } else {
            addNodeWaitStrategy2 = addNodeWaitStrategy;
        }
        addNodeWaitStrategy2.start();
    }

    @Override
    protected void onDestroy() {
        // Cancels both again in case the screen is destroyed without finishAddNode having run.
        super.onDestroy();
        CountDownTimer countDownTimer2 = this.countDownTimer;
        AddNodeWaitStrategy addNodeWaitStrategy = null;
        if (countDownTimer2 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mCountDownTimer");
            countDownTimer2 = null;
        }
        countDownTimer2.cancel();
        AddNodeWaitStrategy addNodeWaitStrategy2 = this.strategy;
        if (addNodeWaitStrategy2 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mStrategy");
        } else {
            addNodeWaitStrategy = addNodeWaitStrategy2;
        }
        addNodeWaitStrategy.cancel();
    }
}
