package com.dalratra.dalratra.activity;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.widget.TextView;

import com.realnett.wifi.R;

import app.manager.UpdateManager;

/**
 * About screen from the drawer: shows the installed version and checks for a newer app version.
 */
public final class AboutActivity extends BaseTitleActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
        setTitleText(getString(R.string.label_layout_about));
        String version = "";
        try {
            version = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // The own package is always installed; the version stays blank otherwise.
        }
        ((TextView) findViewById(R.id.text_version)).setText(getString(R.string.format_current_version, version));
        findViewById(R.id.layout_check_update).setOnClickListener(
                v -> UpdateManager.Companion.getInstance(this).checkForUpdate(this, false));
    }
}
