/*
 * Shows the reserved-IP bindings of the mesh currently shown, reloading them from the server on
 * every resume, deleting the selected entries in delete mode, and offering a network reboot from
 * the top hint. onResume hides the error and no-content layouts and calls reload. The request's
 * onSuccess fills the adapter and calls onListLoaded(0), and onFailure calls onListLoaded(-1).
 * Each of the three request fields works as an in-flight guard: while it is non-null no new
 * request of that kind is sent, and cleanup or onStop sets it back to null. A delete sends the ids
 * of the selected rows, then removes those rows locally and leaves delete mode. A successful
 * reboot opens the countdown screen and closes this one.
 */
package com.dalratra.dalratra.activity;

import android.content.Intent;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import app.ui.adapter.MacIpListAdapter;
import app.ui.adapter.SelectableAdapter;
import app.ui.dialog.ConfirmDialog;
import app.ui.ListLoadListener;
import app.manager.UtilsManager;
import app.mesh.nodewait.BaseActivity;

import com.dalratra.dalratra.model.DeleteObj;
import com.dalratra.dalratra.model.RSVDIP;
import com.dalratra.dalratra.model.response.RSVDIPResponse;
import com.dalratra.dalratra.net.BaseRequest;
import com.dalratra.dalratra.net.DefaultAuthVolleyListener;
import com.dalratra.dalratra.net.ErrorPrompt;
import com.dalratra.dalratra.net.Server;
import com.realnett.wifi.R;

import app.util.StringUtils;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 本文件定义了MacIpBindActivity类，用于实现MAC地址与IP绑定的功能。
 */
public final class MacIpBindActivity extends DeleteModeActivity {

    // 声明一个私有的MacIpListAdapter对象，用于展示和管理MAC地址与IP绑定的列表数据
    private MacIpListAdapter adapter3;
    // 声明一个私有的BaseRequest对象，用于管理获取RSVDIP数据的网络请求
    private BaseRequest<?> rsvdipRequest;
    // 声明一个私有的BaseRequest对象，用于管理删除RSVDIP数据的网络请求
    private BaseRequest<?> deleteRequest;
    // 声明一个私有的BaseRequest对象，用于管理重启网络的网络请求
    private BaseRequest<?> rebootRequest;
    // 声明一个公共的Map对象，用于缓存视图数据
    public Map<Integer, View> viewCache28 = new LinkedHashMap<>();

    /**
     * 加载数据，初始化适配器和监听器
     */
    @Override
    public void loadData() {
        // 初始化适配器
        this.adapter3 = new MacIpListAdapter(this);
        // 设置RecyclerView的适配器为初始化的适配器
        RecyclerView recyclerView = this.getRecyclerView();
        // The list view gets the adapter here; onSuccess later passes the same adapter to the
        // activity's own setAdapter as well.
        recyclerView.setAdapter(this.adapter3);
        // 设置适配器的监听器
        MacIpListAdapter adapter = this.adapter3;
        // The activity is passed as both the click and the long-click listener, so taps and long
        // presses on rows come back to it.
        adapter.setClickListener(this);
        MacIpListAdapter adapter2 = this.adapter3;
        adapter2.setLongClickListener(this);
    }

    /**
     * 重新加载数据：若没有进行中的请求且网格ID不为空，则发起请求，并根据返回结果更新界面
     */
    @Override
    public void reload() {
        // 获取当前显示的网格ID
        String meshId = UtilsManager.Companion.getInstance(this).getShownMeshId();
        // 如果RSVDIP请求为空且meshId不为空，则发起新的网络请求
        if (this.rsvdipRequest != null || StringUtils.isEmpty(meshId)) {
            // The early return happens while an earlier load is still pending, since only cleanup
            // or onStop clears the field, and also when no mesh is shown. In both cases
            // onListLoaded is not called and the layouts stay as onResume left them.
            return;
        }
        // 显示加载提示
        TextView tvDone = this.getDoneText();
        // Posting through the done text's view queue shows the popup when that queue runs, not
        // inside this call.
        tvDone.post(() -> showLoadingDeferred(this));
        // 发起 RSVDIP 请求
        this.rsvdipRequest = (BaseRequest<?>) Server.Companion.getInstance()
                .meshRSVDIPGet(meshId, new DefaultAuthVolleyListener<RSVDIPResponse>(this, false, 2, null) {
                    // 请求成功后的处理逻辑
                    @Override
                    public void onSuccess(RSVDIPResponse response) {
                        // 如果适配器为空，则初始化适配器
                        if (MacIpBindActivity.this.adapter3 == null) {
                            // An adapter is created here if loadData has not run yet, so the lines
                            // below never work on a null adapter.
                            MacIpBindActivity.this.adapter3 = new MacIpListAdapter(MacIpBindActivity.this);
                        }
                        // 根据返回结果设置提示文本的可见性
                        TextView tvTopHint = MacIpBindActivity.this.getTopHintText();
                        Collection<?> rsvdipList = response.getRsvdipList();
                        // The hint, which opens the reboot dialog when tapped, is shown only for a
                        // non-empty list; a null or empty list hides it.
                        tvTopHint.setVisibility(rsvdipList != null && !rsvdipList.isEmpty() ? View.VISIBLE : View.GONE);
                        // 更新适配器数据
                        MacIpBindActivity.this.setAdapter(MacIpBindActivity.this.adapter3);
                        MacIpListAdapter adapter = MacIpBindActivity.this.adapter3;
                        // The content is replaced before onListLoaded reads the item count, so the
                        // list or no-content choice uses the new data.
                        adapter.replaceDevices(response.getRsvdipList());
                        // Index 0 means the load succeeded. onListLoaded then shows either the
                        // list or the no-content view, depending on the adapter's item count.
                        MacIpBindActivity.this.onListLoaded(0);
                    }

                    // 请求完成后的清理工作
                    @Override
                    public void cleanup() {
                        // Clearing the field here is what lets the next reload send a new request.
                        super.cleanup();
                        // 清除请求引用
                        MacIpBindActivity.this.rsvdipRequest = null;
                        // 根据适配器数据更新右标题的可点击状态
                        TextView rightTitle = MacIpBindActivity.this.getRightTitle();
                        // The right title is enabled only if an adapter exists and holds at least
                        // one row; a null adapter or zero rows disables it.
                        rightTitle.setEnabled(MacIpBindActivity.this.adapter3 != null && MacIpBindActivity.this.adapter3.getItemCount() > 0);
                        // 隐藏加载提示
                        TextView tvDone = MacIpBindActivity.this.getDoneText();
                        tvDone.post(() -> dismissLoadingDeferred(MacIpBindActivity.this));
                    }

                    // 请求失败后的处理逻辑
                    @Override
                    public void onFailure(ErrorPrompt errorPrompt) {
                        // Any value other than 0 makes onListLoaded take its network-error branch,
                        // so -1 shows the error view.
                        super.onFailure(errorPrompt);
                        // 更新界面状态
                        MacIpBindActivity.this.onListLoaded(-1);
                    }
                });
    }

    /**
     * 进入删除模式
     */
    @Override
    protected void enterDeleteMode() {
        super.enterDeleteMode();
        TextView middleTitle = this.getMiddleTitle();
        // The middle title is hidden after the superclass has made its own delete-mode changes.
        middleTitle.setVisibility(View.GONE);
    }

    /**
     * 重置布局可见性
     */
    @Override
    protected void resetLayoutVisibility() {
        // Hides the title-bar items. onListLoaded shows the list-related ones again once data
        // exists. The click listeners are registered again on every call.
        TextView middleTitle = this.getMiddleTitle();
        middleTitle.setVisibility(View.GONE);
        TextView rightTitle = this.getRightTitle();
        rightTitle.setVisibility(View.GONE);
        TextView done = this.getDoneText();
        done.setVisibility(View.GONE);
        TextView operation = this.getOperationText();
        operation.setVisibility(View.GONE);
        TextView tvHint = this.getTopHintText();
        // The hint text is built again from its two string resources on every call.
        tvHint.setText(this.buildHintText());
        // 设置点击监听器
        this.findViewById(R.id.text_back).setOnClickListener(v -> onBackClick(this, v));
        this.findViewById(R.id.text_top_hint).setOnClickListener(v -> onHintClick(this, v));
        this.findViewById(R.id.text_add).setOnClickListener(v -> onAddClick(this, v));
    }

    /**
     * 处理返回操作
     */
    @Override
    public void handleBack() {
        // While delete mode is active, back does nothing here; only outside it does the activity
        // finish.
        if (this.isInDeleteMode()) {
            return;
        }
        this.finish();
    }

    /**
     * 执行删除操作
     * @param listener 索引监听器
     */
    @Override
    protected void performDelete(ListLoadListener listener) {
        TextView tvDone = this.getDoneText();
        BaseActivity.showLoadingPopup(this, tvDone, false, 2, null);
        if (this.deleteRequest != null) {
            return;
        }
        // The request body is built from the selection as it is when delete is pressed.
        this.deleteRequest = (BaseRequest<?>) Server.Companion.getInstance()
                .meshRSVDIPDelete(this.buildDeleteBody(), new DefaultAuthVolleyListener<String>(this, false, 2, null) {
                    @Override
                    public void onSuccess(String response) {
                        if (MacIpBindActivity.this.adapter3 != null) {
                            MacIpListAdapter adapter = MacIpBindActivity.this.adapter3;
                            // The selected rows are removed locally, so the list matches the
                            // server without another load.
                            adapter.removeSelected();
                        }
                        MacIpBindActivity.this.exitDeleteMode();
                        // The caller's listener gets 0, the same success value that onListLoaded
                        // uses.
                        listener.onListLoaded(0);
                    }

                    @Override
                    public void cleanup() {
                        super.cleanup();
                        // Clearing the field allows the next delete to be sent.
                        MacIpBindActivity.this.deleteRequest = null;
                        MacIpBindActivity.this.dismissLoadingPopup();
                    }
                });
    }

    // 显示加载弹窗
    private static final void showLoadingDeferred(MacIpBindActivity this$0) {
        TextView tvDone = this$0.getDoneText();
        BaseActivity.showLoadingPopup(this$0, tvDone, false, 2, null);
    }

    // 隐藏加载弹窗
    private static final void dismissLoadingDeferred(MacIpBindActivity this$0) {
        this$0.dismissLoadingPopup();
    }

    // 返回按钮的点击事件
    private static final void onBackClick(MacIpBindActivity this$0, View v) {
        this$0.handleBack();
    }

    // 顶部提示的点击事件：弹出重启确认框
    private static final void onHintClick(MacIpBindActivity this$0, View v) {
        this$0.showRebootDialog();
    }

    private static final void onAddClick(MacIpBindActivity this$0, View v) {
        // The add button opens the detail screen with no extras.
        Intent intent = new Intent(this$0, MacIpDetailActivity.class);
        this$0.startActivity(intent);
    }

    // 显示重启网络的确认弹窗
    private final void showRebootDialog() {
        // The dialog uses the warning icon and three string resources; only the confirm action
        // gets a listener here.
        ConfirmDialog dialog = new ConfirmDialog(
                this,
                null,
                R.drawable.img_warning,
                null,
                this.getString(R.string.trans0229),
                this.getString(R.string.trans0024),
                this.getString(R.string.trans0025),
                false, 128, null);
        // Confirming first dismisses the dialog and then starts the reboot request.
        dialog.setOnConfirmClickListener(v -> onRebootConfirmed(dialog, this, v));
        dialog.show();
    }

    // 确认后关闭弹窗并请求重启网络
    private static final void onRebootConfirmed(ConfirmDialog dialog, MacIpBindActivity this$0, View v) {
        dialog.dismiss();
        this$0.requestReboot();
    }

    // 构建顶部提示文本，前后两段使用不同颜色
    private final SpannableStringBuilder buildHintText() {
        // The two strings are joined with a single space, and each part gets its own color.
        String hint = this.getString(R.string.trans0496);
        String warning = this.getString(R.string.trans0488);
        SpannableStringBuilder span = new SpannableStringBuilder(hint + " " + warning);
        span.setSpan(new ForegroundColorSpan(ContextCompat.getColor(this, R.color.text_hint)), 0, hint.length(), 17);
        // The second span starts one character past the hint, which skips the space. For example,
        // a 5-character hint and a 7-character warning give 13 characters, colored over 0–5 and
        // 6–13.
        span.setSpan(new ForegroundColorSpan(ContextCompat.getColor(this, R.color.text_warning)), hint.length() + 1, span.length(), 17);
        return span;
    }

    // 发起重启网络的请求，成功后打开重启倒计时页面
    private final void requestReboot() {
        // With no mesh shown, the method returns before any popup appears.
        String meshId = UtilsManager.Companion.getInstance(this).getShownMeshId();
        if (StringUtils.isEmpty(meshId)) {
            return;
        }
        TextView tvDone = this.getDoneText();
        BaseActivity.showLoadingPopup(this, tvDone, false, 2, null);
        if (this.rebootRequest != null || StringUtils.isEmpty(meshId)) {
            return;
        }
        this.rebootRequest = (BaseRequest<?>) Server.Companion.getInstance()
                .meshNetworkReboot(this.buildRebootBody(meshId), new DefaultAuthVolleyListener<String>(this, false, 2, null) {
                    @Override
                    public void onSuccess(String response) {
                        Intent intent = new Intent(MacIpBindActivity.this, RebootCountDownPopupActivity.class);
                        // Two extras are passed: a flag set to true and the gateway id under the
                        // router-serial key.
                        intent.putExtra("extraRebootCheckRouterStatus", true);
                        intent.putExtra("extraRouterSn", UtilsManager.Companion.getInstance(MacIpBindActivity.this).getGatewayId());
                        MacIpBindActivity.this.startActivity(intent);
                        // Finishing removes this screen from the back stack, so leaving the
                        // countdown does not come back here.
                        MacIpBindActivity.this.finish();
                    }

                    @Override
                    public void cleanup() {
                        super.cleanup();
                        MacIpBindActivity.this.rebootRequest = null;
                        MacIpBindActivity.this.dismissLoadingPopup();
                    }
                });
    }

    // 构建重启网络的请求参数
    private String buildRebootBody(String meshId) {
        // The body has the form {"mesh_id":"<id>","recovery_time":20}.
        JSONObject obj = new JSONObject();
        try {
            obj.put("mesh_id", meshId);
            obj.put("recovery_time", 20);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String string = obj.toString();
        return string;
    }

    // 构建删除所选绑定的请求参数
    private String buildDeleteBody() {
        // adapter3 is used below without a null check, so this method needs loadData or a finished
        // load to have set it first.
        String meshId = UtilsManager.Companion.getInstance(this).getShownMeshId();
        JSONObject obj = new JSONObject();
        JSONArray array = new JSONArray();
        SelectableAdapter adapter = this.adapter3;
        List<DeleteObj> selectedDevices = adapter.getSelectedItems();
        for (DeleteObj selectedDevice : selectedDevices) {
            // Every selected item is cast to RSVDIP, so a selected item of any other type throws
            // ClassCastException. For example, selected ids 3 and 8 give "rsvdip_ids":[3,8], and
            // an empty selection gives an empty array.
            array.put(((RSVDIP) selectedDevice).getId());
        }
        try {
            obj.put("mesh_id", meshId);
            obj.put("rsvdip_ids", array);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String string = obj.toString();
        return string;
    }

    /**
     * 打开新增绑定页面
     */
    @Override
    public void hideNoContentView() {
        // This starts the same detail screen as the add button, also with no extras.
        Intent intent = new Intent(this, MacIpDetailActivity.class);
        this.startActivity(intent);
    }

    /**
     * 更新界面视图
     * @param index 索引值，0 表示隐藏未联网视图，其他值表示显示未联网视图
     */
    @Override
    public void onListLoaded(Integer index) {
        // A null or non-zero index counts as a failure and goes to the network-error branch.
        if (index != null && index == 0) {
            this.setNetworkErrorVisible2(false);
            MacIpListAdapter adapter = this.adapter3;
            // A null adapter is treated the same as an empty one and shows the no-content view.
            if (adapter != null && adapter.getItemCount() != 0) {
                this.setNoContentVisible2(false);
                RecyclerView recyclerView = this.getRecyclerView();
                recyclerView.setVisibility(View.VISIBLE);
                TextView tvDone = this.getDoneText();
                tvDone.setVisibility(View.VISIBLE);
                TextView rightTitle = this.getRightTitle();
                rightTitle.setVisibility(View.VISIBLE);
            } else {
                this.setNoContentVisible2(true);
                TextView tvDoneNow = this.getDoneText();
                tvDoneNow.setVisibility(View.GONE);
                RecyclerView recyclerViewNew = this.getRecyclerView();
                recyclerViewNew.setVisibility(View.GONE);
                TextView rightTitleNow = this.getRightTitle();
                rightTitleNow.setVisibility(View.GONE);
            }
        } else {
            // The error branch leaves the right title and the no-content layout as they were.
            this.setNetworkErrorVisible2(true);
            RecyclerView recyclerViewOld = this.getRecyclerView();
            recyclerViewOld.setVisibility(View.GONE);
            TextView tvDoneOld = this.getDoneText();
            tvDoneOld.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Both state layouts are hidden before the reload. If reload returns early, they stay
        // hidden until a later load calls onListLoaded.
        ViewGroup networkErrorLayout = this.getNetworkErrorLayout();
        networkErrorLayout.setVisibility(View.GONE);
        ViewGroup noContentLayout = this.getNoContentLayout();
        noContentLayout.setVisibility(View.GONE);
        this.reload();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // 取消 RSVDIP 请求
        if (this.rsvdipRequest != null) {
            // Each pending request is cancelled and its field set to null, so the reload in the
            // next onResume is not blocked by a stale request.
            this.rsvdipRequest.cancel();
            this.rsvdipRequest = null;
        }
        // 取消删除请求
        if (this.deleteRequest != null) {
            this.deleteRequest.cancel();
            this.deleteRequest = null;
        }
        // 取消重启网络请求
        if (this.rebootRequest != null) {
            this.rebootRequest.cancel();
            this.rebootRequest = null;
        }
    }
}
