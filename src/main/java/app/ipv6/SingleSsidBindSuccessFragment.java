/*
 * Fills the shared bind-success layout with the one network name and password from the
 * RouterConfig parcel in the arguments, leaving the 5 GHz block as inflated.
 */
package app.ipv6;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dalratra.dalratra.model.response.RouterConfig;
import com.dalratra.dalratra.model.response.WifiResponse;
import com.realnett.wifi.R;

/**
 * Bind-success summary for one SSID (smart connect): the Wi-Fi name and password just set.
 */
public final class SingleSsidBindSuccessFragment extends BaseFragment {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_ssid_bind_success, container, false);
        RouterConfig config = requireArguments().getParcelable("extraRouterConfig");
        WifiResponse wifi = config == null ? null : config.getWifi();
        // Without a config or Wi-Fi section, the two fields keep their inflated content instead of
        // failing on a null.
        if (wifi != null) {
            ((TextView) view.findViewById(R.id.text_wifi_name)).setText(wifi.getSsid());
            ((TextView) view.findViewById(R.id.text_password)).setText(wifi.getPassword());
        }
        return view;
    }
}
