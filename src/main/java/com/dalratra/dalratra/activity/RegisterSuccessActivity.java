/*
 * Confirms a finished sign-up; the done action returns RESULT_OK and opens InitialActivity with
 * the task flags that NetworkUtils.applyNewTaskFlags sets on the intent.
 */
package com.dalratra.dalratra.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.realnett.wifi.R;

import java.util.LinkedHashMap;
import java.util.Map;

import kotlin.jvm.internal.Intrinsics;

import app.util2.NetworkUtils;

public final class RegisterSuccessActivity extends BaseTitleActivity {
    public Map<Integer, View> viewCache = new LinkedHashMap<>();

    public RegisterSuccessActivity() {
    }

    /**
     * Public and taking a View, so layout onClick wiring can call it.
     */
    public final void onClickDone(View view) {
        Intrinsics.checkNotNullParameter(view, "view");
        this.setResult(RESULT_OK);
        Intent intent = new Intent(this, InitialActivity.class);
        NetworkUtils.INSTANCE.applyNewTaskFlags(intent);
        this.startActivity(intent);
        this.finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_register_success);
        this.setMiddleTitleText(this.getString(R.string.trans0051), true);
    }
}
