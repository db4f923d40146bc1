/*
 * Keeps router firmware-upgrade entries per mesh network in the "routerUpgradeList" shared
 * preferences, keyed by mesh id and stored as Gson JSON. loadFirmwareList reads a mesh's entries
 * and keeps them in the static cachedFirmware. matchUpgradeVersions later compares those cached
 * entries with the live node list and records on each entry whether its node runs the latest
 * version. It then overwrites the stored list for the current mesh with an empty one, so
 * loadFirmwareList must run first or matchUpgradeVersions returns an empty list.
 */
package app.manager;

import kotlin.text.StringsKt;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import app.util.VersionNumber;

import com.dalratra.dalratra.DalratraApplication;
import com.dalratra.dalratra.model.GsonUtils;
import com.dalratra.dalratra.model.response.Firmware;
import com.dalratra.dalratra.model.response.Router;

import java.util.ArrayList;
import java.util.List;

import kotlin.collections.CollectionsKt;

import kotlin.jvm.internal.Intrinsics;

/**
 * In-memory and preference-backed list of router firmware upgrades.
 */
public final class FirmwareStore {

    public static final FirmwareStore INSTANCE = new FirmwareStore();

    /**
     * Filled only by loadFirmwareList, including with null, and read by matchUpgradeVersions.
     */
    private static List<Firmware> cachedFirmware;

    private FirmwareStore() {}

    /**
     * Marks each cached firmware entry as upgraded or not by comparing it with the current
     * version of the node that has the same SN.
     *
     * @return a copy of the cached firmware list, empty when nothing is cached
     */
    public List<Firmware> matchUpgradeVersions(Context applicationContext, List<Router> nodeList) {
        int i;

        Intrinsics.checkNotNullParameter(applicationContext, "applicationContext");
        Intrinsics.checkNotNullParameter(nodeList, "nodeList");

        // The returned ArrayList is new, but its elements are the same Firmware objects held in
        // cachedFirmware, so the setters below change the cached entries too.
        List<Firmware> newFirmwareList = new ArrayList<>();
        List<Firmware> cached = cachedFirmware;

        if (cached != null) {

            boolean allUpdated = true;
            newFirmwareList.addAll(cached);

            for (Firmware firmware : newFirmwareList) {
                boolean foundMatchingNode = false;

                for (i = 0; i < nodeList.size(); i++) {
                    String sn = nodeList.get(i).getSn();
                    // Kotlin's checkNotNull throws NullPointerException, so a node or entry
                    // without an SN aborts the whole call.
                    Intrinsics.checkNotNull(sn);
                    String firmwareSn = firmware.getSn();
                    Intrinsics.checkNotNull(firmwareSn);

                    // SNs are compared ignoring case, and the first matching node ends the inner
                    // search.
                    if (StringsKt.equals(sn, firmwareSn, true)) {

                        // 获取当前版本并转换为数字
                        String nodeCurVersion = nodeList.get(i).getVersion().getCurVersion();
                        Intrinsics.checkNotNull(nodeCurVersion);
                        // This version is compared below with isAtLeast, so an entry counts as
                        // upgraded when its node runs the latest version or anything newer.
                        VersionNumber curVersion = new VersionNumber(nodeCurVersion);

                        // 2. 获取固件最新版：trim()
                        String firmwareLatestVersionRaw = firmware.getLatestVersion();
                        Intrinsics.checkNotNull(firmwareLatestVersionRaw);

                        // Strips leading and trailing characters at or below ' ', such as spaces,
                        // tabs and line breaks: start moves right to the first visible character,
                        // then end moves left. For " 1.2.3\n", start stops at 1 and end at 5,
                        // giving "1.2.3"; an all-blank string leaves start past end and yields "".
                        CharSequence latestSequence = firmwareLatestVersionRaw;

                        int start = 0;
                        int end = latestSequence.length() - 1;
                        boolean startFound = false;

                        while (start <= end) {
                            boolean isWhitespace = Intrinsics.compare(latestSequence.charAt(!startFound ? start : end), ' ') <= 0;
                            if (!startFound) {
                                if (!isWhitespace) {
                                    startFound = true;
                                } else {
                                    start++;
                                }
                            } else {
                                if (!isWhitespace) {
                                    break;
                                } else {
                                    end--;
                                }
                            }
                        }
                        String firmwareLatestVersion = latestSequence.subSequence(start, end + 1).toString();

                        // 3. 转换为 VersionNumber
                        VersionNumber latestVersion = new VersionNumber(firmwareLatestVersion);

                        // 4. 核心比较：判断当前版本是否已更新
                        boolean isUpgradeSuccess = curVersion.isAtLeast(latestVersion);
                        allUpdated = allUpdated && isUpgradeSuccess;

                        // 5. 更新固件对象
                        firmware.setUpgradeSuccess(isUpgradeSuccess);

                        // The entry's current version is copied from the node, with null turned
                        // into an empty string.
                        String cur_version = nodeList.get(i).getVersion().getCurVersion();
                        if (cur_version == null) {
                            cur_version = "";
                        }

                        firmware.setCurrentVersion(cur_version);
                        foundMatchingNode = true;
                        break;
                    }
                }

                // An entry whose SN matches no node is marked not upgraded.
                if (!foundMatchingNode) {
                    // 没找到对应的 SN，升级状态置为 false
                    firmware.setUpgradeSuccess(false);
                    allUpdated = false;
                }
            }
        }

        UtilsManager utilsManager = UtilsManager.Companion.getInstance(applicationContext);
        String meshId = utilsManager.getMeshId();
        // Stores "[]" for the current mesh, so a later loadFirmwareList returns an empty list
        // instead of these entries; cachedFirmware itself is unchanged. With a blank mesh id
        // nothing is stored.
        saveFirmwareList(meshId, CollectionsKt.emptyList());
        return newFirmwareList;
    }

    /**
     * A blank mesh id returns null without touching cachedFirmware. Otherwise cachedFirmware is
     * set to the parsed list, or to null when nothing is stored, and returned. Mode 0 is
     * MODE_PRIVATE, and malformed JSON makes Gson throw before the cache is assigned.
     */
    public static List<Firmware> loadFirmwareList(String meshId) {
        List<Firmware> list = null;
        Intrinsics.checkNotNullParameter(meshId, "meshId");
        if (StringsKt.isBlank(meshId)) {
            return null;
        }
        Application context = DalratraApplication.Companion.getInstance();
        Intrinsics.checkNotNull(context);
        String jsonStr = context.getSharedPreferences("routerUpgradeList", 0).getString(meshId, "");

        if (jsonStr == null || StringsKt.isBlank(jsonStr)) {
            list = (List) null;
        } else {
            GsonUtils utils = GsonUtils.INSTANCE;
            list = (List) utils.gson().fromJson(jsonStr, utils.getTYPE_FIRMWARE_LIST());
        }

        cachedFirmware = list;
        return list;
    }

    /**
     * Returns true once serialization and putString succeed; apply() writes asynchronously and
     * reports nothing, so true does not mean the data is on disk. apply() also runs after a
     * failure, leaving the stored value for that mesh as it was.
     */
    public static boolean saveFirmwareList(String meshId, List<Firmware> firmwareList) {
        Intrinsics.checkNotNullParameter(meshId, "meshId");
        Intrinsics.checkNotNullParameter(firmwareList, "firmwareList");
        if (StringsKt.isBlank(meshId)) {
            return false;
        }

        Application context = DalratraApplication.Companion.getInstance();
        Intrinsics.checkNotNull(context);
        SharedPreferences.Editor edit = context.getSharedPreferences("routerUpgradeList", 0).edit();

        boolean success = false;
        try {
            String jsonStr = GsonUtils.INSTANCE.gson().toJson(firmwareList);
            edit.putString(meshId, jsonStr);
            success = true;

        } catch (Exception e) {
            e.printStackTrace();
            success = false;
        }

        edit.apply();

        return success;
    }
}
