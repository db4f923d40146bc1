/*
 * Lists firmware upgrade results as cell_firmware_upgrade_result rows, one per Firmware. Each row
 * shows the name, serial number, version, a success or failure text with an icon, and a gateway
 * label. The adapter starts empty, and updateFirmwares replaces the whole list and redraws every
 * row. The icon comes from one of two router kinds, chosen by the model NetworkUtils derives from
 * the serial number. The gateway label depends on comparing that serial number with the gateway id
 * from UtilsManager.
 */
package app.ui.adapter;

import kotlin.text.StringsKt;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dalratra.dalratra.model.response.Firmware;
import com.realnett.wifi.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import kotlin.jvm.internal.Intrinsics;
import app.manager.UtilsManager;
import app.util2.NetworkUtils;

/**
 * Adapter for displaying firmware upgrade results.
 */
public final class FirmwareUpgradeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final Context context;

    /**
     * Created empty in the constructor and refilled in place by updateFirmwares. The null checks
     * elsewhere make an unset list behave as an empty one.
     */
    private ArrayList<Firmware> firmwares;

    public FirmwareUpgradeAdapter(Context mContext) {
        this.context = mContext;
        this.firmwares = new ArrayList<>();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(this.context).inflate(R.layout.cell_firmware_upgrade_result, parent, false);
        return new FirmwareViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        int iconID;
        ImageView iconView;
        Context iconContext;
        // onCreateViewHolder creates only FirmwareViewHolder rows, so this check passes for every
        // holder this adapter makes.
        if (holder instanceof FirmwareViewHolder) {
            ArrayList<Firmware> firmwareList = this.firmwares;
            if (firmwareList != null) {
                Firmware firmware = firmwareList.get(position);

                FirmwareViewHolder viewHolder = (FirmwareViewHolder)holder;
                viewHolder.getNameText().setText(firmware.getName());

                TextView snText = viewHolder.getSnText();
                // format_sn is filled through String.format with the serial number as its single
                // argument.
                String format = this.context.getString(R.string.format_sn);
                Object[] sn = new Object[]{firmware.getSn()};

                String result = String.format(format, Arrays.copyOf(sn, sn.length));
                snText.setText(result);

                // The version line is the trans0209 string, then ": ", then the version exactly as
                // stored.
                viewHolder.getVersionText().setText(this.context.getString(R.string.trans0209)+ ": " + firmware.getVersion());

                // Only an explicit false takes the failure branch, and any other value from
                // isUpgradeSuccess shows the success text and icon.
                if (!Intrinsics.areEqual(firmware.isUpgradeSuccess(), false)) {
                    viewHolder.getUpgradeResultText().setText(this.context.getText(R.string.trans0600));

                    // A model of exactly "Bee" picks the bee success icon, and any other result,
                    // null included, picks the m2 one.
                    if (Intrinsics.areEqual(NetworkUtils.INSTANCE.getRouterModel(firmware.getSn()), "Bee")) {
                        iconView = viewHolder.getRouterTypeIcon();
                        iconContext = this.context;
                        iconID = R.drawable.ic_upgrade_bee_success;
                    } else {
                        iconView = viewHolder.getRouterTypeIcon();
                        iconContext = this.context;
                        iconID = R.drawable.ic_upgrade_m2_success;
                    }

                    iconView.setImageDrawable(iconContext.getDrawable(iconID));
                } else {
                    viewHolder.getUpgradeResultText().setText(this.context.getText(R.string.trans0602));

                    // Uses the same model test as the success branch to choose the matching
                    // failure icon.
                    if (Intrinsics.areEqual(NetworkUtils.INSTANCE.getRouterModel(firmware.getSn()), "Bee")) {
                        iconView = viewHolder.getRouterTypeIcon();
                        iconContext = this.context;
                        iconID = R.drawable.ic_upgrade_bee_defeated;
                    } else {
                        iconView = viewHolder.getRouterTypeIcon();
                        iconContext = this.context;
                        iconID = R.drawable.ic_upgrade_m2_defeated;
                    }

                    iconView.setImageDrawable(iconContext.getDrawable(iconID));
                }

                UtilsManager.Companion um = UtilsManager.Companion;

                // The gateway id is fetched on every bind and not cached, so a changed id shows up
                // on the next rebind.
                String gatewaySn = um.getInstance(this.context).getGatewayId();
                TextView gatewayText = viewHolder.getGatewayText();
                // shows the gateway label when this router's SN contains the gateway SN
                boolean isGateway = StringsKt.equals(firmware.getSn(), gatewaySn, false);

                // Here 0 is View.VISIBLE and 8 is View.GONE. The label shows only when the serial
                // number equals the gateway id as a whole string with case kept: "AB12" matches
                // "AB12" but not "ab12" or "AB123".
                int visibility;
                if (isGateway) {
                    visibility = 0;
                } else {
                    visibility = 8;
                }

                gatewayText.setVisibility(visibility);
            }
        }
    }

    @Override
    public int getItemCount() {
        ArrayList<Firmware> list = this.firmwares;
        // Gives 0 instead of throwing when the list is null.
        return list != null ? list.size() : 0;
    }

    /**
     * It always ends with notifyDataSetChanged, so even null or empty input redraws the list,
     * which then has no rows.
     */
    public final void updateFirmwares(List<Firmware> firmwares) {
        if (this.firmwares == null) {
            this.firmwares = new ArrayList<>();
        }

        // The old entries are cleared first. With null or empty input the list stays empty.
        ArrayList<Firmware> list = this.firmwares;
        if (list != null) {
            list.clear();
        }

        // The elements are copied into the adapter's own list with addAll, so later changes to the
        // argument list do not reach the adapter.
        if (firmwares != null && !firmwares.isEmpty()) {
            list = this.firmwares;
            if (list != null) {
                list.addAll(firmwares);
            }
        }
        this.notifyDataSetChanged();
    }
}
