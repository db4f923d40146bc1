/*
 * Shows the outcome of a firmware upgrade for the nodes passed in the "extraNodeList" extra, which
 * are matched through FirmwareStore, where FirmwareUpgradeActivity saves its selection. The
 * upgrade button replaces this screen with FirmwareUpgradeActivity.
 */
package com.dalratra.dalratra.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.ui.adapter.FirmwareUpgradeAdapter;
import app.manager.FirmwareStore;

import com.dalratra.dalratra.model.response.Firmware;
import com.realnett.wifi.R;

import java.util.ArrayList;
import java.util.List;

public final class FirmwareUpgradeResultActivity extends BaseTitleActivity {

    private RecyclerView mRecyclerView;
    private TextView mUpgradeTextView;
    private FirmwareUpgradeAdapter mNodeAdapter;
    private boolean mUpgradeFinished;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dalratra_activity_firmware_upgrade_result);

        mRecyclerView = findViewById(R.id.list_routers);
        mUpgradeTextView = findViewById(R.id.text_upgrade);
        mUpgradeTextView.setOnClickListener(v -> goToFirmwareUpgrade());
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        mRecyclerView.setLayoutManager(layoutManager);
        initNodeList();
    }

    /**
     * The adapter is attached only when the intent carries the node list; without it the list
     * stays empty and the upgrade button keeps its layout default.
     */
    private void initNodeList() {
        mNodeAdapter = new FirmwareUpgradeAdapter(this);
        Intent intent = getIntent();
        if (intent != null) {
            ArrayList list = intent.getParcelableArrayListExtra("extraNodeList");
            if (list != null) {
                // An empty match leaves the adapter without data, but it is still attached and the
                // button visibility still set.
                List<Firmware> firmwares = FirmwareStore.INSTANCE.matchUpgradeVersions(this, list);
                if (!firmwares.isEmpty()) {
                    //noinspection ConstantConditions
                    mNodeAdapter.updateFirmwares(firmwares);
                }
                mUpgradeTextView.setVisibility(mUpgradeFinished ? View.GONE : View.VISIBLE);
                mRecyclerView.setAdapter(mNodeAdapter);
            }
        }
    }

    private void goToFirmwareUpgrade() {
        startActivity(new Intent(this, FirmwareUpgradeActivity.class));
        // Finishing here means Back from the upgrade screen does not return to this result.
        finish();
    }
}
