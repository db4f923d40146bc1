/*
 * Shows reserved MAC/IP entries as cell_name_mac_ip rows on top of SelectableAdapter, which
 * supplies the item list, the context and the selection mode. onBindViewHolder writes the name and
 * the labelled MAC and IP, stores the entry as the name view's tag, and shows a checkbox in
 * selection mode. onClickItem reads that tag back and sends the entry as JSON to
 * MacIpDetailActivity. replaceDevices swaps in a new set of entries.
 */
package app.ui.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.dalratra.dalratra.activity.MacIpDetailActivity;
import com.dalratra.dalratra.model.GsonUtils;
import com.dalratra.dalratra.model.RSVDIP;
import com.realnett.wifi.R;

import java.util.List;

import app.util2.NetworkUtils;

/**
 * Adapter for selectable MAC/IP list items.
 */
public final class MacIpListAdapter extends SelectableAdapter {

    public MacIpListAdapter(Context context) {
        super(context);
    }

    @Override
    public void onClickItem(View view) {
        // The activity starts even when no entry is attached to the row, and then the intent
        // carries no extra.
        Intent lIntent = new Intent(getContext(),MacIpDetailActivity.class);
        View vNameText = view.findViewById(R.id.text_device_name);
        if (vNameText != null) {
            // The tag is the RSVDIP set in onBindViewHolder. It is serialized with the Gson from
            // GsonUtils into the "extraSelectedReleaseTime" extra.
            if (vNameText.getTag() != null && vNameText.getTag() instanceof RSVDIP) {
                String temp = GsonUtils.INSTANCE.gson().toJson(vNameText.getTag());
                lIntent.putExtra("extraSelectedReleaseTime",temp);
            }
        }
        getContext().startActivity(lIntent);
    }

    /**
     * Replaces current list entries with the given devices when the list is non-empty.
     */
    public final void replaceDevices(List<RSVDIP> devices) {
        // Null or empty input returns without clearing, so the previous entries stay on screen.
        if (devices != null && !devices.isEmpty()) {
            clearItems();
            getItems().addAll(devices);
            notifyDataSetChanged();
        }
    }

    @SuppressLint({"SetTextI18n"})
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        if (viewHolder instanceof MacIpViewHolder) {
            RSVDIP item = null;
            // With an empty list the row is left unfilled, and otherwise position indexes the
            // items directly.
            if (getItems().size() > 0) {
                item = (RSVDIP)getItems().get(position);
            }
            if (item != null) {
                MacIpViewHolder macIpViewHolder = (MacIpViewHolder)viewHolder;
                macIpViewHolder.getNameText().setText(item.getName());
                macIpViewHolder.getNameText().setTag(item);
                // A null MAC is formatted as an empty string instead.
                macIpViewHolder.getMacText().setText(getContext().getResources().getString(R.string.trans0188) + ": " + NetworkUtils.INSTANCE.formatMacAddress(item.getMac()!= null ? item.getMac(): ""));
                macIpViewHolder.getIpText().setText(getContext().getResources().getString(R.string.trans0151) + ": " + item.getIp());


            // The checkbox is visible only in selection mode, and on each bind its selected state
            // follows the entry's own flag.
            macIpViewHolder.getCheckbox().setVisibility((this.isSelectionMode()) ? View.VISIBLE: View.GONE);
                macIpViewHolder.getCheckbox().setSelected(item.isSelected());
        }
    }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.cell_name_mac_ip, parent, false);
        return new MacIpViewHolder(view);
    }
}
