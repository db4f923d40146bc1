/*
 * A Volley listener that CountryCodeHelper.fetchCountryCode passes to the network lookup. A
 * successful response updates the helper's shared country code, and cleanup hands the helper's
 * current code to the caller's listener and clears the helper's stored request.
 */
package app.util2;

import android.content.Context;

import com.dalratra.dalratra.model.IpInfo;
import com.dalratra.dalratra.net.DefaultVolleyListener;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class CountryCodeCallback extends DefaultVolleyListener<IpInfo> {
    final CountryCodeHelper.CountryCodeListener listener;

    CountryCodeCallback(Context context, CountryCodeHelper.CountryCodeListener countryCodeListener) {
        super(context, false, 2, (DefaultConstructorMarker) null);
        this.listener = countryCodeListener;
    }

    @Override
    public void cleanup() {
        super.cleanup();
        // Reports whatever code the helper holds when cleanup runs. That is the default stored by
        // fetchCountryCode unless onSuccess has replaced it.
        this.listener.onCountryCode(CountryCodeHelper.INSTANCE.getCountryCode());
        CountryCodeHelper.setRequest(null);
    }

    @Override
    public void onSuccess(IpInfo ipInfo) {
        Intrinsics.checkNotNullParameter(ipInfo, "response");
        String country = ipInfo.getCountry();
        CountryCodeHelper countryCodeHelper = CountryCodeHelper.INSTANCE;
        String dialCode = CountryCodeHelper.getDialCode(countryCodeHelper, country);
        if (dialCode == null) {
            return;
        }
        // Example: "JP" maps to "81" and is stored as "+81". An unknown country returns early and
        // leaves the stored code unchanged.
        countryCodeHelper.setCountryCode("+" + Integer.parseInt(dialCode));
    }
}
