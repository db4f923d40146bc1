/*
 * Fills the shared bind-success layout for a router whose two bands have separate networks. It
 * reads the RouterConfig parcel from the arguments, reveals the 5 GHz block and writes both bands'
 * names and passwords into it.
 */
package app.ipv6;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dalratra.dalratra.model.response.Bands;
import com.dalratra.dalratra.model.response.RouterConfig;
import com.realnett.wifi.R;

/**
 * Bind-success summary for separate bands: the 2.4 GHz and 5 GHz Wi-Fi names and passwords just set.
 */
public final class DoubleSsidBindSuccessFragment extends BaseFragment {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_ssid_bind_success, container, false);
        RouterConfig config = requireArguments().getParcelable("extraRouterConfig");
        // A missing config, Wi-Fi section or band info all yield null bands, so the text fields
        // keep what the layout inflated instead of throwing.
        Bands bands = config == null || config.getWifi() == null ? null : config.getWifi().getBandsInfo();
        // The 5 GHz rows are revealed unconditionally, even when no band data is available to fill
        // them.
        view.findViewById(R.id.layout_5g).setVisibility(View.VISIBLE);
        // Both bands must be present; with only one, none of the four fields is filled.
        if (bands != null && bands.getBand2G() != null && bands.getBand5G() != null) {
            ((TextView) view.findViewById(R.id.text_wifi_name)).setText(bands.getBand2G().getSsid());
            ((TextView) view.findViewById(R.id.text_password)).setText(bands.getBand2G().getPassword());
            ((TextView) view.findViewById(R.id.text_wifi_name_5g)).setText(bands.getBand5G().getSsid());
            ((TextView) view.findViewById(R.id.text_password_5g)).setText(bands.getBand5G().getPassword());
        }
        return view;
    }
}
