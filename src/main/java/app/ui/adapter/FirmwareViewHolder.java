/*
 * Finds the six views of one firmware upgrade result row once, when the row is created, and hands
 * them to FirmwareUpgradeAdapter through getters on each bind. Five are cast to TextView and the
 * router icon to ImageView, so a layout with a different view type under one of these ids makes
 * construction throw ClassCastException.
 */
package app.ui.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.realnett.wifi.R;

/** Row holder for one firmware result item. */
public final class FirmwareViewHolder extends RecyclerView.ViewHolder {
    private TextView nameText;
    private TextView snText;
    private TextView versionText;
    private TextView upgradeResultText;
    private ImageView routerTypeIcon;
    private TextView gatewayText;

    /**
     * view is the inflated cell_firmware_upgrade_result row, and the ids are searched only within
     * it.
     */
    public FirmwareViewHolder(View view) {
        super(view);

        View item = view.findViewById(R.id.text_router_name);
        nameText = (TextView) item;

        item = view.findViewById(R.id.text_router_sn);
        snText = (TextView) item;

        item = view.findViewById(R.id.text_router_version);
        versionText = (TextView) item;

        item = view.findViewById(R.id.text_upgrade_result);
        upgradeResultText = (TextView) item;

        item = view.findViewById(R.id.image_router_type);
        routerTypeIcon = (ImageView) item;

        // Shown or hidden on each bind, depending on whether FirmwareUpgradeAdapter finds that the
        // serial number matches the gateway id.
        item = view.findViewById(R.id.text_gateway);
        gatewayText = (TextView) item;
    }

    public final TextView getNameText() {
        return this.nameText;
    }

    public final TextView getSnText() {
        return this.snText;
    }

    public final TextView getVersionText() {
        return this.versionText;
    }

    public final TextView getUpgradeResultText() {
        return this.upgradeResultText;
    }

    public final ImageView getRouterTypeIcon() {
        return this.routerTypeIcon;
    }

    public final TextView getGatewayText() {
        return this.gatewayText;
    }
}
