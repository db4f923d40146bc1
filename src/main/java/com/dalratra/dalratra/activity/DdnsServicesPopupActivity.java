package com.dalratra.dalratra.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import app.mesh.nodewait.BaseActivity;

import com.realnett.wifi.R;

/**
 * The DDNS service picker. It shows the service passed in "extraDdnsServices" as checked and
 * returns the chosen one, "dyndns" or "oray", in the same extra with RESULT_OK.
 */
public final class DdnsServicesPopupActivity extends BaseActivity {

    /** Shows the two services and checks the current one. */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ddns_services_popup);
        boolean dyndns = !"oray".equals(getIntent().getStringExtra("extraDdnsServices"));
        findViewById(R.id.image_dyndns).setVisibility(dyndns ? View.VISIBLE : View.GONE);
        findViewById(R.id.image_oray).setVisibility(dyndns ? View.GONE : View.VISIBLE);
        findViewById(R.id.layout_dyndns).setOnClickListener(v -> finishWithService("dyndns"));
        findViewById(R.id.layout_oray).setOnClickListener(v -> finishWithService("oray"));
    }

    /** Returns the chosen service to DdnsActivity. */
    private void finishWithService(String service) {
        setResult(RESULT_OK, new Intent().putExtra("extraDdnsServices", service));
        finish();
    }
}
