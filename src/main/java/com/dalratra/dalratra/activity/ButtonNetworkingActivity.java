/*
 * Shows the button-pairing instruction screen and, on Next, opens AddNodeWaitPopupActivity with
 * extras asking it to add a node of type "R6" to the shown mesh using the "addNodeByButton"
 * method.
 */
package com.dalratra.dalratra.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.realnett.wifi.R;

import java.util.LinkedHashMap;
import java.util.Map;

import app.manager.UtilsManager;

import kotlin.jvm.internal.Intrinsics;

public final class ButtonNetworkingActivity extends BaseTitleActivity {

    public Map<Integer, View> viewCache9 = new LinkedHashMap();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The step-one hint gets a leading "* " in front of its translated text.
        setContentView(R.layout.activity_button_networking);
        ((TextView) findViewById(R.id.hint_step_one)).setText("* " + getString(R.string.trans0698));
    }

    /**
     * Public, returning void, and taking a single View: the signature a layout onClick attribute
     * needs. The view argument itself is only null-checked.
     */
    public final void onClickNext(View view) {
        Intrinsics.checkNotNullParameter(view, "view");

        Intent intent = new Intent(this, AddNodeWaitPopupActivity.class);
        intent.putExtra("extraAddNodeMethod", "addNodeByButton");
        intent.putExtra("extraNodeType", "R6");
        // The target mesh is whichever one UtilsManager reports as currently shown.
        intent.putExtra("extraMeshId", UtilsManager.Companion.getInstance(this).getShownMeshId());
        // setFlags replaces any other flags.
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(intent);
    }
}
