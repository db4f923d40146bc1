/*
 * Shows the details of one mesh node, passed in as a JSON string extra, and lets the user rename,
 * reboot or delete it. onCreate binds the views, parses the router with Gson and calls updateUi,
 * which fills the image, status, serial, name, model, version and client count from that one
 * router field. Reboot and delete each go through a confirm dialog, then a JSON body built here is
 * sent through Server; a successful delete finishes with a result naming the removed node. Rename
 * and connected-device screens are started for result, and onActivityResult folds their answers
 * back into the router and the labels. A changed name is reported to the caller from back or home.
 */
package com.dalratra.dalratra.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.dalratra.dalratra.model.GsonUtils;
import com.dalratra.dalratra.model.response.Router;
import com.dalratra.dalratra.model.response.Station;
import com.dalratra.dalratra.net.BaseRequest;
import com.dalratra.dalratra.net.DefaultAuthVolleyListener;
import com.dalratra.dalratra.net.Server;
import com.realnett.wifi.R;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import app.mesh.nodewait.BaseActivity;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.manager.CacheFiles;
import app.manager.UtilsManager;

import app.util2.NetworkUtils;

import app.ui.dialog.ConfirmDialog;

import app.util.StringUtils;

import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

public final class NodeRouterDetailActivity extends BaseTitleActivity {
    private BaseRequest<?> request;
    /**
     * The node being shown. It is parsed in onCreate and replaced by the copy the
     * connected-devices screen returns. The rest of the class assumes it is non-null once onCreate
     * has passed its check.
     */
    private Router router;
    /**
     * Link state read from the "extraLinkWithGateway" extra. Any value of 0 or more counts as
     * linked in showOnlineState. A missing extra gives Integer.MIN_VALUE, which shows the unlinked
     * text and colour.
     */
    private int linkState;
    /**
     * Set once the rename screen returns a non-empty alias. Back and home then finish with that
     * alias as the result instead of a plain finish.
     */
    private boolean aliasUpdated;
    public Map<Integer, View> viewCache = new LinkedHashMap<>();
    private ImageView mImageNodeType;
    private TextView mOnlineStatusTextView;
    private TextView mOfflineStatusTextView;
    private ImageView mOfflineHelpView;
    private TextView mNameTextView;
    private ImageView mNameEditImageView;
    private TextView mSnTextView;
    private TextView mModelTextView;
    private TextView mVersionCodeTextView;
    private TextView mRebootView;
    private TextView mDeleteView;
    private View mDeviceCountDivider;
    private View mDeviceCountLayout;
    private TextView mDeviceCountTextView;

    /**
     * Builds {"mesh_id": str, "node_ids": [str2]}, a one-element id list that holds the node's
     * serial. The JSONException catch only logs, so a string is returned even then.
     */
    private String buildRebootBody(String str, String str2) {
        JSONObject jSONObject = new JSONObject();
        try {
            jSONObject.put("mesh_id", str);
            JSONArray jSONArray = new JSONArray();
            jSONArray.put(str2);
            jSONObject.put("node_ids", jSONArray);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String jSONObject2 = jSONObject.toString();
        Intrinsics.checkNotNullExpressionValue(jSONObject2, "obj.toString()");
        return jSONObject2;
    }

    /**
     * Deletes this node from its mesh. A null or blank mesh id from the router is first replaced
     * by the shown mesh id. The call is then skipped, with no message to the user, unless a mesh
     * id, the serial and both radio MACs are all present, since buildDeleteBody reads each of
     * them.
     */
    private void deleteNode() {
        Router router2 = this.router;
        Intrinsics.checkNotNull(router2);
        String meshId = router2.getMeshId();
        // As in rebootNode, a null or blank id from the router falls back to the mesh id the app
        // is showing.
        if (meshId == null || StringsKt.isBlank(meshId)) {
            meshId = UtilsManager.Companion.getInstance(this).getShownMeshId();
        }
        Router router3 = this.router;
        Intrinsics.checkNotNull(router3);
        String sn = router3.getSn();
        if ((meshId == null || StringsKt.isBlank(meshId)) || sn == null || this.router.getMac() == null || this.router.getMac().getWlan0Mac() == null || this.router.getMac().getWlan1Mac() == null) {
            return;
        }
        TextView textView = this.mNameTextView;
        if (textView == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mNameTextView");
            textView = null;
        }
        // A loading popup covers the request; the listener's cleanup below dismisses it again.
        BaseActivity.showLoadingPopup$default(this, textView, false, 2, null);
        Server instance = Server.Companion.getInstance();
        Router router = this.router;
        Intrinsics.checkNotNull(router);
        instance.meshNodeDelete(buildDeleteBody(router, meshId), new DefaultAuthVolleyListener<String>(this, false, 2, null) {
            @Override
            public void onSuccess(String str) {
                Intrinsics.checkNotNullParameter(str, "response");
                Intent intent = new Intent();
                Router router = NodeRouterDetailActivity.this.router;
                Intrinsics.checkNotNull(router);
                intent.putExtra("extraRouterId", router.getSn());
                intent.putExtra("extraRouterDeleted", true);
                // The caller gets the deleted node's SN and a deleted flag.
                setResult(RESULT_OK, intent);
                finish();
            }

            @Override
            public void cleanup() {
                super.cleanup();
                dismissLoadingPopup();
            }
        });
    }

    /**
     * Produces {"mesh_id": str, "node": {"sn": ..., "mac": {"2.4G": wlan1, "5G": wlan0}}}. The
     * radios are mapped this way: wlan1 is sent as the 2.4G MAC and wlan0 as the 5G MAC.
     * router2.getMac() is dereferenced without a check, so the caller must verify it first, as
     * deleteNode does.
     */
    private String buildDeleteBody(Router router2, String str) {
        JSONObject jSONObject = new JSONObject();
        JSONObject jSONObject2 = new JSONObject();
        JSONObject jSONObject3 = new JSONObject();
        try {
            jSONObject.put("mesh_id", str);
            jSONObject2.put("sn", router2.getSn());
            jSONObject3.put("2.4G", router2.getMac().getWlan1Mac());
            jSONObject3.put("5G", router2.getMac().getWlan0Mac());
            jSONObject2.put("mac", jSONObject3);
            jSONObject.put("node", jSONObject2);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String jSONObject4 = jSONObject.toString();
        Intrinsics.checkNotNullExpressionValue(jSONObject4, "obj.toString()");
        return jSONObject4;
    }

    /**
     * Fills every label from this.router, which must be non-null; onCreate only calls this after
     * that check. The model derived from the serial drives both the image and the model row. The
     * online flag picks between showOnlineState and showOfflineState.
     */
    private void updateUi() {
        ImageView imageView;
        int i;
        String str = "";
        // The model is looked up from the serial. "R6" gets the M6 image and "Bee" gets the Bee
        // image. Any other result, null included, falls through to the M2 image.
        String routerModel = NetworkUtils.INSTANCE.getRouterModel(this.router.getSn());
        if (Intrinsics.areEqual(routerModel, "R6")) {
            imageView = this.mImageNodeType;
            if (imageView == null) {
                Intrinsics.throwUninitializedPropertyAccessException("mImageNodeType");
                imageView = null;
            }
            i = R.drawable.dalratra_mesh_node_m6_large;
        } else if (Intrinsics.areEqual(routerModel, "Bee")) {
            imageView = this.mImageNodeType;
            if (imageView == null) {
                Intrinsics.throwUninitializedPropertyAccessException("mImageNodeType");
                imageView = null;
            }
            i = R.drawable.dalratra_mesh_node_bee_large;
        } else {
            imageView = this.mImageNodeType;
            if (imageView == null) {
                Intrinsics.throwUninitializedPropertyAccessException("mImageNodeType");
                imageView = null;
            }
            i = R.drawable.dalratra_mesh_node_m2_large;
        }
        imageView.setImageDrawable(getDrawable(i));
        if (this.router.isOnline()) {
            showOnlineState();
        } else {
            showOfflineState();
        }
        TextView textView = this.mSnTextView;
        if (textView == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mSnTextView");
            textView = null;
        }
        // With serial "ABC123" this reads as the trans0252 label, a colon and ABC123. A null
        // serial leaves just the label.
        CharSequence text = this.router.getSn() == null ? getText(R.string.trans0252) : getText(R.string.trans0252) + ": " + this.router.getSn();
        textView.setText(text);
        TextView textView2 = this.mNameTextView;
        if (textView2 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mNameTextView");
            textView2 = null;
        }
        // The shown name comes from NetworkUtils, which is given the stored name, the serial and
        // the model.
        textView2.setText(NetworkUtils.INSTANCE.getDefaultName(this.router.getName(), this.router.getSn(), routerModel));
        TextView textView3 = this.mDeleteView;
        if (textView3 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mDeleteView");
            textView3 = null;
        }
        // Delete stays enabled for offline nodes too; showOfflineState only turns off rename and
        // reboot.
        textView3.setEnabled(true);
        TextView textView4 = this.mModelTextView;
        if (textView4 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mModelTexView");
            textView4 = null;
        }
        textView4.setText(routerModel);
        // The model row and its divider are made visible on every call.
        View findViewById = findViewById(R.id.layout_model);
        findViewById.setVisibility(View.VISIBLE);
        View findViewById2 = findViewById(R.id.divider_model);
        findViewById2.setVisibility(View.VISIBLE);
        TextView textView5 = this.mVersionCodeTextView;
        if (textView5 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mVersionCodeTextView");
            textView5 = null;
        }
        // A missing version object or current version leaves the empty string set at the top.
        if (this.router.getVersion() != null && this.router.getVersion().getCurVersion() != null) {
            str = this.router.getVersion().getCurVersion();
        }
        textView5.setText(str);
        // The client count row needs three things: NetworkUtils allows counts for this serial, the
        // node is online, and stations is non-null. If any of them fails, the row and its divider
        // are hidden with GONE and the method returns early.
        if (!NetworkUtils.INSTANCE.showsNodeClientCount(this, this.router.getSn()) || !this.router.isOnline() || this.router.getStations() == null) {
            View view = this.mDeviceCountDivider;
            if (view == null) {
                Intrinsics.throwUninitializedPropertyAccessException("mDeviceCountDivider");
                view = null;
            }
            view.setVisibility(View.GONE);
            View view2 = this.mDeviceCountLayout;
            if (view2 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("mDeviceCountLayout");
                view2 = null;
            }
            view2.setVisibility(View.GONE);
            return;
        }
        View view3 = this.mDeviceCountDivider;
        if (view3 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mDeviceCountDivider");
            view3 = null;
        }
        view3.setVisibility(View.VISIBLE);
        View view4 = this.mDeviceCountLayout;
        if (view4 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mDeviceCountLayout");
            view4 = null;
        }
        view4.setVisibility(View.VISIBLE);
        TextView textView6 = this.mDeviceCountTextView;
        if (textView6 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mDeviceCountTextView");
            textView6 = null;
        }
        List<Station> stations = this.router.getStations();
        Intrinsics.checkNotNull(stations);
        // A list of 3 stations shows "3"; an empty list shows "0".
        textView6.setText(String.valueOf(stations.size()));
    }

    /**
     * Request code 50 ties the answer to the branch in onActivityResult that takes back an updated
     * router.
     */
    private final void openConnectedDevices() {
        Intent intent = new Intent(this, ConnectedDeviceActivity.class);
        intent.putExtra("extraRouter", this.router);
        startActivityForResult(intent, 50);
    }

    /**
     * Confirm dismisses the dialog first and only then starts the delete request.
     */
    private final void showDeleteDialog() {
        ConfirmDialog confirmDialog = new ConfirmDialog(this, null, Integer.valueOf(R.drawable.img_warning), null, getText(R.string.trans0218).toString(), getString(R.string.trans0203), getString(R.string.trans0025), false, 128, null);
        confirmDialog.setOnConfirmClickListener(view -> {
            confirmDialog.dismiss();
            deleteNode();
        });
        confirmDialog.show();
    }

    /**
     * Request code 12 matches the rename branch in onActivityResult, which reads
     * "extraRouterAlias".
     */
    private final void openRenameDevice() {
        Intent intent = new Intent(this, RenameDeviceActivity.class);
        intent.putExtra("extraDevice", this.router);
        startActivityForResult(intent, 12);
    }

    /**
     * Opens only when the router is known and reports itself offline. It lists three numbered
     * lines built from string resources, in the form "1.<first>\n2.<second>\n3.<third>", under the
     * trans0219 title.
     */
    private final void showOfflineHelp() {
        Router router2 = this.router;
        if (router2 == null || !router2.isOffline()) {
            return;
        }
        String str = "1." + getString(R.string.trans0215) + "\n2." + getString(R.string.trans0216) + "\n3." + getString(R.string.trans0217);
        ConfirmDialog confirmDialog = new ConfirmDialog(this, getText(R.string.trans0219).toString(), null, null, str, getString(R.string.trans0211), null, false, 128, null);
        confirmDialog.setOnConfirmClickListener(view -> {
            confirmDialog.dismiss();
        });
        confirmDialog.show();
        confirmDialog.setOnCancelClickListener(null);
        confirmDialog.setMessageGravity(8388611);
    }

    /**
     * Follows the same pattern as showDeleteDialog: dismiss the dialog, then call rebootNode.
     */
    private final void showRebootDialog() {
        ConfirmDialog confirmDialog = new ConfirmDialog(this, null, Integer.valueOf(R.drawable.img_warning), null, getText(R.string.trans0121).toString(), getString(R.string.trans0122), getString(R.string.trans0025), false, 128, null);
        confirmDialog.setOnConfirmClickListener(view -> {
            confirmDialog.dismiss();
            rebootNode();
        });
        confirmDialog.show();
    }

    /**
     * Reboots the node. Unlike deleteNode, only a null serial stops it. A null or blank mesh id is
     * replaced by the shown mesh id from UtilsManager. No MACs are needed, because the body names
     * the node by serial alone.
     */
    private final void rebootNode() {
        Router router2 = this.router;
        Intrinsics.checkNotNull(router2);
        String meshId = router2.getMeshId();
        if (meshId == null) {
            meshId = "";
        }
        if (StringsKt.isBlank(meshId)) {
            UtilsManager instance = UtilsManager.Companion.getInstance(this);
            meshId = instance.getShownMeshId();
        }
        Router router3 = this.router;
        Intrinsics.checkNotNull(router3);
        String sn = router3.getSn();
        if (sn == null) {
            return;
        }
        TextView textView = this.mSnTextView;
        if (textView == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mSnTextView");
            textView = null;
        }
        // Unlike delete, the popup here is anchored to the serial label.
        BaseActivity.showLoadingPopup$default(this, textView, false, 2, null);
        // On success this screen stays open and starts a countdown screen on top of it.
        Server.Companion.getInstance().meshNodeReboot(buildRebootBody(meshId, sn), new DefaultAuthVolleyListener<String>(this, false, 2, null) {
            @Override
            public void onSuccess(String str) {
                Intrinsics.checkNotNullParameter(str, "response");
                Intent intent = new Intent(NodeRouterDetailActivity.this, RebootCountDownPopupActivity.class);
                Router router = NodeRouterDetailActivity.this.router;
                Intrinsics.checkNotNull(router);
                intent.putExtra("extraRouterSn", router.getSn());
                // Every model gets a delay of 30000. R6 nodes also get an "extraRebootTime" of
                // 90000 as a long, so an R6 reboot carries both values while other models carry
                // only the delay.
                intent.putExtra("extraRebootDelayTime", 30000);
                if (Intrinsics.areEqual(NetworkUtils.INSTANCE.getRouterModel(NodeRouterDetailActivity.this.router.getSn()), "R6")) {
                    intent.putExtra("extraRebootTime", 90000L);
                }
                startActivity(intent);
            }

            @Override
            public void cleanup() {
                super.cleanup();
                dismissLoadingPopup();
            }
        });
    }

    /**
     * The online text is hidden with GONE, while the help icon and the offline text appear. The
     * node image is marked selected. The rename icon is dimmed to half alpha and disabled,
     * together with reboot.
     */
    private void showOfflineState() {
        TextView textView = this.mOnlineStatusTextView;
        if (textView == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mOnlineStatusTextView");
            textView = null;
        }
        textView.setVisibility(View.GONE);
        ImageView imageView2 = this.mOfflineHelpView;
        if (imageView2 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mOfflineHelpView");
            imageView2 = null;
        }
        imageView2.setVisibility(View.VISIBLE);
        TextView textView2 = this.mOfflineStatusTextView;
        if (textView2 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mOfflineStatusTextView");
            textView2 = null;
        }
        textView2.setVisibility(View.VISIBLE);
        ImageView imageView3 = this.mImageNodeType;
        if (imageView3 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mImageNodeType");
            imageView3 = null;
        }
        imageView3.setSelected(true);
        ImageView imageView4 = this.mNameEditImageView;
        if (imageView4 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mNameEditImageView");
            imageView4 = null;
        }
        imageView4.setAlpha(0.5f);
        ImageView imageView5 = this.mNameEditImageView;
        if (imageView5 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mNameEditImageView");
            imageView5 = null;
        }
        imageView5.setEnabled(false);
        TextView textView3 = this.mRebootView;
        if (textView3 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mRebootView");
            textView3 = null;
        }
        textView3.setEnabled(false);
    }

    /**
     * Mirrors showOfflineState. linkState decides the text and colour: 0 or above gives trans0193
     * in green and an activated image. A negative value, such as the missing-extra default, gives
     * trans0196 in orange. The help and offline views go INVISIBLE rather than GONE, so they keep
     * their layout space.
     */
    private void showOnlineState() {
        TextView textView = this.mOnlineStatusTextView;
        if (textView == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mOnlineStatusTextView");
            textView = null;
        }
        textView.setVisibility(View.VISIBLE);
        TextView textView2 = this.mOnlineStatusTextView;
        if (textView2 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mOnlineStatusTextView");
            textView2 = null;
        }
        textView2.setText(getString(this.linkState >= 0 ? R.string.trans0193 : R.string.trans0196));
        TextView textView3 = this.mOnlineStatusTextView;
        if (textView3 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mOnlineStatusTextView");
            textView3 = null;
        }
        textView3.setTextColor(ContextCompat.getColor(this, this.linkState >= 0 ? R.color.green_light : R.color.orange_light));
        ImageView imageView2 = this.mOfflineHelpView;
        if (imageView2 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mOfflineHelpView");
            imageView2 = null;
        }
        imageView2.setVisibility(View.INVISIBLE);
        TextView textView4 = this.mOfflineStatusTextView;
        if (textView4 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mOfflineStatusTextView");
            textView4 = null;
        }
        textView4.setVisibility(View.INVISIBLE);
        ImageView imageView3 = this.mImageNodeType;
        if (imageView3 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mImageNodeType");
            imageView3 = null;
        }
        boolean z = false;
        if (this.linkState >= 0) {
            z = true;
        }
        imageView3.setActivated(z);
        ImageView imageView4 = this.mNameEditImageView;
        if (imageView4 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mNameEditImageView");
            imageView4 = null;
        }
        imageView4.setAlpha(1.0f);
        ImageView imageView5 = this.mNameEditImageView;
        if (imageView5 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mNameEditImageView");
            imageView5 = null;
        }
        imageView5.setEnabled(true);
        TextView textView5 = this.mRebootView;
        if (textView5 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mRebootView");
            textView5 = null;
        }
        textView5.setEnabled(true);
    }

    /**
     * Returns RESULT_OK with the serial, an update-alias flag and the current name, which
     * onActivityResult has already set on the router.
     */
    private final void finishWithAlias() {
        Intent intent = new Intent();
        Router router2 = this.router;
        Intrinsics.checkNotNull(router2);
        intent.putExtra("extraRouterId", router2.getSn());
        intent.putExtra("extraRouterUpdateAlias", true);
        Router router3 = this.router;
        Intrinsics.checkNotNull(router3);
        intent.putExtra("extraRouterAlias", router3.getName());
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * Home and back share one rule: after a rename, finish with the alias result; otherwise defer
     * to the base class.
     */
    @Override
    protected void onHomeClicked() {
        if (this.aliasUpdated) {
            finishWithAlias();
        } else {
            super.onHomeClicked();
        }
    }

    /**
     * Only RESULT_OK (-1) answers are handled. Code 12 is the rename screen and 50 is the
     * connected-devices screen; other codes are ignored.
     */
    @Override
    protected void onActivityResult(int i, int i2, Intent intent) {
        Router router2;
        String str = null;
        super.onActivityResult(i, i2, intent);
        if (-1 == i2) {
            if (i != 12) {
                // The returned router replaces the current one, so a later rename, reboot or
                // delete uses its state. A null station list shows "0".
                if (i == 50 && intent != null && (router2 = (Router) intent.getParcelableExtra("extraRouter")) != null) {
                    TextView textView = this.mDeviceCountTextView;
                    if (textView == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("mDeviceCountTextView");
                        textView = null;
                    }
                    List<Station> stations = router2.getStations();
                    textView.setText(String.valueOf(stations != null ? Integer.valueOf(stations.size()) : 0));
                    this.router = router2;
                }
            } else {
                // A rename answer with RESULT_OK must carry an intent, since checkNotNull throws
                // when it is missing. An empty alias changes nothing.
                Intrinsics.checkNotNull(intent);
                String stringExtra = intent.getStringExtra("extraRouterAlias");
                if (!StringUtils.isEmpty(stringExtra)) {
                    TextView textView2 = this.mNameTextView;
                    if (textView2 == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("mNameTextView");
                        textView2 = null;
                    }
                    textView2.setText(stringExtra);
                    // The new name goes to the label, to the router and to CacheFiles keyed by
                    // serial. The flag makes back or home report it.
                    this.aliasUpdated = true;
                    Router router3 = this.router;
                    Intrinsics.checkNotNull(router3);
                    router3.setName(stringExtra);
                    CacheFiles instance = CacheFiles.INSTANCE;
                    Router router4 = this.router;
                    if (router4 != null) {
                        str = router4.getSn();
                    }
                    instance.updateAlias(this, str, stringExtra);
                }
            }
        }
    }

    @Override
    public void onBackPressed() {
        if (this.aliasUpdated) {
            finishWithAlias();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Binds all views before anything reads them; the uninitialized-property checks elsewhere only
     * fire if a method runs before this binding. It then wires each click to its dialog or screen,
     * parses the router from the "extraRouterResponse" JSON extra and draws the screen.
     */
    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.dalratra_activity_node_router_detail);
        View findViewById = findViewById(R.id.image_node_type);
        Intrinsics.checkNotNullExpressionValue(findViewById, "findViewById(R.id.image_node_type)");
        this.mImageNodeType = (ImageView) findViewById;
        View findViewById2 = findViewById(R.id.text_online_status);
        Intrinsics.checkNotNullExpressionValue(findViewById2, "findViewById(R.id.text_online_status)");
        this.mOnlineStatusTextView = (TextView) findViewById2;
        View findViewById3 = findViewById(R.id.text_offline_status);
        Intrinsics.checkNotNullExpressionValue(findViewById3, "findViewById(R.id.text_offline_status)");
        this.mOfflineStatusTextView = (TextView) findViewById3;
        View findViewById4 = findViewById(R.id.image_offline_help);
        Intrinsics.checkNotNullExpressionValue(findViewById4, "findViewById(R.id.image_offline_help)");
        this.mOfflineHelpView = (ImageView) findViewById4;
        View findViewById5 = findViewById(R.id.device_name);
        Intrinsics.checkNotNullExpressionValue(findViewById5, "findViewById(R.id.device_name)");
        this.mNameTextView = (TextView) findViewById5;
        View findViewById6 = findViewById(R.id.image_name_edit);
        Intrinsics.checkNotNullExpressionValue(findViewById6, "findViewById(R.id.image_name_edit)");
        this.mNameEditImageView = (ImageView) findViewById6;
        View findViewById7 = findViewById(R.id.text_sn);
        Intrinsics.checkNotNullExpressionValue(findViewById7, "findViewById(R.id.text_sn)");
        this.mSnTextView = (TextView) findViewById7;
        View findViewById8 = findViewById(R.id.text_model);
        Intrinsics.checkNotNullExpressionValue(findViewById8, "findViewById(R.id.text_model)");
        this.mModelTextView = (TextView) findViewById8;
        View findViewById9 = findViewById(R.id.text_version_code);
        Intrinsics.checkNotNullExpressionValue(findViewById9, "findViewById(R.id.text_version_code)");
        this.mVersionCodeTextView = (TextView) findViewById9;
        View findViewById10 = findViewById(R.id.text_reboot);
        Intrinsics.checkNotNullExpressionValue(findViewById10, "findViewById(R.id.text_reboot)");
        this.mRebootView = (TextView) findViewById10;
        View findViewById11 = findViewById(R.id.text_delete);
        Intrinsics.checkNotNullExpressionValue(findViewById11, "findViewById(R.id.text_delete)");
        this.mDeleteView = (TextView) findViewById11;
        View findViewById12 = findViewById(R.id.divider_device_count);
        Intrinsics.checkNotNullExpressionValue(findViewById12, "findViewById(R.id.divider_device_count)");
        this.mDeviceCountDivider = findViewById12;
        View findViewById13 = findViewById(R.id.layout_device_count);
        Intrinsics.checkNotNullExpressionValue(findViewById13, "findViewById(R.id.layout_device_count)");
        this.mDeviceCountLayout = findViewById13;
        View findViewById14 = findViewById(R.id.text_device_count);
        Intrinsics.checkNotNullExpressionValue(findViewById14, "findViewById(R.id.text_device_count)");
        this.mDeviceCountTextView = (TextView) findViewById14;
        ImageView imageView = this.mNameEditImageView;
        if (imageView == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mNameEditImageView");
            imageView = null;
        }
        imageView.setOnClickListener(view -> {
            openRenameDevice();
        });
        TextView textView = this.mDeleteView;
        if (textView == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mDeleteView");
            textView = null;
        }
        textView.setOnClickListener(view -> {
            showDeleteDialog();
        });
        TextView textView2 = this.mRebootView;
        if (textView2 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mRebootView");
            textView2 = null;
        }
        textView2.setOnClickListener(view -> {
            showRebootDialog();
        });
        ImageView imageView2 = this.mOfflineHelpView;
        if (imageView2 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mOfflineHelpView");
            imageView2 = null;
        }
        imageView2.setOnClickListener(view -> {
            showOfflineHelp();
        });
        View view2 = this.mDeviceCountLayout;
        if (view2 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mDeviceCountLayout");
            view2 = null;
        }
        view2.setOnClickListener(view -> {
            openConnectedDevices();
        });
        // A missing extra calls finish() but does not return. Gson's fromJson gives null for a
        // null string, so the router check below also ends onCreate in that case.
        String stringExtra = getIntent().getStringExtra("extraRouterResponse");
        if (stringExtra == null) {
            finish();
        }
        // This is read before updateUi, so showOnlineState sees it.
        this.linkState = getIntent().getIntExtra("extraLinkWithGateway", Integer.MIN_VALUE);
        this.router = (Router) GsonUtils.INSTANCE.gson().fromJson(stringExtra, Router.class);
        if (this.router == null) {
            finish();
            // Without a router there is nothing to show.
            return;
        }
        updateUi();
    }

    /**
     * Cancels the request held in request, if there is one, and drops the reference.
     */
    @Override
    protected void onStop() {
        super.onStop();
        BaseRequest<?> baseRequest = this.request;
        if (baseRequest != null) {
            Intrinsics.checkNotNull(baseRequest);
            baseRequest.cancel();
            this.request = null;
        }
    }
}
