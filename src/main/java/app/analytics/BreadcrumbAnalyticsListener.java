/*
 * Turns each received event into a JSON breadcrumb string and forwards it to the registered
 * receiver. Events that arrive before registerBreadcrumbReceiver has run are dropped.
 */
package app.analytics;

import android.os.Bundle;

import org.json.JSONException;
import org.json.JSONObject;

import app.breadcrumbs.BreadcrumbReceiver;
import app.breadcrumbs.BreadcrumbSource;
import app.logging.Logger;

public class BreadcrumbAnalyticsListener implements AnalyticsEventListener, BreadcrumbSource {
    private BreadcrumbReceiver receiver;

    /**
     * Builds {"name": str, "parameters": {...}} with one entry per bundle key; an empty bundle
     * yields an empty parameters object.
     */
    private static String toBreadcrumbJson(String str, Bundle bundle) throws JSONException {
        JSONObject jSONObject = new JSONObject();
        JSONObject jSONObject2 = new JSONObject();
        for (String str2 : bundle.keySet()) {
            jSONObject2.put(str2, bundle.get(str2));
        }
        jSONObject.put("name", str);
        jSONObject.put("parameters", jSONObject2);
        return jSONObject.toString();
    }

    @Override
    public void registerBreadcrumbReceiver(BreadcrumbReceiver breadcrumbReceiver) {
        this.receiver = breadcrumbReceiver;
        Logger.getLogger().debug("Registered Firebase Analytics event receiver for breadcrumbs");
    }

    @Override
    public void onEvent(String str, Bundle bundle) {
        // The field is read once so the null check and the call use the same receiver.
        BreadcrumbReceiver breadcrumbReceiver = this.receiver;
        if (breadcrumbReceiver != null) {
            try {
                breadcrumbReceiver.onBreadcrumb("$A$:" + toBreadcrumbJson(str, bundle));
            } catch (JSONException unused) {
                Logger.getLogger().warn("Unable to serialize Firebase Analytics event to breadcrumb.");
            }
        }
    }
}
