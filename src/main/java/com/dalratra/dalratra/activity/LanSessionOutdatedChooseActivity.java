/*
 * Makes the user choose between going on remotely or logging in locally, and checks the router's
 * state on every resume. `onResume` asks the router whether it is in its initial state and records
 * the outcome in `RouterMetaFetcher`. An initial router also gets a setup dialog, and a failed
 * check closes the screen. The remote choice opens the home screen in a new task with the fetch
 * marked in progress. The local choice opens the admin-password check and finishes when that
 * returns OK for request 28.
 */
package com.dalratra.dalratra.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import app.mesh.nodewait.BaseActivity;

import com.dalratra.dalratra.model.response.RouterIsInitialResponse;
import com.dalratra.dalratra.net.BaseRequest;
import com.dalratra.dalratra.net.DefaultVolleyListener;
import com.dalratra.dalratra.net.ErrorPrompt;
import com.dalratra.dalratra.net.Server;
import com.realnett.wifi.R;

import app.manager.RouterMetaFetcher;

import app.util2.NetworkUtils;

public final class LanSessionOutdatedChooseActivity extends BaseActivity {
    /**
     * Held so a newer check cancels an older one; `cleanup` clears it when the request ends.
     */
    private BaseRequest<?> pendingRequest;

    private final void requestRouterIsInitial() {
        BaseRequest<?> request = this.pendingRequest;
        if (request != null) {
            request.cancel();
        }
        this.pendingRequest = (BaseRequest<?>) Server.Companion.getInstance().routerIsInitial(null, new DefaultVolleyListener<RouterIsInitialResponse>(this, false, 2, null) {
            @Override
            public void onSuccess(RouterIsInitialResponse routerIsInitialResponse) {
                // An initial router records no serial match and shows the setup dialog; any other
                // reply records a match.
                if (routerIsInitialResponse.isInitial()) {
                    RouterMetaFetcher.INSTANCE.setRouterSnMatched(false);
                    NetworkUtils.INSTANCE.showRouterSetupDialog(LanSessionOutdatedChooseActivity.this);
                } else {
                    RouterMetaFetcher.INSTANCE.setRouterSnMatched(true);
                }
            }

            @Override
            public void cleanup() {
                super.cleanup();
                LanSessionOutdatedChooseActivity.this.pendingRequest = null;
            }

            @Override
            public void onFailure(ErrorPrompt errorPrompt) {
                // A failed check records no match and leaves this screen.
                RouterMetaFetcher.INSTANCE.setRouterSnMatched(false);
                LanSessionOutdatedChooseActivity.this.finish();
            }
        });
    }

    private final void openLocalLogin() {
        Intent intent = new Intent(this, RecheckRouterAdministratorPasswordActivity.class);
        intent.putExtra("extraFirstStepBind", false);
        startActivityForResult(intent, 28);
    }

    /**
     * Clears the match flag and sets the fetch flag before starting `HomeActivity`, so the home
     * screen starts with these states already set.
     */
    private final void openRemoteHome() {
        RouterMetaFetcher fetcher = RouterMetaFetcher.INSTANCE;
        fetcher.setRouterSnMatched(false);
        fetcher.setFetchInProgress(true);
        Intent intent = new Intent(this, HomeActivity.class);
        NetworkUtils.INSTANCE.applyNewTaskFlags(intent);
        startActivity(intent);
        finish();
    }

    private static final void onRemoteClick(LanSessionOutdatedChooseActivity lanSessionOutdatedChooseActivity, View view) {
        lanSessionOutdatedChooseActivity.openRemoteHome();
    }

    private static final void onLocalClick(LanSessionOutdatedChooseActivity lanSessionOutdatedChooseActivity, View view) {
        lanSessionOutdatedChooseActivity.openLocalLogin();
    }

    @Override
    protected void onActivityResult(final int i, int i2, Intent intent) {
        super.onActivityResult(i, i2, intent);
        // `-1` is `RESULT_OK`; other results or request codes keep the user on this screen.
        if (-1 == i2) {
            if (i == 28) {
                finish();
            }
        }
    }

    /**
     * Back does nothing, so the screen is left only through one of the two choices or a failed
     * check.
     */
    @Override
    public void onBackPressed() {
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.dalratra_activity_lan_session_outdated_choose);
        LanSessionOutdatedChooseActivity activity = this;
        findViewById(R.id.text_remote).setOnClickListener(view -> onRemoteClick(activity, view));
        findViewById(R.id.text_local).setOnClickListener(view -> onLocalClick(activity, view));
    }

    @Override
    protected void onResume() {
        super.onResume();
        requestRouterIsInitial();
    }
}
