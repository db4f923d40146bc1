/*
 * Gson type token for WifiResponse, used when WifiSettingsActivity.close parses a fragment's
 * settings JSON.
 */
package com.dalratra.dalratra.activity;

import com.google.gson.reflect.TypeToken;
import com.dalratra.dalratra.model.response.WifiResponse;

public final class CloseWifiResponseType
extends TypeToken<WifiResponse> {
    CloseWifiResponseType() {
    }
}
