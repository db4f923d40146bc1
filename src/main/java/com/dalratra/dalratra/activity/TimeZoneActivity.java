/*
 * Shows the time zones from a bundled raw JSON resource, scrolls to the zone stored in
 * UtilsManager, and sends a tapped zone to the server as the mesh's time zone. In onCreate,
 * loadTimeZones parses and sorts the list before the adapter is built from it. onItemClick then
 * indexes that same sorted list by row position. saveTimeZone posts mesh_id, offset and position;
 * on success it stores the zone as JSON, sets RESULT_OK and finishes. onStop cancels the held
 * request and dismisses the popup.
 */
package com.dalratra.dalratra.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.android.volley.Request;
import com.dalratra.dalratra.model.GsonUtils;
import com.dalratra.dalratra.model.TimeZoneModel;
import com.dalratra.dalratra.net.DefaultAuthVolleyListener;
import com.dalratra.dalratra.net.Server;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Scanner;

import app.mesh.nodewait.BaseActivity;

import app.ui.adapter.TimeZoneListAdapter;

import kotlin.collections.CollectionsKt;

import org.json.JSONException;
import org.json.JSONObject;

import app.manager.UtilsManager;

import kotlin.jvm.internal.Intrinsics;

public final class TimeZoneActivity extends BaseTitleActivity implements AdapterView.OnItemClickListener {
    public Map<Integer, View> viewCache61 = new LinkedHashMap<>();

    /**
     * The last update request, kept only so onStop can cancel it; cleanup does not clear it.
     */
    private Request<?> pendingRequest;

    private ListView timeZoneListView;

    /**
     * The empty list is replaced in loadTimeZones by the parsed and sorted list.
     */
    private List<TimeZoneModel> timeZoneList = new ArrayList<>();

    // Orders by offset, then by position; nulls come first
    private static final int compareTimeZones(TimeZoneModel timeZoneModel, TimeZoneModel timeZoneModel2) {
        if (timeZoneModel == null && timeZoneModel2 == null) {
            return 0;
        }
        if (timeZoneModel == null) {
            return -1;
        }
        if (timeZoneModel2 == null) {
            return 1;
        }
        // For example, offsets -300 and 60 put -300 first, and two zones that share offset 60 with
        // positions 2 and 1 put position 1 first.
        if (timeZoneModel.getOffset() == timeZoneModel2.getOffset()) {
            return Intrinsics.compare(timeZoneModel.getPosition(), timeZoneModel2.getPosition());
        }
        return Intrinsics.compare(timeZoneModel.getOffset(), timeZoneModel2.getOffset());
    }

    private final String buildUpdateBody(final TimeZoneModel timeZoneModel) {
        String shownMeshId = UtilsManager.Companion.getInstance(this).getShownMeshId();
        JSONObject jSONObject = new JSONObject();
        try {
            jSONObject.put("mesh_id", shownMeshId);
            // A zone is identified by its offset and position, the same pair scrollToCurrentZone
            // matches on.
            jSONObject.put("offset", timeZoneModel.getOffset());
            jSONObject.put("position", timeZoneModel.getPosition());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String jSONObject2 = jSONObject.toString();
        Intrinsics.checkNotNullExpressionValue(jSONObject2, "obj.toString()");
        return jSONObject2;
    }

    private final void loadTimeZones() {
        InputStream stream = getResources().openRawResource(com.realnett.wifi.R.raw.timezones);
        Scanner scanner = new Scanner(stream);
        StringBuilder builder = new StringBuilder();
        while (scanner.hasNextLine()) {
            // nextLine drops line terminators, so the lines are joined with nothing between them,
            // which JSON tolerates between tokens.
            builder.append(scanner.nextLine());
        }
        scanner.close();
        GsonUtils gsonUtils = GsonUtils.INSTANCE;
        // The type token gives Gson the full List<TimeZoneModel> type, which a raw List class
        // would not carry, so the elements become TimeZoneModel objects.
        Object parsed = gsonUtils.gson().fromJson(builder.toString(), new TimeZoneTypeToken().getType());
        // An empty resource makes Gson return null, and this check then throws.
        Intrinsics.checkNotNull(parsed);
        List<TimeZoneModel> list = (List) parsed;
        this.timeZoneList = list;
        // The list is sorted in place after assignment, so timeZoneList itself ends up ordered by
        // compareTimeZones.
        CollectionsKt.sortWith(list, (Comparator<TimeZoneModel>) (model, model2) -> compareTimeZones(model, model2));
    }

    private static final void onCreate$lambda$3(TimeZoneActivity timeZoneActivity) {
        Intrinsics.checkNotNullParameter(timeZoneActivity, "this$0");
        timeZoneActivity.scrollToCurrentZone(timeZoneActivity.timeZoneList);
    }

    private final void scrollToCurrentZone(List<TimeZoneModel> list) {
        String timeZone = UtilsManager.Companion.getInstance(getApplicationContext()).getTimeZone();
        GsonUtils gsonUtils = GsonUtils.INSTANCE;
        // The stored value is JSON of the form saveTimeZone writes; when parsing yields null, no
        // scrolling happens.
        TimeZoneModel timeZoneModel2 = (TimeZoneModel) gsonUtils.gson().fromJson(timeZone, TimeZoneModel.class);
        ListView listView = this.timeZoneListView;
        ListView listView2 = null;
        if (listView == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mTimeZoneListView");
            listView = null;
        }
        listView.setSmoothScrollbarEnabled(true);
        if (timeZoneModel2 != null) {
            int size = list.size();
            for (int i = 0; i < size; i++) {
                // A row matches only when both position and offset are equal, and the first match
                // ends the search.
                if (list.get(i).getPosition() == timeZoneModel2.getPosition() && list.get(i).getOffset() == timeZoneModel2.getOffset()) {
                    ListView listView3 = this.timeZoneListView;
                    if (listView3 == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("mTimeZoneListView");
                        listView3 = null;
                    }
                    // getChildCount counts only the rows already laid out, about one screenful,
                    // which is why onCreate posts this call until after layout.
                    int childCount = listView3.getChildCount();
                    try {
                        // Try to keep the current zone in the middle of the visible rows
                        if (i < childCount / 2) {
                            ListView listView4 = this.timeZoneListView;
                            if (listView4 == null) {
                                Intrinsics.throwUninitializedPropertyAccessException("mTimeZoneListView");
                            } else {
                                listView2 = listView4;
                            }
                            listView2.setSelection(0);
                            return;
                        }
                        ListView listView5 = this.timeZoneListView;
                        if (listView5 == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("mTimeZoneListView");
                        } else {
                            listView2 = listView5;
                        }
                        listView2.setSelection(i - (childCount / 2));
                        return;
                    } catch (Exception e) {
                        e.printStackTrace();
                        return;
                    }
                }
            }
        }
    }

    private final void saveTimeZone(final TimeZoneModel timeZoneModel) {
        ListView listView = this.timeZoneListView;
        if (listView == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mTimeZoneListView");
            listView = null;
        }
        // The loading popup is anchored to the list view.
        BaseActivity.showLoadingPopup$default(this, listView, false, 2, null);
        this.pendingRequest = Server.Companion.getInstance().meshConfigTimezoneUpdate(buildUpdateBody(timeZoneModel), new DefaultAuthVolleyListener<String>(this, false, 2, null) {

            @Override
            public void cleanup() {
                super.cleanup();
                // Only the popup is hidden here; pendingRequest keeps the finished request until
                // onStop.
                TimeZoneActivity.this.dismissLoadingPopup();
            }

            @Override
            public void onSuccess(String str) {
                Intrinsics.checkNotNullParameter(str, "response");
                TimeZoneActivity timeZoneActivity = TimeZoneActivity.this;
                String string = timeZoneActivity.getString(com.realnett.wifi.R.string.trans0040);
                Intrinsics.checkNotNullExpressionValue(string, "getString(R.string.trans0040)");
                BaseActivity.showToast$default(timeZoneActivity, string, 0, 2, null);
                // The chosen zone is stored as JSON, so the next visit's scrollToCurrentZone finds
                // it.
                UtilsManager.Companion.getInstance(TimeZoneActivity.this.getApplicationContext()).setTimeZone(GsonUtils.INSTANCE.gson().toJson(timeZoneModel));
                // Only the success path sets RESULT_OK and finishes, so the caller can tell a zone
                // was saved.
                TimeZoneActivity.this.setResult(RESULT_OK);
                TimeZoneActivity.this.finish();
            }
        });
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(com.realnett.wifi.R.layout.dalratra_activity_timezone);
        View findViewById = findViewById(com.realnett.wifi.R.id.list_timezone);
        Intrinsics.checkNotNullExpressionValue(findViewById, "findViewById(R.id.list_timezone)");
        ListView listView = (ListView) findViewById;
        this.timeZoneListView = listView;
        if (listView == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mTimeZoneListView");
            listView = null;
        }
        listView.setOnItemClickListener(this);
        // Must run before the adapter is built, because it replaces timeZoneList.
        loadTimeZones();
        TimeZoneListAdapter timeZoneListAdapter = new TimeZoneListAdapter(this, this.timeZoneList, UtilsManager.Companion.getInstance(getApplicationContext()).getTimeZone());
        ListView listView2 = this.timeZoneListView;
        ListView listView3 = null;
        if (listView2 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mTimeZoneListView");
            listView2 = null;
        }
        listView2.setAdapter(timeZoneListAdapter);
        ListView listView4 = this.timeZoneListView;
        if (listView4 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mTimeZoneListView");
        } else {
            listView3 = listView4;
        }
        // Posting defers the scroll until the list has laid out its rows, so the child count is
        // meaningful.
        listView3.post(() -> onCreate$lambda$3(this));
    }

    @Override // android.widget.AdapterView.OnItemClickListener
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        Intrinsics.checkNotNullParameter(adapterView, "parent");
        Intrinsics.checkNotNullParameter(view, "view");
        // Only non-negative positions are looked up, and each tap saves at once with no
        // confirmation.
        if (position >= 0) {
            saveTimeZone(this.timeZoneList.get(position));
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        Request<?> volleyRequest = this.pendingRequest;
        if (volleyRequest != null) {
            Intrinsics.checkNotNull(volleyRequest);
            volleyRequest.cancel();
            this.pendingRequest = null;
        }
        // The popup is dismissed even when no request was held.
        dismissLoadingPopup();
    }
}
