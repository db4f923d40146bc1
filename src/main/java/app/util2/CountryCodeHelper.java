/*
 * Keeps the dialing prefix for the user's country as static state and refreshes it from a network
 * lookup. fetchCountryCode first stores a default from resources, then starts a request through
 * Server with a CountryCodeCallback. That callback maps the returned ISO country code to a dialing
 * code through two parallel tables, hands the result to the caller's listener in cleanup, and
 * clears the stored request. cancelRequest stops a lookup that is still tracked. Because both
 * fields are static, a second fetch overwrites the first request reference.
 */
package app.util2;

import android.content.Context;

import com.android.volley.Request;
import com.dalratra.dalratra.net.Server;
import com.realnett.wifi.R;

import kotlin.jvm.internal.Intrinsics;

public final class CountryCodeHelper {
    /**
     * Holds the last stored prefix: either the resource default or a dial code with a leading "+"
     * written by the callback. It is null until fetchCountryCode or setCountryCode runs.
     */
    private static String countryCode;
    /**
     * Holds the lookup in progress so cancelRequest can reach it. The callback resets it to null
     * in cleanup.
     */
    private static Request<?> request;
    public static final CountryCodeHelper INSTANCE = new CountryCodeHelper();
    /**
     * Two-letter country codes, matched case-sensitively. Entry i pairs with dialingCodes[i], so
     * both arrays must be edited together and kept the same length.
     */
    private static String[] countryIsoCodes = {"WF", "JP", "JM", "JO", "WS", "GW", "GU", "GT", "GR", "GQ", "GY", "GE", "GD", "GB", "GA", "GN", "GM", "GL", "GI", "GH", "PR", "PW", "PT", "PY", "PA", "PF", "PG", "PE", "PK", "PH", "PN", "PL", "PM", "ZM", "ZA", "ZW", "ME", "MD", "MG", "MF", "MA", "MC", "MM", "ML", "MO", "MN", "MH", "MK", "MU", "MT", "MW", "MV", "MP", "MS", "MR", "MY", "MX", "MZ", "FR", "FI", "FJ", "FK", "FM", "FO", "CK", "CI", "CH", "CO", "CN", "CM", "CL", "CC", "CA", "CG", "CF", "CD", "CZ", "CY", "CX", "CR", "CV", "CU", "SZ", "SY", "SR", "SV", "ST", "SK", "SI", "SH", "SO", "SN", "SM", "SL", "SC", "SB", "SA", "SG", "SE", "SD", "YE", "YT", "LB", "LC", "LA", "LK", "LI", "LV", "LT", "LU", "LR", "LS", "LY", "VA", "VC", "VE", "VG", "IQ", "VI", "IS", "IR", "IT", "VN", "IM", "IL", "IN", "IE", "ID", "BD", "BE", "BF", "BG", "BA", "BB", "BL", "BM", "BN", "BO", "BH", "BI", "BJ", "BT", "BW", "BR", "BS", "BY", "BZ", "RU", "RW", "RS", "RO", "OM", "HR", "HT", "HU", "HK", "HN", "EE", "EG", "EC", "ET", "ES", "ER", "UY", "UZ", "US", "UG", "UA", "VU", "NI", "NL", "NO", "NA", "NC", "NE", "NG", "NZ", "NP", "NR", "NU", "KG", "KE", "KI", "KH", "KN", "KM", "KR", "KP", "KW", "KZ", "KY", "DO", "DM", "DJ", "DK", "DE", "DZ", "TZ", "TV", "TW", "TT", "TR", "TN", "TO", "TL", "TM", "TJ", "TK", "TH", "TG", "TD", "TC", "AE", "AD", "AG", "AF", "AI", "AM", "AL", "AO", "AN", "AQ", "AS", "AR", "AU", "AT", "AW", "AZ", "QA"};
    /**
     * Dialing codes as digit strings without a plus, aligned by index with countryIsoCodes.
     * Several countries share a code; for example, "1" appears more than once.
     */
    private static String[] dialingCodes = {"681", "81", "1876", "962", "685", "245", "1671", "502", "30", "240", "592", "995", "1473", "44", "241", "224", "220", "299", "350", "233", "1", "680", "351", "595", "507", "689", "675", "51", "92", "63", "870", "48", "508", "260", "27", "263", "382", "373", "261", "1599", "212", "377", "95", "223", "853", "976", "692", "389", "230", "356", "265", "960", "1670", "1664", "222", "60", "52", "258", "33", "358", "679", "500", "691", "298", "682", "225", "41", "57", "86", "237", "56", "61", "1", "242", "236", "243", "420", "357", "61", "506", "238", "53", "268", "963", "597", "503", "239", "421", "386", "290", "252", "221", "378", "232", "248", "677", "966", "65", "46", "249", "967", "262", "961", "1758", "856", "94", "423", "371", "370", "352", "231", "266", "218", "39", "1784", "58", "1284", "964", "1340", "354", "98", "39", "84", "44", "972", "91", "353", "62", "880", "32", "226", "359", "387", "1246", "590", "1441", "673", "591", "973", "257", "229", "975", "267", "55", "1242", "375", "501", "7", "250", "381", "40", "968", "385", "509", "36", "852", "504", "372", "20", "593", "251", "34", "291", "598", "998", "1", "256", "380", "678", "505", "31", "47", "264", "687", "227", "234", "64", "977", "674", "683", "996", "254", "686", "855", "1869", "269", "82", "850", "965", "7", "1345", "1809", "1767", "253", "45", "49", "213", "255", "688", "886", "1868", "90", "216", "676", "670", "993", "992", "690", "66", "228", "235", "1649", "971", "376", "1268", "93", "1264", "374", "355", "244", "599", "672", "1684", "54", "61", "43", "297", "994", "974"};

    // Accessors used by CountryCodeCallback.
    public static final String getDialCode(CountryCodeHelper helper, String isoCode) {
        return helper.findDialCode(isoCode);
    }

    public static final void setRequest(Request<?> newRequest) {
        request = newRequest;
    }

    /**
     * A linear scan returns the dial code at the first index whose ISO entry equals isoCode; for
     * example, "WF" at index 0 gives "681". A null, lowercase or unlisted code falls through to
     * null.
     */
    private final String findDialCode(String isoCode) {
        int length = countryIsoCodes.length;
        int index = 0;
        while (index < length) {
            int next = index + 1;
            if (Intrinsics.areEqual(countryIsoCodes[index], isoCode)) {
                return dialingCodes[index];
            }
            index = next;
        }
        return null;
    }

    public final String getCountryCode() {
        return countryCode;
    }

    public final void setCountryCode(String code) {
        countryCode = code;
    }

    /**
     * Cancels the stored request if there is one. The field itself is not cleared here.
     */
    public final void cancelRequest() {
        Request<?> currentRequest = request;
        if (currentRequest != null) {
            currentRequest.cancel();
        }
    }

    public final void fetchCountryCode(Context context, CountryCodeListener countryCodeListener) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(countryCodeListener, "listener");
        // The default is written before the request starts, so a failed lookup or an unknown
        // country still leaves this value for the callback to report.
        countryCode = context.getString(R.string.default_country_code);
        // The request is stored so cancelRequest can reach it. Each fetch creates a new callback
        // that captures this listener.
        request = Server.Companion.getInstance().getCountryCodeByNetwork(new CountryCodeCallback(context, countryCodeListener));
    }

    private CountryCodeHelper() {
    }

    public interface CountryCodeListener {
        void onCountryCode(String code);
    }
}
