/*
 * Hosts the start screen: a DrawerLayout whose left panel holds a SelfCenterFragment and whose
 * content area holds a SelectDeviceTypeFragment, both attached in onCreate. onCreate also binds
 * the drawer views, wires the avatar to open the drawer and the help text to open HelpWebActivity,
 * and may start an update check. The drawer listener is added in onResume and removed in onPause,
 * and the drawer opens on resume when the launching intent asked for it. onResultCanceled offers
 * the unknown-app-sources settings screen, and when that screen returns (request 19) the install
 * starts through UpdateManager if package installs are now allowed.
 */
package com.dalratra.dalratra.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.realnett.wifi.R;

import app.mesh.nodewait.BaseActivity;
import app.ui.dialog.ConfirmDialog;
import app.ipv6.SelectDeviceTypeFragment;
import app.ipv6.SelfCenterFragment;
import app.manager.UpdateManager;
import app.manager.UtilsManager;
import app.util2.ScreenUtil;

import kotlin.jvm.internal.Intrinsics;

public final class InitialActivity extends BaseActivity {
    /**
     * Fragment in the left drawer panel; showLeftPanel checks its type to decide whether to
     * replace it.
     */
    private Fragment leftFragment;
    private SelectDeviceTypeFragment stepsFragment;
    private DrawerLayout drawerLayout;
    private FrameLayout leftLayout;
    private DrawerLayout.DrawerListener drawerListener;
    /**
     * Read from the extraOpenDrawer extra in onCreate; every onResume opens the drawer while it is
     * true, and nothing here resets it.
     */
    private boolean openDrawerOnResume;

    /**
     * Starts HelpWebActivity and passes the support page address in the webUrl extra.
     */
    private void openHelpWeb() {
        Intent intent = new Intent(this, HelpWebActivity.class);
        intent.putExtra("webUrl", "https://www.wifi-support.example/support");
        startActivity(intent);
    }

    /**
     * Click target for the avatar, bound in onCreate; this$0 is the activity the lambda captured.
     */
    private static final void onAvatarClick(InitialActivity this$0, View it) {
        Intrinsics.checkNotNullParameter(this$0, "this$0");
        this$0.openDrawer();
    }

    private static final void onHelpClick(InitialActivity this$0, View it) {
        Intrinsics.checkNotNullParameter(this$0, "this$0");
        this$0.openHelpWeb();
    }

    /**
     * Dismisses the dialog before leaving for the system settings screen; onActivityResult checks
     * request code 19 to retry the install.
     */
    private static final void onUnknownSourcesConfirm(final ConfirmDialog dialog, InitialActivity this$0, View it) {
        Intrinsics.checkNotNullParameter(dialog, "$dialog");
        Intrinsics.checkNotNullParameter(this$0, "this$0");
        dialog.dismiss();
        this$0.startActivityForResult(new Intent("android.settings.MANAGE_UNKNOWN_APP_SOURCES"), 19);
    }

    /**
     * Opens the left drawer. Each field check throws if onCreate has not yet assigned the view, so
     * this must run after onCreate.
     */
    private final void openDrawer() {
        DrawerLayout layout = this.drawerLayout;
        FrameLayout drawerView = null;
        if (layout == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mDrawerLayout");
            layout = null;
        }

        FrameLayout panel = this.leftLayout;
        if (panel == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mLeftLayout");
        } else {
            drawerView = panel;
        }

        layout.openDrawer(drawerView);
    }

    /**
     * Puts a fresh SelfCenterFragment into layout_left only when the current left fragment is of
     * another type, then closes the drawer. commit() is asynchronous, so the replace may take
     * effect after closeDrawer has started.
     */
    public final void showLeftPanel() {
        if (!(this.leftFragment instanceof SelfCenterFragment)) {
            this.leftFragment = new SelfCenterFragment();
            FragmentTransaction transaction = this.getSupportFragmentManager().beginTransaction();
            Fragment fragment = this.leftFragment;
            Intrinsics.checkNotNull(fragment);
            transaction.replace(R.id.layout_left, fragment).commit();
        }

        DrawerLayout layout = this.drawerLayout;
        FrameLayout drawerView = null;
        if (layout == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mDrawerLayout");
            layout = null;
        }

        FrameLayout panel = this.leftLayout;
        if (panel == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mLeftLayout");
        } else {
            drawerView = panel;
        }

        layout.closeDrawer(drawerView);
    }

    @Override
    @SuppressLint({"InlinedApi"})
    protected void onResultCanceled() {
        // Dialog with the download image and two string resources; its confirm button runs
        // onUnknownSourcesConfirm, and updateLayout is called only after show.
        final ConfirmDialog dialog = new ConfirmDialog(this, null, (Integer)R.drawable.img_download, null, this.getString(R.string.trans0344), this.getString(R.string.trans0019), null, true);
        dialog.setOnConfirmClickListener(view -> onUnknownSourcesConfirm(dialog, this, view));
        dialog.show();
        dialog.updateLayout();
    }

    @Override
    protected void onResultOk() {
        super.onResultOk();
        // Uses the shared UpdateManager instance, after the base class has done its own handling.
        UpdateManager.Companion.getInstance(this).startInstall();
    }

    @Override
    protected void onSecondaryPermissionGranted() {
        super.onSecondaryPermissionGranted();
        // Passes this activity back to UpdateManager so the download continues once the permission
        // is granted.
        UpdateManager.Companion.getInstance(this).resumeDownload(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // When request 4 or 8 succeeds, this screen
        // opens HomeActivity with the drawer-open flag set and then finishes itself.
        if (RESULT_OK == resultCode && (4 == requestCode || 8 == requestCode)) {
            Intent intent = new Intent(this, HomeActivity.class);
            intent.putExtra("extraOpenDrawer", true);
            this.startActivity(intent);
            this.finish();
        }

        // Request 19 comes back from the unknown-app-sources screen. canRequestPackageInstalls
        // exists only from API 26, so on older devices canRequest stays false and no install
        // starts here.
        if (19 == requestCode) {
            boolean canRequest = false;
            if (Build.VERSION.SDK_INT >= 26) {
                canRequest = this.getPackageManager().canRequestPackageInstalls();
            }

            if (canRequest) {
                UpdateManager.Companion.getInstance(this).startInstall();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ScreenUtil.INSTANCE.setTransparentStatusBar(this);
        this.setContentView(R.layout.dalratra_activity_initial);
        View view = this.findViewById(R.id.layout_drawer);
        Intrinsics.checkNotNullExpressionValue(view, "findViewById(R.id.layout_drawer)");
        this.drawerLayout = (DrawerLayout)view;
        view = this.findViewById(R.id.layout_left);
        Intrinsics.checkNotNullExpressionValue(view, "findViewById(R.id.layout_left)");
        this.leftLayout = (FrameLayout)view;
        this.findViewById(R.id.imageview_avatar).setOnClickListener((v) -> {
            onAvatarClick(this, v);
        });
        this.findViewById(R.id.text_help).setOnClickListener((v) -> {
            onHelpClick(this, v);
        });
        if (this.getIntent() != null) {
            // A missing extra counts as false, so the drawer stays closed by default.
            this.openDrawerOnResume = this.getIntent().getBooleanExtra("extraOpenDrawer", false);
        }

        Intent intent = this.getIntent();
        // The update check runs only when this extra is true.
        if (intent.getBooleanExtra("extraStartFromLauncher", false)) {
            UpdateManager.Companion.getInstance(this).checkForUpdate(this, true);
        }

        // Both fragments go into one transaction, so the content area and the left panel are
        // attached together.
        this.leftFragment = new SelfCenterFragment();
        this.stepsFragment = new SelectDeviceTypeFragment();
        FragmentTransaction transaction = this.getSupportFragmentManager().beginTransaction();
        Intrinsics.checkNotNullExpressionValue(transaction, "supportFragmentManager.beginTransaction()");
        SelectDeviceTypeFragment steps = this.stepsFragment;
        Intrinsics.checkNotNull(steps);
        transaction.replace(R.id.layout_content_steps, steps);
        Fragment left = this.leftFragment;
        Intrinsics.checkNotNull(left);
        transaction.replace(R.id.layout_left, left);
        transaction.commit();
        // Created here, before the first onResume, which adds it and would otherwise fail its
        // non-null check.
        this.drawerListener = new InitialDrawerListener();
        // Runs on each creation of this activity, including recreation after a configuration
        // change.
        UtilsManager.Companion.getInstance(this.getApplicationContext()).removeMesh();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Removing the listener here means the drawer holds no listener while the activity is
        // paused.
        DrawerLayout layout = this.drawerLayout;
        if (layout == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mDrawerLayout");
            layout = null;
        }

        // This must be the same listener instance that onResume passed to addDrawerListener.
        DrawerLayout.DrawerListener listener = this.drawerListener;
        Intrinsics.checkNotNull(listener);
        layout.removeDrawerListener(listener);
    }

    @Override
    protected void onResume() {
        super.onResume();
        DrawerLayout layout = this.drawerLayout;
        if (layout == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mDrawerLayout");
            layout = null;
        }

        DrawerLayout.DrawerListener listener = this.drawerListener;
        Intrinsics.checkNotNull(listener);
        layout.addDrawerListener(listener);
        // Checked after the listener is attached, so the listener sees the drawer opening.
        if (this.openDrawerOnResume) {
            this.openDrawer();
        }

    }
}
