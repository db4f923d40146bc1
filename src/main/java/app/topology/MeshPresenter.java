/*
 * Drives a router-mesh home screen: it loads the mesh list and mesh details from the file cache
 * first, then refreshes them from the server and pushes each result to a RouterHomeView. A refresh
 * runs as a chain: the mesh brief list picks the current mesh, a router metadata check compares
 * the gateway serial and may run an initial-setup check, and then refreshAll fetches mesh info and
 * firmware. Two polling loops run on a main-thread handler: message 10 refetches the node list and
 * message 11 refetches mesh info, each rescheduled from its request's cleanup. An
 * UpgradeProgressPresenter shares upgrade status with these steps; it gates polling delays and
 * firmware prompts. attach must run before loading, because the tracker and the handler are
 * created there.
 */
package app.topology;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import kotlin.text.StringsKt;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.android.volley.Request;
import com.dalratra.dalratra.model.GsonUtils;
import com.dalratra.dalratra.model.response.Firmware;
import com.dalratra.dalratra.model.response.MeshBriefInfoResponse;
import com.dalratra.dalratra.model.response.MeshFirmwareListResponse;
import com.dalratra.dalratra.model.response.MeshInfoResponse;
import com.dalratra.dalratra.model.response.MeshInfoWanStats;
import com.dalratra.dalratra.model.response.NodesResponse;
import com.dalratra.dalratra.model.response.Router;
import com.dalratra.dalratra.model.response.RouterIsInitialResponse;
import com.dalratra.dalratra.model.response.RouterMeshBriefInfoResponse;
import com.dalratra.dalratra.model.response.RouterMeshInfoResponse;
import com.dalratra.dalratra.model.response.RouterResponse;
import com.dalratra.dalratra.net.BaseRequest;
import com.dalratra.dalratra.net.DefaultAuthVolleyListener;
import com.dalratra.dalratra.net.DefaultVolleyListener;
import com.dalratra.dalratra.net.ErrorPrompt;
import com.dalratra.dalratra.net.Server;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import app.config.AppConfig;
import app.filecache.ResultCallback;
import app.manager.CacheFiles;
import app.manager.FirmwareStore;
import app.manager.RouterMetaFetcher;
import app.manager.UpgradePromptManager;
import app.manager.UpgradeProgressPresenter;
import app.manager.UtilsManager;
import app.util2.NetworkUtils;
import app.util.VersionNumber;

/**
 * Every nullable request field below doubles as an in-flight guard: a fetch returns early while
 * its field is set, and the listener's cleanup clears it, so at most one request of each kind runs
 * at a time.
 */
public final class MeshPresenter implements TopologyCallback {
    private final RouterHomeView view;
    /**
     * Created in attach; null until then, so the scheduling helpers that check for null do nothing
     * before attach.
     */
    private MeshHandler handler;
    /**
     * Holds the upgrade status and timers; its isInProgress value chooses a 5000 ms or a 10000 ms
     * polling delay and suppresses firmware prompts.
     */
    private UpgradeProgressPresenter tracker;
    /**
     * Filled in place by handleMeshList and returned as-is by getMeshBriefList, so callers see
     * later updates; its size is what saveCurrentMesh stores as the mesh count.
     */
    private ArrayList<MeshBriefInfoResponse> meshList = new ArrayList<>();
    private MeshBriefInfoResponse currentMesh;
    private MeshInfoResponse meshInfo;
    private BaseRequest<?> meshRequest;
    private BaseRequest<?> meshInfoRequest;
    private BaseRequest<?> nodesRequest;
    private Request<?> routerMetaRequest;
    private BaseRequest<?> routerInitRequest;
    private Request<?> firmwareRequest;
    /**
     * When false, applyRouters skips recomputing the upgrade status from node lists; selectMesh,
     * attach and scheduleStatusPoll set it back to true.
     */
    private boolean upgradeEnabled = true;
    /**
     * Set only after a successful firmware response, so the firmware prompt is checked at most
     * once per mesh; attach and selectMesh clear it.
     */
    private boolean firmwareChecked;

    public MeshPresenter(RouterHomeView view) {
        this.view = view;
    }

    /**
     * Replaces the tracker and handler and clears all mesh state, so the next load starts with no
     * selection and re-checks firmware.
     */
    public void attach(ViewGroup upgradeRootView) {
        tracker = new UpgradeProgressPresenter(upgradeRootView.getContext(), upgradeRootView);
        handler = new MeshHandler(this);
        upgradeEnabled = true;
        firmwareChecked = false;
        currentMesh = null;
        meshInfo = null;
        meshList.clear();
    }

    /**
     * Returns false before attach, because the tracker is still null.
     */
    public boolean isUpgradeInProgress() {
        return tracker != null && tracker.isInProgress();
    }

    public void fetchMeshBriefsOnResume(Activity activity) {
        view.setRefreshing(true);
        fetchMeshBriefs(activity);
    }

    /**
     * Skips the call when there is no root view or a check is already pending. While the request
     * runs the view is marked offline, and cleanup clears that flag and the pending slot; a
     * success opens the configured URL through the listener's weakly held context.
     */
    public void checkRouterInitialized(View root) {
        if (root == null || routerInitRequest != null) {
            return;
        }
        view.setOffline(true);
        routerInitRequest = (BaseRequest<?>) Server.Companion.getInstance().routerIsInitial(null,
                new DefaultVolleyListener<RouterIsInitialResponse>(root.getContext(),
                        tracker != null && tracker.isInProgress()) {

                    @Override
                    public void onSuccess(RouterIsInitialResponse response) {
                        NetworkUtils.INSTANCE.openUrl(getWeakReference().get(), AppConfig.INSTANCE.getUrl());
                    }

                    @Override
                    public void cleanup() {
                        super.cleanup();
                        view.setOffline(false);
                        routerInitRequest = null;
                    }

                    @Override
                    public void onFailure(ErrorPrompt errorPrompt) {
                        view.hideLoading();
                    }
                });
    }

    /**
     * Does nothing before attach. With no upgrade running it loads cached data and then refreshes;
     * during an upgrade with an active timer it only restarts status polling.
     */
    public void loadMeshes(Activity activity) {
        boolean status = tracker != null && !tracker.isInProgress();
        if (status) {
            loadMeshListAndWanStatus(activity);
        } else if (tracker != null && tracker.getHasActiveTimer()) {
            // Mask bit 1 is set, so scheduleStatusPoll receives a null status.
            MeshPresenter.scheduleStatusPollDefault(this, null, 1, null);
        }
    }

    public void setUpgradeEnabled(boolean enable) {
        this.upgradeEnabled = enable;
    }

    /**
     * Returns at once when the new mesh has the same id as the current one; two null ids also
     * count as equal.
     */
    public void selectMesh(Context context, MeshBriefInfoResponse mesh) {
        if (Objects.equals(mesh.getMeshId(), currentMesh == null ? null : currentMesh.getMeshId())) {
            return;
        }
        if (context == null) {
            return;
        }
        firmwareChecked = false;
        currentMesh = mesh;
        // Persisting before the broadcast means the stored shown mesh id already holds the new
        // mesh when the change notice goes out.
        saveCurrentMesh(context);
        LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("com.merkcu.mesh.changed"));
        // Cancels the old mesh's pending requests and polling, and resets the tracker to online,
        // so late responses for the previous mesh are not applied.
        resetUpgradeState();
        view.showMeshInfo(true,
                meshList,
                currentMesh == null ? null : currentMesh.getMeshId(),
                currentMesh == null ? null : currentMesh.getSsid());
        // Uses cached mesh info, then starts the gateway check with showRefreshing true; when the
        // current mesh has no gateway router the serial is null and fetchRouterMeta returns
        // without doing anything.
        CacheFiles.INSTANCE.load(context, "mesh info", new ResultCallback<MeshInfoResponse>() {
            @Override
            public void onResult(MeshInfoResponse result) {
                meshInfo = result;
                if (currentMesh != null) {
                    fetchRouterMeta(context,
                            currentMesh != null && currentMesh.getGatewayRouter() != null
                                    ? currentMesh.getGatewayRouter().getSn()
                                    : null, true);
                }
            }
        });
    }

    /**
     * Shows cached data first, then goes to the network. The extra argument 1 on the list load
     * matches the one used when fetchMeshBriefs saves the list.
     */
    private void loadMeshListAndWanStatus(Activity activity) {
        CacheFiles cache = CacheFiles.INSTANCE;
        cache.load(activity, "mesh list", new ResultCallback<List<MeshBriefInfoResponse>>() {
            @Override
            public void onResult(List<MeshBriefInfoResponse> result) {
                selectCurrentMesh(activity, result);
                view.showMeshInfo(true,
                        result,
                        currentMesh == null ? null : currentMesh.getMeshId(),
                        currentMesh == null ? null : currentMesh.getSsid());
                cache.load(activity, "mesh info", new ResultCallback<MeshInfoResponse>() {
                    @Override
                    public void onResult(MeshInfoResponse result1) {
                        meshInfo = result1;
                        view.showMeshDetail(true, meshInfo, false);
                        // The network refresh starts only after both cached entries have been
                        // delivered, so the cached detail view is shown before live data replaces
                        // it.
                        fetchMeshBriefs(activity);
                    }
                });
            }
        }, 1);
        // Loaded separately and not nested, so the WAN stats can arrive in any order relative to
        // the list.
        cache.load(activity, "wan status info", new ResultCallback<MeshInfoWanStats>() {
            @Override
            public void onResult(MeshInfoWanStats result) {
                view.showWanStats(result);
            }
        });
    }

    /**
     * Picks the mesh whose id equals the persisted shown id, falling back to the first entry. For
     * example, with a stored id "b" and meshes [a, b] it picks b; with "z" it picks a; with an
     * empty list currentMesh stays null.
     */
    private void selectCurrentMesh(Context context, List<MeshBriefInfoResponse> meshes) {
        if (context == null || meshes == null) {
            return;
        }
        currentMesh = null;
        String shownMeshId = UtilsManager.Companion.getInstance(context).getShownMeshId();
        int s = meshes.size();
        for (int i = 0; i < s; i++) {
            if (Objects.equals(shownMeshId, meshes.get(i).getMeshId())) {
                currentMesh = meshes.get(i);
                break;
            }
        }
        if (currentMesh == null && !meshes.isEmpty()) {
            currentMesh = meshes.get(0);
        }
    }

    /**
     * Returns early while a list request is pending. It marks the view offline only when no mesh
     * info has been loaded yet, so cached detail stays visible during the refresh.
     */
    private void fetchMeshBriefs(Context context) {
        if (context == null || meshRequest != null) {
            return;
        }
        if (meshInfo == null) {
            view.setOffline(true);
        }
        meshRequest = (BaseRequest<?>) Server.Companion.getInstance().meshGet(null,
                new DefaultAuthVolleyListener<RouterMeshBriefInfoResponse>(context,
                        tracker != null && tracker.isInProgress()) {

                    @Override
                    public void onSuccess(RouterMeshBriefInfoResponse response) {
                        // The list is cached before it is handled, so the next
                        // loadMeshListAndWanStatus starts from this response.
                        CacheFiles.INSTANCE.save(context, "mesh list", response.getMeshBriefInfoResponseList(), 1);
                        handleMeshList(getWeakReference().get(), response.getMeshBriefInfoResponseList());
                    }

                    @Override
                    public void cleanup() {
                        super.cleanup();
                        meshRequest = null;
                    }

                    @Override
                    public void onFailure(ErrorPrompt errorPrompt) {
                        // On failure the view falls back to the last mesh info; it is shown only
                        // if mesh info exists, and it takes its id and SSID from that info, not
                        // from currentMesh.
                        handleListFailure(errorPrompt, this);
                        view.showMeshInfo(meshInfo != null,
                                meshList,
                                meshInfo == null ? null : meshInfo.getMeshId(),
                                meshInfo == null ? null : meshInfo.getMeshSsid());
                    }
                });
    }

    /**
     * A null list only clears meshList. A non-empty list reselects and persists the current mesh
     * and then starts the gateway check with showRefreshing false.
     */
    private void handleMeshList(Context context, List<MeshBriefInfoResponse> meshes) {
        meshList.clear();
        if (meshes != null) {
            meshList.addAll(meshes);
        }
        if (meshes != null && !meshes.isEmpty()) {
            selectCurrentMesh(context, meshes);
            // meshList is already filled at this point, so the stored mesh count matches the new
            // list.
            saveCurrentMesh(context);
            if (currentMesh != null) {
                fetchRouterMeta(context,
                        currentMesh == null ? null : currentMesh.getGatewayRouter() != null
                                ? currentMesh.getGatewayRouter().getSn()
                                : null, false);
            }
            view.showMeshInfo(true,
                    meshes,
                    currentMesh == null ? null : currentMesh.getMeshId(),
                    currentMesh == null ? null : currentMesh.getSsid());
        } else if (meshes != null && meshes.isEmpty()) {
            // An empty list means no mesh to show: pending requests and polling stop, and the view
            // shows its loading state instead.
            cancelRequests();
            view.setOffline(false);
            view.showLoading();
        }
    }

    /**
     * Fetches the node list for the current mesh; the mesh id is read before the guard and may be
     * null when nothing is selected.
     */
    private void fetchNodes(Context context) {
        String meshId = currentMesh == null ? null : currentMesh.getMeshId();
        if (context == null || nodesRequest != null) {
            return;
        }
        nodesRequest = (BaseRequest<?>) Server.Companion.getInstance().meshNodeGet(
                true,
                meshId,
                null,
                null,
                null,
                new DefaultAuthVolleyListener<NodesResponse>(context,
                        tracker != null && tracker.isInProgress()) {

                    @Override
                    public void onSuccess(NodesResponse response) {
                        ArrayList<Router> routers = new ArrayList<>();
                        if (response.getNodesList() != null) {
                            routers.addAll(response.getNodesList());
                        }
                        if (tracker != null) {
                            tracker.setRouters(routers);
                        }
                        // Node lists feed the same status computation as mesh info, so the upgrade
                        // state follows whichever response arrived last.
                        applyRouters(getWeakReference().get(), routers);
                        view.showTopPrompt(false, true, null);
                    }

                    @Override
                    public void cleanup() {
                        // Cleanup always re-arms message 10, so the node poll repeats every 5000
                        // ms during an upgrade and every 10000 ms otherwise. Clearing all handler
                        // messages first also drops any pending mesh-info reload.
                        nodesRequest = null;
                        boolean inProgress = tracker != null && tracker.isInProgress();
                        int delay = inProgress ? 5000 : 10000;
                        if (handler != null) {
                            handler.removeCallbacksAndMessages(null);
                        }
                        if (handler != null) {
                            handler.sendEmptyMessageDelayed(10, delay);
                        }
                    }

                    @Override
                    public void onFailure(ErrorPrompt errorPrompt) {
                        handleErrorPrompt(getWeakReference().get(), errorPrompt);
                    }
                });
    }

    /**
     * Needs a current mesh with a non-empty id. The response updates meshInfo, the tracker's
     * routers, stored settings and the cache; cleanup then schedules the next reload.
     */
    private void fetchMeshInfo(Context context, boolean showRefreshing) {
        if (meshInfoRequest != null || context == null || currentMesh == null) {
            return;
        }
        String meshId = currentMesh == null ? null : currentMesh.getMeshId();
        if (TextUtils.isEmpty(meshId)) {
            return;
        }
        meshInfoRequest = (BaseRequest<?>) Server.Companion.getInstance().meshInfoGet(meshId,
                new DefaultAuthVolleyListener<RouterMeshInfoResponse>(context,
                        tracker != null && tracker.isInProgress()) {

                    @Override
                    public void onSuccess(RouterMeshInfoResponse response) {
                        meshInfo = response.getMeshInfoResponse();
                        MeshInfoResponse meshInfoResponse = response.getMeshInfoResponse();
                        // When the gateway serial matched, the response is stamped with the
                        // requested mesh id, so the cached copy is tied to the selected mesh.
                        if (RouterMetaFetcher.INSTANCE.getRouterSnMatched()) {
                            if (meshInfoResponse != null) {
                                meshInfoResponse.setMeshId(meshId);
                            }
                        }
                        ArrayList<Router> routers = new ArrayList<>();
                        if (meshInfoResponse != null && meshInfoResponse.getNodesList() != null) {
                            routers.addAll(meshInfoResponse.getNodesList());
                        }
                        if (tracker != null) {
                            tracker.setRouters(routers);
                        }
                        Context ctx = getWeakReference().get();
                        if (ctx != null && meshInfoResponse != null) {
                            UtilsManager.Companion companion = UtilsManager.Companion;
                            // The timezone object is stored as a JSON string, and the work mode is
                            // both stored and broadcast.
                            companion.getInstance(ctx).setTimeZone(
                                    GsonUtils.INSTANCE.gson().toJson(meshInfoResponse.getTimezone()));
                            companion.getInstance(ctx).setWorkMode(meshInfoResponse.getWorkMode());
                            NetworkUtils.INSTANCE.broadcastWorkMode(
                                    meshInfoResponse.getWorkMode(), ctx);
                            if (meshInfoResponse.getGateway() != null && meshInfoResponse.getGateway().getVersion() != null) {
                                companion.getInstance(ctx).setGatewayVersion(
                                        meshInfoResponse.getGateway().getVersion().getCurVersion());
                            }
                            // The fresh response is compared with whatever the cache returns for
                            // mesh info.
                            checkNodeCountChange(ctx, response.getMeshInfoResponse());
                        }
                        // A null response is saved as-is for both keys, so it replaces the cached
                        // mesh info and WAN stats.
                        CacheFiles.INSTANCE.save(getWeakReference().get(), "mesh info", meshInfoResponse);
                        CacheFiles.INSTANCE.save(getWeakReference().get(), "wan status info", meshInfoResponse == null ? null : meshInfoResponse.getMeshInfoWanStats());
                        applyRouters(getWeakReference().get(), meshInfoResponse == null ? null : meshInfoResponse.getNodesList());
                        boolean tracking = tracker != null && tracker.isInProgress();
                        // The scan prompt is allowed only on user-driven refreshes with no upgrade
                        // running; the final argument 4 selects the default for the prompt's last
                        // parameter.
                        boolean allowScan = showRefreshing && !tracking;
                        RouterHomeView.RouterHomeViewDefaults.showTopPrompt(view, allowScan, true, null, 4, null);
                        view.showMeshDetail(true, meshInfoResponse, tracking);
                    }

                    @Override
                    public void cleanup() {
                        super.cleanup();
                        view.setOffline(false);
                        meshInfoRequest = null;
                        // Each mesh-info request, whether it succeeds or fails, arms message 11
                        // for another reload after 10000 ms, which keeps the mesh-info loop
                        // running.
                        scheduleTimeout();
                    }

                    @Override
                    public void onFailure(ErrorPrompt errorPrompt) {
                        handleErrorPrompt(getWeakReference().get(), errorPrompt);
                        // On failure the upgrade status is recomputed from the last known nodes,
                        // and the detail view keeps the last mesh info.
                        updateRouterStatus(getWeakReference().get(),
                                meshInfo == null
                                        ? null
                                        : meshInfo.getNodesList());
                        view.showMeshDetail(meshInfo != null, meshInfo, tracker != null && tracker.isInProgress());
                    }
                });
    }

    /**
     * Starts the tracker's status timer and arms the node poll. It dereferences handler directly,
     * so it must be called after attach.
     */
    public void scheduleStatusPoll(String status) {
        upgradeEnabled = true;
        if (tracker != null) {
            tracker.startStatusTimer(status);
        }
        boolean inProgress = tracker != null && tracker.isInProgress();
        int delay = inProgress ? 5000 : 10000;
        // Clearing first leaves exactly one pending poll message, replacing any mesh-info reload.
        handler.removeCallbacksAndMessages(null);
        handler.sendEmptyMessageDelayed(10, delay);
    }

    /**
     * When mask bit 1 is set the status argument is ignored and null is used instead; the marker
     * argument is unused.
     */
    public static void scheduleStatusPollDefault(MeshPresenter presenter, String status, int mask, Object marker) {
        presenter.scheduleStatusPoll((mask & 1) != 0 ? null : status);
    }

    /**
     * Replaces any pending message with a single mesh-info reload in 10000 ms.
     */
    private void scheduleTimeout() {
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        if (handler != null) {
            handler.sendEmptyMessageDelayed(11, 10000L);
        }
    }

    /**
     * Derives one status from the node list, starting from online. The firmware list is keyed by
     * the persisted shown mesh id, and the router model by the stored gateway id.
     */
    private void updateRouterStatus(Context context, List<Router> nodes) {
        if (nodes == null || nodes.isEmpty() || context == null) {
            return;
        }
        UtilsManager utils = UtilsManager.Companion.getInstance(context);
        String mesh = utils.getShownMeshId();
        List<Firmware> firmwares = FirmwareStore.INSTANCE.loadFirmwareList(mesh);
        String model = NetworkUtils.INSTANCE.getRouterModel(
                UtilsManager.Companion.getInstance(context).getGatewayId());
        String status = "online";
        // Example: the nodes are a gateway that is offline and listed in the firmware list,
        // followed by a node whose status is "installing", on a model other than R6. The gateway
        // sets "upgrading", the inner loop breaks, the next node sets "installing" and the outer
        // loop breaks, so the result is "installing".
        for (Router router : nodes) {
            if (!TextUtils.isEmpty(router.getStatus())
                    && ("downloading".equals(router.getStatus())
                    || "installing".equals(router.getStatus())
                    || "upgrading".equals(router.getStatus()))) {
                status = router.getStatus();
                break;
            }
            // An offline gateway that still has a firmware entry is treated as mid-upgrade; for
            // the R6 model the status comes from a running tracker, and if no upgrade is running
            // the status is left as it was.
            if (router.isGwRouter() && firmwares != null) {
                for (Firmware firmware : firmwares) {
                    if (Objects.equals(router.getSn(), firmware.getSn())
                            && "offline".equals(router.getStatus())) {
                        if ("R6".equals(model)) {
                            if (tracker != null && tracker.isInProgress()) {
                                String trackerStatus = tracker.getStatus();
                                status = trackerStatus != null ? trackerStatus : "";
                            }
                        } else {
                            status = "upgrading";
                        }
                        // This break leaves only the firmware loop, so later nodes can still
                        // override the status.
                        break;
                    }
                }
            }
        }
        if (tracker != null) {
            tracker.setStatus(status);
        }
    }

    /**
     * The status is read before updateRouterStatus runs, so onStatusChanged gets the value the
     * tracker held on entry, or online if there was none.
     */
    private void applyRouters(Context context, List<Router> routers) {
        String status = tracker == null || tracker.getStatus() == null ? "online" : tracker.getStatus();
        if (upgradeEnabled && routers != null) {
            updateRouterStatus(context, routers);
        }
        if (tracker != null) {
            tracker.onStatusChanged(status);
        }
    }

    /**
     * Skips the call while a metadata request is pending or when there is no gateway serial. Every
     * outcome ends in refreshAll, directly or through fetchRouterInitial.
     */
    private void fetchRouterMeta(final Context context, String gatewaySn, final boolean showRefreshing) {
        if (routerMetaRequest != null || gatewaySn == null) {
            return;
        }
        // While another metadata fetch is running, this one goes straight to refreshing mesh info
        // and firmware.
        if (RouterMetaFetcher.INSTANCE.isFetchInProgress()) {
            refreshAll(context, showRefreshing);
            return;
        }
        routerMetaRequest = Server.Companion.getInstance().routerMetaGet(null,
                new DefaultVolleyListener<RouterResponse>(context,
                        tracker != null && tracker.isInProgress()) {

                    @Override
                    public void onSuccess(RouterResponse response) {
                        // The serials are compared ignoring case; only a match leads on to the
                        // initial-setup check.
                        if (!TextUtils.isEmpty(gatewaySn)
                                && response.getRouter() != null
                                && StringsKt.equals(Objects.requireNonNull(response.getRouter().getSn()), gatewaySn, true)) {
                            fetchRouterInitial(getWeakReference().get(), showRefreshing);
                        } else {
                            // A mismatch or failure marks the serial as unmatched, so
                            // fetchMeshInfo will not stamp the mesh id onto its response.
                            RouterMetaFetcher.INSTANCE.setRouterSnMatched(false);
                            refreshAll(getWeakReference().get(), showRefreshing);
                        }
                    }

                    @Override
                    public void cleanup() {
                        routerMetaRequest = null;
                    }

                    @Override
                    public void onFailure(ErrorPrompt errorPrompt) {
                        RouterMetaFetcher.INSTANCE.setRouterSnMatched(false);
                        refreshAll(getWeakReference().get(), showRefreshing);
                    }
                });
    }

    /**
     * Unlike checkRouterInitialized, this cancels a pending setup check and replaces it.
     */
    private void fetchRouterInitial(final Context context, final boolean showRefreshing) {
        if (routerInitRequest != null) {
            routerInitRequest.cancel();
        }
        routerInitRequest = (BaseRequest<?>) Server.Companion.getInstance().routerIsInitial(null,
                new DefaultVolleyListener<RouterIsInitialResponse>(context,
                        tracker != null && tracker.isInProgress()) {

                    @Override
                    public void onSuccess(RouterIsInitialResponse response) {
                        // An uninitialized router is marked unmatched and the setup dialog is
                        // shown; otherwise the serial is marked matched.
                        if (response.isInitial()) {
                            RouterMetaFetcher.INSTANCE.setRouterSnMatched(false);
                            NetworkUtils.INSTANCE.showRouterSetupDialog(getWeakReference().get());
                        } else {
                            RouterMetaFetcher.INSTANCE.setRouterSnMatched(true);
                        }
                    }

                    @Override
                    public void cleanup() {
                        super.cleanup();
                        routerInitRequest = null;
                        // The refresh runs from cleanup, so mesh info and firmware are fetched
                        // whether the check succeeded or failed.
                        refreshAll(context, showRefreshing);
                    }

                    @Override
                    public void onFailure(ErrorPrompt errorPrompt) {
                        RouterMetaFetcher.INSTANCE.setRouterSnMatched(false);
                    }
                });
    }

    /**
     * Each fetch keeps its own guards, so repeated calls while requests are pending add nothing.
     */
    private void refreshAll(Context context, boolean showRefreshing) {
        if (context == null) {
            return;
        }
        fetchMeshInfo(context, showRefreshing);
        fetchFirmware(context);
    }

    /**
     * Skips the call once firmware has been checked, while a request is pending, or when the
     * current mesh has no id.
     */
    private void fetchFirmware(Context context) {
        if (firmwareRequest != null || context == null || firmwareChecked) {
            return;
        }
        String meshId = currentMesh == null ? null : currentMesh.getMeshId();
        if (TextUtils.isEmpty(meshId)) {
            return;
        }
        // A one-element array lets the anonymous listener refresh the captured upgrade flag.
        final boolean[] flag = {tracker != null && tracker.isInProgress()};
        firmwareRequest = Server.Companion.getInstance().meshFirmwareGet(meshId,
                new DefaultAuthVolleyListener<MeshFirmwareListResponse>(context, flag[0]) {

                    @Override
                    public void onSuccess(MeshFirmwareListResponse response) {
                        // Re-read at response time, so an upgrade that started during the request
                        // suppresses the prompt.
                        flag[0] = tracker != null && tracker.isInProgress();
                        if (response.getFirmwares() != null && !response.getFirmwares().isEmpty()) {
                            for (Firmware firmware : response.getFirmwares()) {
                                if (TextUtils.isEmpty(firmware.getLatestVersion())) {
                                    continue;
                                }
                                // Skip firmwares that are up to date, and all of them while an upgrade is in progress
                                if (flag[0]) {
                                    continue;
                                }
                                // Firmware with no current version prompts as soon as a latest
                                // version exists. Otherwise, for example, current "1.0.2" and
                                // latest "1.0.3" prompts, while equal versions skip to the next
                                // entry.
                                if (!TextUtils.isEmpty(firmware.getVersion())) {
                                    VersionNumber current = new VersionNumber(Objects.requireNonNull(firmware.getVersion()));
                                    VersionNumber latest = new VersionNumber(firmware.getLatestVersion());
                                    if (!latest.isNewerThan(current) || flag[0]) {
                                        continue;
                                    }
                                }
                                // The prompt receives the whole list and is shown at most once per
                                // response.
                                UpgradePromptManager.INSTANCE.showFirmwarePrompt(
                                        getWeakReference().get(), response.getFirmwares());
                                break;
                            }
                        }
                        firmwareChecked = true;
                    }

                    @Override
                    public void cleanup() {
                        super.cleanup();
                        firmwareRequest = null;
                    }

                    // Errors are ignored here; firmwareChecked stays false, so the next refreshAll
                    // asks again.
                    @Override
                    public void onFailure(ErrorPrompt errorPrompt) {
                    }
                });
    }

    /**
     * Reports to the view whether the given info has more nodes than the cached info for the same
     * mesh id; a mesh id mismatch or a null cache result gives false.
     */
    private void checkNodeCountChange(Context context, MeshInfoResponse oldInfo) {
        if (oldInfo == null || context == null) {
            return;
        }
        CacheFiles.INSTANCE.load(context, "mesh info", new ResultCallback<MeshInfoResponse>() {
            @Override
            public void onResult(MeshInfoResponse result) {
                boolean sameMesh = Objects.equals(oldInfo.getMeshId(), result == null ? null : result.getMeshId());
                boolean hasMissing = sameMesh
                        && (oldInfo.getNodesList() == null ? 0 : oldInfo.getNodesList().size()) >
                        (result != null && result.getNodesList() != null ? result.getNodesList().size() : 0);
                view.setWanVisible(hasMissing);
            }
        });
    }

    /**
     * Persists the current selection. A missing id or SSID is stored as an empty string, a missing
     * gateway id as null, and the gateway MAC as JSON.
     */
    private void saveCurrentMesh(Context context) {
        UtilsManager.Companion companion = UtilsManager.Companion;
        companion.getInstance(context).setShownMeshId(
                currentMesh == null || currentMesh.getMeshId() == null ? "" : currentMesh.getMeshId());
        companion.getInstance(context).setMeshSsid(
                currentMesh == null || currentMesh.getSsid() == null ? "" : currentMesh.getSsid());
        companion.getInstance(context).setMeshCount(meshList.size());
        companion.getInstance(context).setGatewayId(
                currentMesh == null || currentMesh.getGatewayRouter() == null
                        ? null
                        : currentMesh.getGatewayRouter().getSn());
        companion.getInstance(context).setGatewayMac(
                currentMesh == null || currentMesh.getGatewayRouter() == null
                        || currentMesh.getGatewayRouter().getMac() == null
                        ? ""
                        : GsonUtils.INSTANCE.gson().toJson(currentMesh.getGatewayRouter().getMac()));
    }

    /**
     * Cancels the mesh, mesh-info and node requests and the tracker timers, and resets the status
     * to online.
     */
    private void resetUpgradeState() {
        upgradeEnabled = true;
        cancelRequests();
        if (tracker != null) {
            tracker.setStatus("online");
        }
        if (tracker != null) {
            tracker.cancelTimers();
        }
    }

    /**
     * Only cancels the tracker's timers; requests and handler messages are left alone.
     */
    public void restartTracker() {
        if (tracker != null) {
            tracker.cancelTimers();
        }
    }

    /**
     * The router metadata, setup-check and firmware requests are not cancelled here, so their
     * callbacks can still run later.
     */
    public void cancelRequests() {
        BaseRequest<?> request = meshRequest;
        if (request != null) {
            request.cancel();
        }
        meshRequest = null;
        BaseRequest<?> infoRequest = meshInfoRequest;
        if (infoRequest != null) {
            infoRequest.cancel();
        }
        meshInfoRequest = null;
        BaseRequest<?> nodeRequest = nodesRequest;
        if (nodeRequest != null) {
            nodeRequest.cancel();
        }
        nodesRequest = null;
        cancelHandlerMessages();
    }

    /**
     * The final clear removes every message and callback, which stops both polling loops.
     */
    private void cancelHandlerMessages() {
        if (handler != null) {
            handler.removeMessages(10);
        }
        if (handler != null) {
            handler.removeMessages(11);
        }
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * Routes the known error codes to the listener's own prompts and shows any other error only
     * when a mesh is selected.
     */
    private void handleListFailure(ErrorPrompt errorPrompt, DefaultAuthVolleyListener<?> listener) {
        if (errorPrompt == ErrorPrompt.E_300501) {
            listener.onDeviceNotBinded();
        } else if (errorPrompt == ErrorPrompt.E_300602) {
            listener.onApplicationLatestVersionRequest();
        } else if (errorPrompt == ErrorPrompt.E_300603 || errorPrompt == ErrorPrompt.E_100299) {
            listener.onFirmwareLatestVersionRequest();
        } else if (currentMesh != null) {
            view.showTopPrompt(true, false, errorPrompt == null ? null : Integer.valueOf(errorPrompt.getMessageId()));
        }
        // With a mesh selected, a failed list fetch still falls back to reloading mesh info in
        // 10000 ms.
        if (currentMesh != null) {
            scheduleTimeout();
        }
    }

    /**
     * Maps response errors to recovery steps; does nothing without a context or an error.
     */
    private void handleErrorPrompt(Context context, ErrorPrompt errorPrompt) {
        if (context == null || errorPrompt == null) {
            return;
        }
        switch (errorPrompt) {
            case E_300501:
                // An unbound device drops the stored mesh and fetches the list again.
                UtilsManager.Companion.getInstance(context).removeMesh();
                fetchMeshBriefs(context);
                break;
            case E_100299:
            case E_300603:
                UpgradePromptManager.showFirmwarePrompt$default(UpgradePromptManager.INSTANCE, context, null, 2, null);
                break;
            case E_300602:
                UpgradePromptManager.INSTANCE.showAppUpdatePrompt(context);
                break;
            // This code starts status polling, using "installing" for the R6 model and "upgrading"
            // for others.
            case E_600402:
                String gatewayId = UtilsManager.Companion.getInstance(context).getGatewayId();
                String status = "R6".equals(NetworkUtils.INSTANCE.getRouterModel(gatewayId))
                        ? "installing"
                        : "upgrading";
                scheduleStatusPoll(status);
                break;
            default:
                view.showTopPrompt(true, false, errorPrompt.getMessageId());
                break;
        }
    }

    /**
     * Read from the last mesh info, whether it came from the cache or the server; null when any
     * link in the chain is missing.
     */
    public String getGatewayVersion() {
        return meshInfo == null || meshInfo.getGateway() == null || meshInfo.getGateway().getVersion() == null
                ? null
                : meshInfo.getGateway().getVersion().getCurVersion();
    }

    /**
     * Returns the live list itself, not a copy.
     */
    public List<MeshBriefInfoResponse> getMeshBriefList() {
        return meshList;
    }

    /**
     * Null when no mesh is selected.
     */
    public String getCurrentMeshId() {
        return currentMesh == null ? null : currentMesh.getMeshId();
    }

    /**
     * These topology callbacks are required by the interface and do nothing.
     */
    @Override
    public void onTopologyReady(int n, ArrayList<String> snArray, int[] linkWithGateway, ArrayList<Router> routerInfoArray, Map<String, int[]> linkRelations) {
    }

    @Override
    public void onGatewaySelected(int n, Router gateWay) {
    }

    @Override
    public void onRouterListUpdated(List<Router> gwAndNodesList) {
    }

    /**
     * Holds the presenter through a weak reference, so pending delayed messages do not keep it
     * reachable; once it is collected, messages are dropped.
     */
    static final class MeshHandler extends Handler {
        private final WeakReference<MeshPresenter> presenterRef;

        MeshHandler(MeshPresenter presenter) {
            // Bound to the main looper, so fetches and view updates run on the UI thread.
            super(Looper.getMainLooper());
            this.presenterRef = new WeakReference<>(presenter);
        }

        // 10 polls the node list, 11 reloads the mesh info
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 10) {
                MeshPresenter presenter = presenterRef.get();
                if (presenter != null) {
                    // The context comes from the view; fetchNodes does nothing when it is null.
                    presenter.fetchNodes(presenterRef.get() == null ? null : presenterRef.get().view.getContext());
                }
            } else if (msg.what == 11) {
                MeshPresenter presenter = presenterRef.get();
                if (presenter != null) {
                    presenter.fetchMeshInfo(presenterRef.get() == null ? null : presenterRef.get().view.getContext(), false);
                }
            }
        }
    }
}
