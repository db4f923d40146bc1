/*
 * Meant to be started for a result: the list comes from the intent, and the chosen index goes back
 * in the same extra that marked the current row.
 */
package com.dalratra.dalratra.activity;

import android.content.Intent;
import android.os.Bundle;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.ui.adapter.SelectListAdapter;

import com.realnett.wifi.R;

import java.util.ArrayList;

/**
 * A single-choice list of "extraDataList" with the row "extraSelectPosition" checked. A tap returns
 * the row's index in "extraSelectPosition" with RESULT_OK.
 */
public final class ListSelectActivity extends BaseTitleActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list_select);
        ArrayList<String> items = getIntent().getStringArrayListExtra("extraDataList");
        // A missing list shows no rows instead of failing.
        SelectListAdapter adapter = new SelectListAdapter(this, items != null ? items : new ArrayList<>());
        // Without the extra, -1 is passed on to the adapter as the selected position.
        adapter.setSelectedPosition(getIntent().getIntExtra("extraSelectPosition", -1));
        adapter.setOnItemClickListener((parent, view, position, id) -> {
            // position is the row's index in the list that was passed in, so the caller can look
            // up the chosen item.
            setResult(RESULT_OK, new Intent().putExtra("extraSelectPosition", position));
            finish();
        });
        RecyclerView list = findViewById(R.id.recycler_list_select);
        list.setLayoutManager(new LinearLayoutManager(this));
        list.setAdapter(adapter);
    }
}
