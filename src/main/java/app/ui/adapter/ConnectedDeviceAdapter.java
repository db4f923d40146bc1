/*
 * Shows connected stations as cell_connected_device_list rows, backed by the list passed to the
 * constructor. onCreateViewHolder inflates a row and wires its click to handleItemClick, which
 * passes the row's bound position to the listener set through setOnItemClickListener.
 * onBindViewHolder fills in the name, IP and formatted MAC. It shows the admin icon when the
 * station's MAC matches the one NetworkUtils reports for this device. It then sets the connection
 * icon, band label and guest label from the station's connected network.
 */
package app.ui.adapter;

import kotlin.text.StringsKt;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dalratra.dalratra.model.response.Station;
import com.realnett.wifi.R;

import java.util.ArrayList;
import java.util.Objects;

import app.util2.NetworkUtils;

public final class ConnectedDeviceAdapter extends RecyclerView.Adapter<ConnectedDeviceViewHolder> {

    /**
     * Stays null until setOnItemClickListener is called, and taps are ignored while it is null.
     */
    private AdapterView.OnItemClickListener itemClickListener;

    private final Context context;

    /**
     * The list is stored as given and not copied, so changes a caller makes to it appear only
     * after the adapter is notified.
     */
    private ArrayList<Station> devices;

    public ConnectedDeviceAdapter(Context context, ArrayList<Station> devices) {
        this.context = context;
        this.devices = devices;
    }

    @Override
    public ConnectedDeviceViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(this.context).inflate(R.layout.cell_connected_device_list, parent, false);
        ConnectedDeviceViewHolder holder = new ConnectedDeviceViewHolder(view);
        // The lambda reads the holder's position when the tap happens, not when the holder is
        // created, so a recycled holder reports the row it shows now.
        holder.itemView.setOnClickListener(v ->
                ConnectedDeviceAdapter.handleItemClick(holder, this, v)
        );
        return holder;
    }

    private static final void handleItemClick(ConnectedDeviceViewHolder viewHolder, ConnectedDeviceAdapter adapter, View view) {
        // Clicks are dropped while getBindingAdapterPosition() returns -1. Otherwise the listener gets a null parent and
        // id 0.
        if (viewHolder.getBindingAdapterPosition() != -1) {
            if (adapter.itemClickListener != null) {
                adapter.itemClickListener.onItemClick(null, viewHolder.itemView, viewHolder.getBindingAdapterPosition(), 0L);
            }
        }
    }

    public final void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        this.itemClickListener = listener;
    }

    @Override
    public int getItemCount() {
        return devices.size();
    }

    @Override
    public void onBindViewHolder(ConnectedDeviceViewHolder holder, int position) {
        Station device = this.devices.get(position);

        NetworkUtils util = NetworkUtils.INSTANCE;
        // Read again on every bind and compared below with each station's MAC to decide whether
        // the admin icon shows.
        String macAddress = util.getMacAddress2();

        ConnectedDeviceViewHolder devViewHolder = (ConnectedDeviceViewHolder) holder;
        devViewHolder.getDeviceNameText().setText(device.getName());
        devViewHolder.getDeviceIpText().setText(device.getIp());
        devViewHolder.getDeviceMacText().setText(util.formatMacAddress(device.getMac()));

        // 是否為當前裝置，顯示管理員標記
        ImageView adminIcon = devViewHolder.getAdminIcon();
        String deviceMac = device.getMac();
        // Each station must carry a MAC, because a null one throws NullPointerException here and
        // the bind stops.
        Objects.requireNonNull(deviceMac);
        // The comparison ignores case, so "ab" and "AB" count as the same MAC, and a null value
        // from getMacAddress2 never matches.
        boolean isCurrentDevice = StringsKt.equals(macAddress, deviceMac, true);
        adminIcon.setVisibility(isCurrentDevice ? View.VISIBLE : View.GONE);

        // Without a connected network, the connection icon, band label and guest label are
        // cleared.
        if (device.getConnectedNetwork() == null) {
            devViewHolder.getConnectTypeIcon().setImageDrawable(null);
            devViewHolder.getBandTypeLabel().setText("");
            devViewHolder.getGuestWifiLabel().setVisibility(View.GONE);
            // The early return skips the band and guest steps below, which read fields of the
            // connected network.
            return;
        }

        // 設定連接類型與圖示
        String band = device.getConnectedNetwork().getBand();

        // The icon is cleared first so that a recycled row never keeps the previous station's icon
        // when the band is null.
        devViewHolder.getConnectTypeIcon().setImageDrawable(null);
        if (band != null) {
            // Only "wired", "2.4g" and "5g" set the icon. Any other band leaves it empty.
            switch (band) {
                case "wired":
                    devViewHolder.getConnectTypeIcon()
                            .setImageDrawable(this.context.getDrawable(R.drawable.ic_connector));
                    break;
                case "2.4g":
                case "5g":
                    devViewHolder.getConnectTypeIcon()
                            .setImageDrawable(this.context.getDrawable(R.drawable.ic_wireless));
                    break;
            }
        }

        // 顯示頻段標籤
        band = device.getConnectedNetwork().getBand();
        // A null band gives an empty label, so a reused row does not keep text from another
        // station.
        if (band != null) {
            devViewHolder.getBandTypeLabel().setText(util.getBandLabel(band));
        } else {
            devViewHolder.getBandTypeLabel().setText("");
        }

        // 顯示訪客網路標籤
        TextView guestWifiLabel = devViewHolder.getGuestWifiLabel();
        String guestId = device.getConnectedNetwork().getGuest_id();
        // 0 when a guest id is present, 1 otherwise
        int guestIdMissing;
        if (guestId != null && !StringsKt.isBlank(guestId)) {
            guestIdMissing = 0;
        } else {
            guestIdMissing = 1;
        }
        // Worked values: a guest id "g1" sets guestIdMissing to 0, and 0 ^ 1 = 1 makes the label
        // VISIBLE. A null, "" or "  " id sets it to 1, and 1 ^ 1 = 0 makes the label GONE.
        guestWifiLabel.setVisibility((guestIdMissing ^ 1) != 0 ? View.VISIBLE : View.GONE);
    }
}
