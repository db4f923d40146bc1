/*
 * Web-view screen for the privacy policy. After the base onCreate has set up its views, it shows
 * the title bar and applies NetworkUtils' force-dark setting to the web view.
 */
package com.dalratra.dalratra.activity;

import android.os.Bundle;
import android.view.View;

import java.util.LinkedHashMap;
import java.util.Map;

import app.util2.NetworkUtils;

public final class PrivatePolicyActivity extends DalratraWebActivity {

    public Map<Integer, View> viewCache;

    public PrivatePolicyActivity() {
        this.viewCache = (Map) new LinkedHashMap();
    }

    @Override
    protected void onCreate(Bundle instance) {
        super.onCreate(instance);
        getMTitleLayout().setVisibility(View.VISIBLE);
        NetworkUtils.INSTANCE.applyForceDark(getMWebView(), getResources());
    }
}
