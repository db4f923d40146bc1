/*
 * Maps region codes to display names using a JSON table bundled as a raw resource, with entries
 * grouped under string keys that also serve as sort letters. findRegionNameByCode returns the name
 * for one code. attachRegionNames names the regions received from the server and builds an ordered
 * list that marks the first region of each group. Both re-read and re-parse the resource on every
 * call.
 */
package app.manager;

import android.content.Context;
import android.text.TextUtils;

import com.dalratra.dalratra.model.GsonUtils;
import com.dalratra.dalratra.model.response.LocalRegion;
import com.dalratra.dalratra.model.response.Region;
import com.realnett.wifi.R;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Scanner;

import kotlin.jvm.internal.Intrinsics;

/** Looks up region names from the bundled {@code R.raw.region} resource. */
public final class RegionLoader {

    public static final RegionLoader INSTANCE = new RegionLoader();

    private RegionLoader() {
    }

    /**
     * Returns null for a null context; otherwise reads the resource line by line and joins the
     * lines without separators before Gson parses them.
     */
    private Map<String, List<LocalRegion>> loadLocalRegions(Context context) {
        if (context == null) {
            return null;
        }
        InputStream is = context.getResources().openRawResource(R.raw.region);
        Intrinsics.checkNotNullExpressionValue(is, "context.resources.openRawResource(R.raw.region)");
        Scanner scanner = new Scanner(is);
        StringBuilder content = new StringBuilder();
        while (scanner.hasNextLine()) {
            content.append(scanner.nextLine());
        }
        // Closing the Scanner also closes the resource stream.
        scanner.close();
        GsonUtils utils = GsonUtils.INSTANCE;
        String json = content.toString();
        return json != null ? utils.gson().fromJson(json, new LocalRegionMapToken().getType()) : null;
    }

    /**
     * Returns the name of the first entry, in map and list order, whose code equals regionCode
     * exactly; null for an empty code, an empty or unreadable table, or no match.
     */
    public String findRegionNameByCode(Context context, String regionCode) {
        if (TextUtils.isEmpty(regionCode)) {
            return null;
        }
        Map<String, List<LocalRegion>> map = loadLocalRegions(context);
        if (map == null || map.isEmpty()) {
            return null;
        }
        for (String key : map.keySet()) {
            List<LocalRegion> list = map.get(key);
            if (list == null || list.isEmpty()) {
                continue;
            }
            for (LocalRegion item : list) {
                if (Intrinsics.areEqual(item.getCode(), regionCode)) {
                    return item.getName();
                }
            }
        }
        return null;
    }

    /**
     * For each table entry whose code equals a server region's id as text, copies the table name
     * onto that region and appends it to regionList. The first region appended under a key gets
     * setFirst(true) and adds the key to charList, while later ones get false; keys already in
     * charList on entry suppress the flag. For key "B" matching ids 12 and 15, region 12 is first,
     * 15 follows, and charList gains "B" once.
     */
    public void attachRegionNames(
            Context context,
            ArrayList<String> charList,
            List<Region> regionList,
            List<Region> serverRegionList
    ) {
        Intrinsics.checkNotNullParameter(charList, "charList");
        Intrinsics.checkNotNullParameter(regionList, "regionList");
        Intrinsics.checkNotNullParameter(serverRegionList, "serverRegionList");

        Map<String, List<LocalRegion>> map = loadLocalRegions(context);
        if (map == null || map.isEmpty()) {
            return;
        }

        if (serverRegionList.isEmpty()) {
            return;
        }
        for (String key : map.keySet()) {
            List<LocalRegion> list = map.get(key);
            if (list == null || list.isEmpty()) {
                continue;
            }
            for (LocalRegion item : list) {
                Region matched = null;
                // Only the first server region with that id is used.
                for (Region region : serverRegionList) {
                    if (Intrinsics.areEqual(item.getCode(), String.valueOf(region.getId()))) {
                        region.setName(item.getName());
                        matched = region;
                        break;
                    }
                }
                if (matched == null) {
                    continue;
                }
                boolean contains = charList.contains(key);
                matched.setFirst(!contains);
                matched.setSortLetter(key);
                regionList.add(matched);
                if (!contains) {
                    charList.add(key);
                }
            }
        }
    }
}
