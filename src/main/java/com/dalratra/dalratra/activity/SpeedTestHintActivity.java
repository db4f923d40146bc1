/*
 * Shows the static speed-test hint layout; SpeedTestRecordActivity opens it from its right-hand
 * title action.
 */
package com.dalratra.dalratra.activity;

import android.os.Bundle;

import com.realnett.wifi.R;

public final class SpeedTestHintActivity extends BaseTitleActivity {
    @Override 
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_speed_test_hint);
    }
}
