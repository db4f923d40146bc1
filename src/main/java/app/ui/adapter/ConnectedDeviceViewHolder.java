/*
 * Finds the seven child views of one connected-device row by id once, in the constructor, and
 * ConnectedDeviceAdapter sets them on each bind through the getters. Each lookup is cast to
 * ImageView or TextView, so a layout with a different view type under one of these ids makes
 * construction throw ClassCastException.
 */
package app.ui.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.realnett.wifi.R;

public final class ConnectedDeviceViewHolder extends RecyclerView.ViewHolder {

    /**
     * Made visible only for the row whose MAC matches this device's, as decided in
     * ConnectedDeviceAdapter.
     */
    private ImageView adminIcon;

    private TextView bandTypeLabel;

    /**
     * Visible only when the station's network has a non-blank guest id.
     */
    private TextView guestWifiLabel;

    private TextView deviceNameText;

    private TextView deviceMacText;

    private TextView deviceIpText;

    private ImageView connectTypeIcon;

    /**
     * Receives the inflated cell_connected_device_list row from ConnectedDeviceAdapter, and each
     * id below is looked up inside that view tree.
     */
    public ConnectedDeviceViewHolder(View rootView) {
        super(rootView);

        View child = rootView.findViewById(R.id.image_admin);
        this.adminIcon = (ImageView) child;

        child = rootView.findViewById(R.id.label_band_type);
        this.bandTypeLabel = (TextView) child;

        child = rootView.findViewById(R.id.label_guest_wifi);
        this.guestWifiLabel = (TextView) child;

        child = rootView.findViewById(R.id.text_device_name);
        this.deviceNameText = (TextView) child;

        child = rootView.findViewById(R.id.text_device_mac);
        this.deviceMacText = (TextView) child;

        child = rootView.findViewById(R.id.text_device_ip);
        this.deviceIpText = (TextView) child;

        child = rootView.findViewById(R.id.image_connect_type);
        this.connectTypeIcon = (ImageView) child;
    }

    public final ImageView getAdminIcon() {
        return this.adminIcon;
    }

    public final TextView getBandTypeLabel() {
        return this.bandTypeLabel;
    }

    public final TextView getGuestWifiLabel() {
        return this.guestWifiLabel;
    }

    public final TextView getDeviceNameText() {
        return this.deviceNameText;
    }

    public final TextView getDeviceMacText() {
        return this.deviceMacText;
    }

    public final TextView getDeviceIpText() {
        return this.deviceIpText;
    }

    public final ImageView getConnectTypeIcon() {
        return this.connectTypeIcon;
    }
}
