/*
 * Runs the base web screen with its title bar hidden and the system back button ignored.
 */
package com.dalratra.dalratra.activity;

import android.os.Bundle;
import android.view.View;

public final class NetworkConfigWebActivity extends DalratraWebActivity {

    @Override
    public void onBackPressed() {
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        getMTitleLayout().setVisibility(View.GONE);
    }
}
