/*
 * Shows a full-screen countdown while a router reboots and closes itself when the countdown ends
 * or when the router reports itself online. A CountDownTimer ticks once a second to update the
 * text and progress bar, and an auto-scrolling pager shows four hint pages in the meantime. When
 * status checking is on, a main-looper Handler receives message 14 and sends one node-status
 * request. Each reply or failure schedules the next message 14 five seconds later. The timer, the
 * handler and the request listener reach back into the activity through the static bridge methods,
 * and onDestroy stops all three.
 */
package com.dalratra.dalratra.activity;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import app.mesh.nodewait.BaseActivity;

import com.android.volley.Request;
import com.dalratra.dalratra.model.response.NodesResponse;
import com.dalratra.dalratra.model.response.Router;
import com.dalratra.dalratra.net.DefaultAuthVolleyListener;
import com.dalratra.dalratra.net.ErrorPrompt;
import com.dalratra.dalratra.net.Server;
import com.dalratra.dalratra.view.AutoViewPager;
import com.realnett.wifi.R;

import app.ipv6.RebootHintFragment;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

import app.manager.UtilsManager;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.util.StringUtils;

import app.util2.ScreenUtil;

public final class RebootCountDownPopupActivity extends BaseActivity {
    public Map<Integer, View> viewCache = new LinkedHashMap<>();

    /**
     * Total countdown length in milliseconds. It defaults to 60 s, is overridden by the
     * extraRebootTime long extra, and is also used as the progress bar's maximum.
     */
    private long rebootTime = 60000;
    private ActivityCountDownTimer countDownTimer;
    private Request<?> nodesRequest;
    private String routerSn;
    private ActivityHandler handler;
    private TextView countDownView;
    private ProgressBar countDownProgressBar;
    /**
     * When false, no status message is ever sent, so only the countdown can close the screen.
     */
    private boolean checkRouterStatus = true;
    private AutoViewPager autoViewPager;
    /**
     * Delay before the first status check, in milliseconds. It is read from an int extra.
     */
    private long rebootDelayTime = 15000;

    public RebootCountDownPopupActivity() {
    }

    /**
     * Left empty so the back key cannot dismiss the popup during the reboot.
     */
    @Override
    public void onBackPressed() {
    }

    private final void finishActivity() {
        this.finish();
    }

    /**
     * Static bridges like this one let the nested timer, handler and anonymous listener reach
     * private members. The timer's onFinish and an "online" reply both end up here.
     */
    public static final void onCountDownFinished(RebootCountDownPopupActivity activity) {
        activity.finishActivity();
    }

    private final RebootHintFragment createPage(String animRes, int title, int content) {
        Bundle bundle = new Bundle();
        bundle.putString("extraAnimResource", animRes);
        bundle.putString("extraTitle", this.getString(title));
        bundle.putString("extraContent", this.getString(content));
        RebootHintFragment page = new RebootHintFragment();
        page.setArguments(bundle);
        return page;
    }

    /**
     * Returns null only before onCreate has created the handler; the listener callbacks assert it
     * is non-null.
     */
    public static final ActivityHandler getHandler(RebootCountDownPopupActivity activity) {
        return activity.handler;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ScreenUtil.INSTANCE.lockOrientation(this, 1);
        this.setContentView(R.layout.dalratra_activity_reboot_count_down_popup);
        View view = this.findViewById(R.id.text_count_down);
        Intrinsics.checkNotNullExpressionValue(view, "findViewById(R.id.text_count_down)");
        this.countDownView = (TextView)view;
        view = this.findViewById(R.id.progress_count_down);
        Intrinsics.checkNotNullExpressionValue(view, "findViewById(R.id.progress_count_down)");
        this.countDownProgressBar = (ProgressBar)view;
        this.routerSn = this.getIntent().getStringExtra("extraRouterSn");
        this.checkRouterStatus = this.getIntent().getBooleanExtra("extraRebootCheckRouterStatus", true);
        // The caller must put this extra as an int, because getIntExtra ignores a long stored
        // under the same key and falls back to the default.
        this.rebootDelayTime = (long)this.getIntent().getIntExtra("extraRebootDelayTime", (int)this.rebootDelayTime);
        // With no serial in the intent, the gateway's serial is used instead.
        if (this.routerSn == null) {
            this.routerSn = UtilsManager.Companion.getInstance(this).getGatewayId();
        }

        this.rebootTime = this.getIntent().getLongExtra("extraRebootTime", this.rebootTime);
        ProgressBar progressBar = this.countDownProgressBar;
        if (progressBar == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mCountDownProgressBar");
            progressBar = null;
        }

        // The maximum is in milliseconds, so updateCountDownText can set progress as elapsed
        // milliseconds without scaling.
        progressBar.setMax((int)this.rebootTime);
        // The null guards keep an existing timer or handler if onCreate runs again on the same
        // instance.
        if (this.countDownTimer == null) {
            // The timer ticks every 1000 ms and reaches the activity only through a WeakReference.
            this.countDownTimer = new ActivityCountDownTimer(this.rebootTime, 1000L, new WeakReference<>(this));
        }

        if (this.handler == null) {
            this.handler = new ActivityHandler(this);
        }

        // The first status check fires rebootDelayTime ms (15 s by default) after opening. After
        // that, each response or failure schedules the next check 5 s later.
        if (this.checkRouterStatus) {
            ActivityHandler checkHandler = this.handler;
            Intrinsics.checkNotNull(checkHandler);
            checkHandler.sendEmptyMessageDelayed(14, this.rebootDelayTime);
        }

        CountDownTimer timer = this.countDownTimer;
        Intrinsics.checkNotNull(timer);
        timer.start();
        // Four hint pages, each built by createPage from an animation name, a title string and a
        // content string.
        ArrayList fragments = new ArrayList();
        fragments.add(this.createPage("anim_devices_management", R.string.trans0915, R.string.trans0910));
        fragments.add(this.createPage("anim_parental_control", R.string.trans0916, R.string.trans0911));
        fragments.add(this.createPage("anim_advanced_settings", R.string.trans0917, R.string.trans0912));
        fragments.add(this.createPage("anim_network_diagnosis", R.string.trans0918, R.string.trans0913));
        View pagerView = this.findViewById(R.id.view_pager);
        Intrinsics.checkNotNullExpressionValue(pagerView, "findViewById(R.id.view_pager)");
        this.autoViewPager = (AutoViewPager)pagerView;
        AutoViewPager pager = this.autoViewPager;
        if (pager == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mAutoViewPager");
            pager = null;
        }

        pager.setFragmentList(fragments);
    }

    /**
     * Builds a JSON body such as {"mesh_id": <shown mesh id>, "node_ids": [routerSn]}. The
     * node_ids array is left out when routerSn is null.
     */
    private final String buildNodeRequestBody() {
        JSONObject jobj = new JSONObject();

        try {
            jobj.put("mesh_id", UtilsManager.Companion.getInstance(this).getShownMeshId());
            if (this.routerSn != null) {
                JSONArray nodeIds = new JSONArray();
                nodeIds.put(this.routerSn);
                jobj.put("node_ids", nodeIds);
            }
        } catch (JSONException e) {
            // On a JSONException the fields already put are kept, and the partial object is still
            // sent.
            e.printStackTrace();
        }

        String body = jobj.toString();
        Intrinsics.checkNotNullExpressionValue(body, "obj.toString()");
        return body;
    }

    public static final void setNodesRequest(RebootCountDownPopupActivity activity, Request request) {
        activity.nodesRequest = request;
    }

    private final void requestNodeStatus() {
        // Only one status request runs at a time. A message 14 that arrives while a request is
        // pending does nothing, and cleanup clears the field so the next message can send again.
        if (this.nodesRequest == null) {
            this.nodesRequest = Server.Companion.getInstance().meshNodeGetRequestServer(this.buildNodeRequestBody(), new DefaultAuthVolleyListener<NodesResponse>(this, false, 2, null) {
                @Override
                public void onSuccess(NodesResponse response) {
                    Intrinsics.checkNotNullParameter(response, "response");
                    // With a null or empty node list, nothing schedules another message 14, so
                    // polling stops and only the countdown closes the screen.
                    if (response.getNodesList() != null && !response.getNodesList().isEmpty()) {
                        Router router = (Router)response.getNodesList().get(0);
                        // The serial from the first node replaces routerSn, so the next request
                        // body names the node that actually answered.
                        RebootCountDownPopupActivity.setRouterSn(RebootCountDownPopupActivity.this, router.getSn());
                        // The status is compared to "online" ignoring case, so "Online" also
                        // closes the popup before the countdown ends.
                        if (!StringUtils.isEmpty(router.getStatus()) && StringsKt.equals("online", router.getStatus(), true)) {
                            RebootCountDownPopupActivity.onCountDownFinished(RebootCountDownPopupActivity.this);
                        } else {
                            ActivityHandler handler = RebootCountDownPopupActivity.getHandler(RebootCountDownPopupActivity.this);
                            Intrinsics.checkNotNull(handler);
                            handler.sendEmptyMessageDelayed(14, 5000L);
                        }
                    }

                }

                @Override
                public void onFailure(ErrorPrompt errorPrompt) {
                    Intrinsics.checkNotNullParameter(errorPrompt, "errorPrompt");
                    ActivityHandler handler = RebootCountDownPopupActivity.getHandler(RebootCountDownPopupActivity.this);
                    Intrinsics.checkNotNull(handler);
                    handler.sendEmptyMessageDelayed(14, 5000L);
                }

                @Override
                public void onFailure(String errorMsg) {
                    Intrinsics.checkNotNullParameter(errorMsg, "errorMsg");
                    ActivityHandler handler = RebootCountDownPopupActivity.getHandler(RebootCountDownPopupActivity.this);
                    Intrinsics.checkNotNull(handler);
                    handler.sendEmptyMessageDelayed(14, 5000L);
                }

                @Override
                public void cleanup() {
                    super.cleanup();
                    // Resetting the field here is what lets requestNodeStatus build a new request
                    // on the next message.
                    RebootCountDownPopupActivity.setNodesRequest(RebootCountDownPopupActivity.this, null);
                }
            });
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling the timer stops further onTick and onFinish calls after the activity is gone.
        if (this.countDownTimer != null) {
            CountDownTimer timer = this.countDownTimer;
            Intrinsics.checkNotNull(timer);
            timer.cancel();
            this.countDownTimer = null;
        }

        if (this.nodesRequest != null) {
            Request<?> request = this.nodesRequest;
            Intrinsics.checkNotNull(request);
            request.cancel();
            this.nodesRequest = null;
        }

        if (this.handler != null) {
            ActivityHandler activityHandler = this.handler;
            Intrinsics.checkNotNull(activityHandler);
            // Removing pending 14 messages stops a delayed check from starting a new request after
            // destroy.
            activityHandler.removeMessages(14);
        }

    }

    @Override
    protected void onStart() {
        super.onStart();
        AutoViewPager pager = this.autoViewPager;
        if (pager == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mAutoViewPager");
            pager = null;
        }

        // The pager scrolls only between onStart and onStop, that is, only while the screen is
        // visible.
        pager.startAutoScroll();
    }

    @Override
    protected void onStop() {
        super.onStop();
        AutoViewPager pager = this.autoViewPager;
        if (pager == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mAutoViewPager");
            pager = null;
        }

        pager.stopAutoScroll();
    }

    public static final void onRebootCheckDue(RebootCountDownPopupActivity activity) {
        activity.requestNodeStatus();
    }

    public static final void onCountDownTick(RebootCountDownPopupActivity activity, long millisUntilFinished) {
        activity.updateCountDownText(millisUntilFinished);
    }

    private final void updateCountDownText(long millisUntilFinished) {
        TextView textView = this.countDownView;
        if (textView == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mCountDownView");
            textView = null;
        }

        // The remaining time is shown in whole seconds, truncated. With 45 900 ms left the text is
        // the string followed by " 45s".
        textView.setText(this.getString(R.string.trans0322) + " " + (int)(millisUntilFinished / 1000L) + "s");
        ProgressBar progressBar = this.countDownProgressBar;
        if (progressBar == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mCountDownProgressBar");
            progressBar = null;
        }

        // Progress is the elapsed milliseconds. For example, with rebootTime 60000 and 45 000 ms
        // left, the bar sits at 15000 of 60000.
        progressBar.setProgress((int)(this.rebootTime - millisUntilFinished));
    }

    public static final void setRouterSn(RebootCountDownPopupActivity activity, String routerSn) {
        activity.routerSn = routerSn;
    }

    /**
     * The timer holds the activity only through a WeakReference. If the activity has been
     * collected, a tick or finish does nothing.
     */
    private final class ActivityCountDownTimer extends CountDownTimer {
        private WeakReference<RebootCountDownPopupActivity> activityRef;

        public ActivityCountDownTimer(long millisInFuture, long interval, WeakReference<RebootCountDownPopupActivity> activityRef) {
            super(millisInFuture, interval);
            this.activityRef = activityRef;
        }

        @Override
        public void onTick(long millisUntilFinished) {
            RebootCountDownPopupActivity activity = null;
            if (this.activityRef != null) {
                WeakReference<RebootCountDownPopupActivity> ref = this.activityRef;
                activity = ref.get();
            }

            if (activity != null) {
                RebootCountDownPopupActivity.onCountDownTick(activity, millisUntilFinished);
            }

        }

        @Override
        public void onFinish() {
            RebootCountDownPopupActivity activity = null;
            if (this.activityRef != null) {
                WeakReference<RebootCountDownPopupActivity> ref = this.activityRef;
                activity = ref.get();
            }

            if (activity != null) {
                RebootCountDownPopupActivity.onCountDownFinished(activity);
            }

        }
    }

    /**
     * Bound to the main looper, so the request and the UI work always start on the main thread.
     */
    private static final class ActivityHandler extends Handler {
        private final WeakReference<RebootCountDownPopupActivity> activityRef;

        public ActivityHandler(RebootCountDownPopupActivity activity) {
            super(Looper.getMainLooper());
            Intrinsics.checkNotNullParameter(activity, "activity");
            this.activityRef = new WeakReference<RebootCountDownPopupActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            Intrinsics.checkNotNullParameter(msg, "msg");
            super.handleMessage(msg);
            // Messages with any other what code are ignored. A collected activity also makes
            // message 14 a no-op.
            if (msg.what == 14) {
                RebootCountDownPopupActivity activity = this.activityRef.get();
                if (activity != null) {
                    RebootCountDownPopupActivity.onRebootCheckDue(activity);
                }
            }
        }
    }
}
