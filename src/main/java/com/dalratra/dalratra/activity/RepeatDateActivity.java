/*
 * Shows repeat days seeded from the caller's KEY_REPEAT string array and lets row taps flip their
 * selection in RepeatDateAdapter. On back or home it turns the adapter's selected flags into day
 * keys from RepeatOptions and sets them as the OK result. A result is only set once onCreate has
 * built the adapter; when the launch intent has no KEY_REPEAT array, back only finishes.
 */
package com.dalratra.dalratra.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.realnett.wifi.R;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

import app.ui.adapter.RepeatDateAdapter;

import kotlin.jvm.internal.Intrinsics;

import app.util2.RepeatOptions;

/**
 * Lets the user pick repeat days from a list and returns their day keys ("mon" ... "sun") to the
 * caller under KEY_REPEAT as a String array.
 */
public final class RepeatDateActivity extends BaseTitleActivity implements android.widget.AdapterView.OnItemClickListener {
    /**
     * The same key carries the incoming preselected days and the returned selection.
     */
    private static final String KEY_REPEAT = "repeatKey";
    /**
     * Read as a boolean that defaults to false and is handed to the adapter.
     */
    private static final String KEY_SINGLE_CHOICE = "repeatKeySingleChoice";
    /**
     * Stays null when the launch intent lacks a KEY_REPEAT array; both back and item clicks check
     * for that.
     */
    private RepeatDateAdapter adapter;
    private ListView listView;
    public Map<Integer, View> viewCache = new LinkedHashMap();

    @Override
    protected void onHomeClicked() {
        // Home goes through the same path as back, so it also returns the selection.
        onBackPressed();
    }

    @Override
    public void onBackPressed() {
        // A showing loading popup takes the back press: the popup is dismissed and the activity
        // stays open.
        if (isLoadingPopupShowing()) {
            dismissLoadingPopup();
            return;
        }
        // Without an adapter no result is set, so the caller gets the default canceled result.
        if (this.adapter != null) {
            ArrayList arrayList = new ArrayList();
            RepeatDateAdapter repeatDateAdapter = this.adapter;
            Intrinsics.checkNotNull(repeatDateAdapter);
            Boolean[] selectedStates = repeatDateAdapter.getSelectedStates();
            int i = 0;
            int length = selectedStates.length;
            int index = 0;
            // Selected positions index straight into RepeatOptions' day keys, so the adapter's
            // state array must not be longer than that array.
            while (index < length) {
                int next = index + 1;
                // areEqual treats a null entry as unselected; for states [TRUE, null, FALSE,
                // TRUE], only the keys at positions 0 and 3 are added.
                if (Intrinsics.areEqual(selectedStates[index], Boolean.TRUE)) {
                    arrayList.add(RepeatOptions.INSTANCE.getKeys()[index]);
                }
                index = next;
            }
            // Keys keep list order. With nothing selected, an empty array is still returned.
            String[] repeatValues = new String[arrayList.size()];
            int size = arrayList.size();
            int outIndex = 0;
            while (i < size) {
                int nextIndex = i + 1;
                repeatValues[outIndex] = (String) arrayList.get(i);
                outIndex++;
                i = nextIndex;
            }
            Intent intent = new Intent();
            intent.putExtra(KEY_REPEAT, repeatValues);
            setResult(RESULT_OK, intent);
        }
        finish();
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_repeat_date);
        ListView listView = (ListView) findViewById(R.id.list_repeat);
        this.listView = listView;
        Intrinsics.checkNotNull(listView);
        listView.setOnItemClickListener(this);
        RepeatDateAdapter repeatDateAdapter;
        if (getIntent() != null) {
            String[] stringArrayExtra = getIntent().getStringArrayExtra(KEY_REPEAT);
            // A missing array returns before an adapter is created or attached, which leaves the
            // list empty.
            if (stringArrayExtra == null) {
                return;
            }
            boolean booleanExtra = getIntent().getBooleanExtra(KEY_SINGLE_CHOICE, false);
            repeatDateAdapter = new RepeatDateAdapter(this, stringArrayExtra, booleanExtra);
        } else {
            // With no intent at all, the adapter gets an empty preselection in multi-choice mode.
            repeatDateAdapter = new RepeatDateAdapter(this, new String[0], false);
        }
        this.adapter = repeatDateAdapter;
        ListView listView2 = this.listView;
        Intrinsics.checkNotNull(listView2);
        listView2.setAdapter(this.adapter);
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long j) {
        Intrinsics.checkNotNullParameter(adapterView, "parent");
        Intrinsics.checkNotNullParameter(view, "view");
        // Only rows whose tag is the adapter's view holder are toggled; the adapter gets the row
        // view and its position.
        if (view.getTag() instanceof RepeatDateAdapter.RepeatViewHolder) {
            RepeatDateAdapter repeatDateAdapter = this.adapter;
            if (repeatDateAdapter != null) {
                Intrinsics.checkNotNull(repeatDateAdapter);
                repeatDateAdapter.toggleSelection(view, i);
            }
        }
    }
}
