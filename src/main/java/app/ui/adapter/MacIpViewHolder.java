/*
 * Holds the checkbox, name, MAC and IP views of one reserved-address row for MacIpListAdapter,
 * found once by id in the constructor. The checkbox is kept as a plain View, and the adapter sets
 * only its visibility and selected state.
 */
package app.ui.adapter;

import android.view.View;
import android.widget.TextView;

import com.realnett.wifi.R;

public final class MacIpViewHolder extends SelectableAdapter.SelectableHolder {
    private View checkbox;
    private TextView nameText;
    private TextView macText;
    private TextView ipText;

    public MacIpViewHolder(View view) {
        super(view);
        View child = view.findViewById(R.id.image_checkbox);
        checkbox = child;
        child = view.findViewById(R.id.text_device_name);
        nameText = (TextView)child;
        child = view.findViewById(R.id.text_device_mac);
        macText = (TextView)child;
        child = view.findViewById(R.id.text_device_ip);
        ipText = (TextView)child;
    }

    public final TextView getIpText() {
        return ipText;
    }

    public final TextView getMacText() {
        return macText;
    }

    public final TextView getNameText() {
        return nameText;
    }

    public final View getCheckbox() {
        return checkbox;
    }
}
