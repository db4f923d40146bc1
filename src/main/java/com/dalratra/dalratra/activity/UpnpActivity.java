/*
 * Shows and changes the UPnP setting of the currently shown mesh through a single SlideSwitch.
 * onResume and hideNetworkError fetch the current state, and sliding the switch open or closed
 * sends an update with the new value. Both calls share pendingRequest: while one request is in
 * flight, either call returns at once. Each listener's cleanup clears pendingRequest and dismisses
 * the loading popup, and a failure shows the network error view, whose hiding triggers a new
 * fetch.
 */
package com.dalratra.dalratra.activity;

import android.os.Bundle;
import android.view.View;

import com.android.volley.Request;
import com.dalratra.dalratra.model.response.BoolStatusResponse;
import com.dalratra.dalratra.model.response.ResultResponse;
import com.dalratra.dalratra.net.DefaultAuthVolleyListener;
import com.dalratra.dalratra.net.ErrorPrompt;
import com.dalratra.dalratra.net.Server;
import com.dalratra.dalratra.view.SlideSwitch;
import com.realnett.wifi.R;

import app.mesh.nodewait.BaseActivity;
import app.manager.UtilsManager;

import java.util.LinkedHashMap;
import java.util.Map;

import kotlin.jvm.internal.Intrinsics;

public final class UpnpActivity extends BaseTitleActivity {
  /**
   * At most one request, a read or an update, is outstanding at any time.
   */
  private Request<?> pendingRequest;
  private SlideSwitch slideSwitch;

  public Map<Integer, View> viewCache = new LinkedHashMap<>();

  public static final SlideSwitch getSlideSwitch(UpnpActivity activity) {
    return activity.slideSwitch;
  }

  /**
   * Lets the anonymous listeners clear the pending request from cleanup.
   */
  public static final void setPendingRequest(UpnpActivity activity, Request<?> request) {
    activity.pendingRequest = request;
  }

  private final void fetchUpnpState() {
    // Skips the fetch while any request is pending, for example when onResume runs during an
    // update.
    if (this.pendingRequest != null) {
      return;
    }

    // The mesh id is read on every call, so the request follows whichever mesh is shown at that
    // moment.
    String shownMeshId = UtilsManager.Companion.getInstance(this).getShownMeshId();

    // The popup covers the whole decor view until cleanup dismisses it.
    BaseActivity.showLoadingPopup(this, getWindow().getDecorView(), false, 2, null);

    this.pendingRequest = (Request<?>) Server.Companion.getInstance().meshUpnpEnabledGet(this, shownMeshId, new DefaultAuthVolleyListener<ResultResponse<BoolStatusResponse>>(this, false, 2, null) {
      @Override
      public void onSuccess(ResultResponse<BoolStatusResponse> response) {
        Intrinsics.checkNotNullParameter(response, "response");
        SlideSwitch commonSwitch = slideSwitch;
        if (commonSwitch == null) {
          Intrinsics.throwUninitializedPropertyAccessException("mSlideSwitch");
          commonSwitch = null;
        }

        BoolStatusResponse r = response.getResponse();
        boolean enabled;
        // A missing response body, or any status other than true, shows the switch as off.
        if(r != null) {
          enabled = Intrinsics.areEqual(r.getStatus(), true);
        } else {
          enabled = false;
        }
        commonSwitch.setState(enabled);
      }

      @Override
      public void cleanup() {
        super.cleanup();
        UpnpActivity.setPendingRequest(UpnpActivity.this, null);
        UpnpActivity.this.dismissLoadingPopup();
      }

      @Override
      public void onFailure(ErrorPrompt errorPrompt) {
        Intrinsics.checkNotNullParameter(errorPrompt, "errorPrompt");
        super.onFailure(errorPrompt);
        UpnpActivity.this.setNetworkErrorVisible(true);
      }
    });
  }

  public final void updateUpnpState(boolean enabled) {
    // While a request is pending, this call returns and no update is sent.
    if (this.pendingRequest != null) {
      return;
    }

    String shownMeshId = UtilsManager.Companion.getInstance(this).getShownMeshId();
    BaseActivity.showLoadingPopup(this, getWindow().getDecorView(), false, 2, null);

    this.pendingRequest = (Request<?>) Server.Companion.getInstance().meshUpnpEnabledUpdate(this,shownMeshId,enabled,new DefaultAuthVolleyListener<ResultResponse<BoolStatusResponse>>(this, false, 2, null) {
      @Override
      public void onSuccess(ResultResponse<BoolStatusResponse> response) {
        Intrinsics.checkNotNullParameter(response, "response");
        SlideSwitch commonSwitch = slideSwitch;
        if (commonSwitch == null) {
          Intrinsics.throwUninitializedPropertyAccessException("mSlideSwitch");
          commonSwitch = null;
        }
        // Sets the switch from the requested value captured by the listener, not from the response
        // body.
        commonSwitch.setState(enabled);
      }

      @Override
      public void cleanup() {
        super.cleanup();
        UpnpActivity.setPendingRequest(UpnpActivity.this, null);
        UpnpActivity.this.dismissLoadingPopup();
      }

      @Override
      public void onFailure(ErrorPrompt errorPrompt) {
        Intrinsics.checkNotNullParameter(errorPrompt, "errorPrompt");
        super.onFailure(errorPrompt);
        // The error view is what lets the user retry, because hiding it calls fetchUpnpState.
        UpnpActivity.this.setNetworkErrorVisible(true);
      }
    });
  }

  @Override
  public void hideNetworkError() {
    super.hideNetworkError();

    // Retries the read once the network error view is dismissed.
    fetchUpnpState();
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.dalratra_activity_upnp);
    View findViewById = findViewById(R.id.switch_upnp);
    Intrinsics.checkNotNullExpressionValue(findViewById, "findViewById(R.id.switch_upnp)");
    // Must be bound here, before the listener is attached and before onResume runs the first
    // fetch.
    this.slideSwitch = (SlideSwitch) findViewById;

    SlideSwitch commonSwitch = this.slideSwitch;
    if (commonSwitch == null) {
      Intrinsics.throwUninitializedPropertyAccessException("mSlideSwitch");
      commonSwitch = null;
    }

    // Each slide direction sends an update with the matching value: close sends false, open sends
    // true.
    commonSwitch.setSlideListener(new SlideSwitch.SlideListener() {
      @Override
      public void close(View view) {
        Intrinsics.checkNotNullParameter(view, "view");
        updateUpnpState(false);
      }

      @Override
      public void open(View view) {
        Intrinsics.checkNotNullParameter(view, "view");
        updateUpnpState(true);
      }
    });
  }


  @Override
  protected void onResume() {
    super.onResume();

    // Reloads the state every time the screen returns to the foreground.
    fetchUpnpState();
  }

}
