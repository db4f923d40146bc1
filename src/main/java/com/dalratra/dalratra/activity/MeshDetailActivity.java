/*
 * Hosts a MeshDetailFragment and forwards this activity's results and view clicks to it, titling
 * the screen with the mesh SSID from UtilsManager and placing a help icon on the right that opens
 * MeshDetailHelpActivity.
 */
package com.dalratra.dalratra.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.FragmentTransaction;

import com.realnett.wifi.R;

import app.ipv6.MeshDetailFragment;

import app.manager.UtilsManager;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class MeshDetailActivity extends BaseTitleActivity implements View.OnClickListener {

    /**
     * Companion holds no members; the constructor taking DefaultConstructorMarker just calls the
     * private one.
     */
    public static final Companion Companion = new Companion(null);

    private MeshDetailFragment mMeshDetailFragment;

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }

    @Override
    protected void onRightActionClicked() {
        startActivity(new Intent(this, MeshDetailHelpActivity.class));
    }

    /**
     * Results reaching the activity are passed on to the fragment so requests it started are
     * handled there; nothing happens while the fragment is unset.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        MeshDetailFragment meshDetailFragment = this.mMeshDetailFragment;
        if (meshDetailFragment != null) meshDetailFragment.onActivityResult(requestCode, resultCode, intent);
    }

    @Override
    public void onClick(View view) {
        MeshDetailFragment meshDetailFragment = this.mMeshDetailFragment;
        if (meshDetailFragment != null) meshDetailFragment.onClick(view);
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.dalratra_activity_mesh_detail);
        // After recreation the fragment manager restores the fragment under the tag "meshDetail",
        // so reusing it avoids adding a second copy; a new one is created and committed only when
        // none is found.
        this.mMeshDetailFragment = (MeshDetailFragment) getSupportFragmentManager().findFragmentByTag("meshDetail");
        if (this.mMeshDetailFragment == null) {
            this.mMeshDetailFragment = new MeshDetailFragment();
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            MeshDetailFragment meshDetailFragment = this.mMeshDetailFragment;
            Intrinsics.checkNotNull(meshDetailFragment);
            transaction.replace(R.id.fragment_mesh_detail, meshDetailFragment, "meshDetail").commit();
        }
        setTitleText(UtilsManager.Companion.getInstance(this).getMeshSsid());
        setRightTitleWithIcon(null, R.drawable.ic_help);
    }
}
