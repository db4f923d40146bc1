/*
 * Lets the user pick a release interval from a list. It marks the value passed in, if any, and
 * returns the chosen value to the caller. Values and labels come from two NetworkUtils arrays that
 * are matched by index.
 */
package com.dalratra.dalratra.activity;

import app.ui.adapter.ReleaseTimeAdapter;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.realnett.wifi.R;

import java.util.LinkedHashMap;
import java.util.Map;

import kotlin.jvm.internal.Intrinsics;

import app.util2.NetworkUtils;

public final class ReleaseTimeActivity extends BaseTitleActivity implements AdapterView.OnItemClickListener {
    public Map<Integer, View> viewCache;
    private int selectedIndex;
    private ListView listView;
    private ReleaseTimeAdapter adapter;

    public ReleaseTimeActivity() {
        this.viewCache = new LinkedHashMap<>();
        // Index 2 is the default highlight when the incoming value is missing or not in the value
        // list.
        this.selectedIndex = 2;
    }

    private final void setupList() {
        Intent intent = this.getIntent();
        String selectedValue = intent != null ? this.getIntent().getStringExtra("extraSelectedReleaseTime") : null;

        String[] values = NetworkUtils.INSTANCE.getIntervalValues(this);
        int i = 0;

        for(int length = values.length; i < length; ++i) {
            // The incoming value is matched exactly against the interval values. The first match
            // wins; with no match the index stays at its default.
            if (Intrinsics.areEqual(values[i], selectedValue)) {
                this.selectedIndex = i;
                break;
            }
        }

        String[] labels = NetworkUtils.INSTANCE.getIntervalLabels(this);
        // The adapter shows the labels, so labels and values must have the same order and length
        // for the index to mean the same entry in both.
        this.adapter = new ReleaseTimeAdapter(labels, this, this.selectedIndex);
        ListView list = this.listView;
        if (list == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mReleaseTimeListView");
            list = null;
        }

        list.setAdapter(this.adapter);
        list = this.listView;
        if (list == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mReleaseTimeListView");
            list = null;
        }

        list.setOnItemClickListener(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.dalratra_activity_release_time);
        View view = this.findViewById(R.id.list_release_time);
        Intrinsics.checkNotNullExpressionValue(view, "findViewById(R.id.list_release_time)");
        this.listView = (ListView)view;
        this.setupList();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intrinsics.checkNotNullParameter(parent, "parent");
        Intrinsics.checkNotNullParameter(view, "view");
        this.selectedIndex = position;
        Intent intent = this.getIntent();
        // The chosen value is written back into this screen's own intent, so the result also
        // carries every extra the caller sent.
        intent.putExtra("extraSelectedReleaseTime", NetworkUtils.INSTANCE.getIntervalValues(this)[this.selectedIndex]);
        this.setResult(RESULT_OK, intent);
        this.finish();
    }
}
