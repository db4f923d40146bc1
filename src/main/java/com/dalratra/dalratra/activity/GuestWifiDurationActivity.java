/*
 * Lists the guest Wi-Fi lease-time labels with one of them pre-selected, and returns the label the
 * user taps. The label passed in under the extra key is matched against the labels by exact
 * string; if none matches, index 2 stays selected. A tap writes the chosen label back under the
 * same key on the launching intent and finishes with RESULT_OK.
 */
package com.dalratra.dalratra.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.realnett.wifi.R;

import app.ui.adapter.GuestWifiDurationAdapter;

import app.util2.NetworkUtils;

public final class GuestWifiDurationActivity extends BaseTitleActivity implements
        AdapterView.OnItemClickListener {
    private ListView durationListView;

    private GuestWifiDurationAdapter adapter;
    /**
     * This default selection is used when the incoming label is missing or matches no entry.
     */
    private int selectedIndex = 2;

    private void loadDurations() {
        String selectedItem = getIntent() != null ? getIntent().getStringExtra("extraSelectedGuestWifiDuration") : null;
        String[] durations = NetworkUtils.INSTANCE.getLeaseTimeLabels(this);
        int size = durations.length;

        for (int i = 0; i < size; i++) {
            if (durations[i].equals(selectedItem)) {
                selectedIndex = i;
                break;
            }
        }


        adapter = new GuestWifiDurationAdapter(durations, this, selectedIndex);
        durationListView.setAdapter(adapter);
        durationListView.setOnItemClickListener(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guest_wifi_duration);
        durationListView = (ListView) findViewById(R.id.list_duration);
        loadDurations();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        selectedIndex = position;
        Intent intent = getIntent();
        // The labels are loaded again and indexed by the tapped position, so the selection refers
        // to the same list order that the adapter shows.
        intent.putExtra("extraSelectedGuestWifiDuration", NetworkUtils.INSTANCE.getLeaseTimeLabels(this)[selectedIndex]);
        setResult(RESULT_OK, intent);
        finish();
    }
}
