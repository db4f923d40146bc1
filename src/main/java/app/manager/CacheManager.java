/*
 * Reports and clears the app's on-device cache data for a settings screen. reportCacheSize adds up
 * the byte sizes of the external cache, three named folders in the internal cache, the app_webview
 * and app_textures folders and one events log file. It formats the sum and posts it to a
 * SelfCenterFragment through its CacheHandler. clearAllCache deletes files from those places and
 * the databases folder, then posts a completion message the same way. Both take their Context from
 * the fragment's activity and do nothing when it is detached; paths under /data/data are built by
 * hand from the package name, which is why the SdCardPath lint warning is suppressed.
 */
package app.manager;

import kotlin.text.StringsKt;
import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.os.Environment;
import android.os.Message;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import app.account.AccountApi;
import app.ipv6.SelfCenterFragment;
import kotlin.jvm.internal.Intrinsics;

import java.io.File;
import java.text.DecimalFormat;

/**
 * Measures and clears the app's cache, WebView and event log locations.
 */
@SuppressLint("SdCardPath")
public final class CacheManager {

    /**
     * Shared instance; the class has no fields, so every call acts only on the Context it is
     * given.
     */
    public static final CacheManager INSTANCE = new CacheManager();

    private CacheManager() {
    }

    private void clearDatabases(Context context) {
        // Every file under the app's databases folder is deleted, not only the ones
        // deleteWebviewDatabases picks out.
        File dbDir = new File("/data/data/" + context.getPackageName() + "/databases");
        deleteRecursively(dbDir);
    }

    private void clearExternalCache(Context context) {
        // External storage is touched only when its state is "mounted", the value of
        // Environment.MEDIA_MOUNTED.
        if (Intrinsics.areEqual(Environment.getExternalStorageState(), "mounted")) {
            deleteRecursively(context.getExternalCacheDir());
        }
    }

    private void clearInternalCache(Context context) {
        // Only these three subfolders of getCacheDir() are cleared and other cache files stay;
        // internalCacheSize measures the same three names, so a change here must be made there
        // too.
        deleteRecursively(new File(context.getCacheDir().getAbsolutePath() + File.separator + "volley"));
        deleteRecursively(new File(context.getCacheDir().getAbsolutePath() + File.separator + "instrument"));
        deleteRecursively(new File(context.getCacheDir().getAbsolutePath() + File.separator + "WebView"));
    }

    private void clearEventsLog(Context context) {
        deleteRecursively(new File(context.getFilesDir().getAbsolutePath() + File.separator + "AppEventsLogger.persistedevents"));
    }

    private void clearWebViewData(Context context) {
        deleteRecursively(new File("/data/data/" + context.getPackageName() + "/app_webview"));
    }

    /**
     * Deletes the entries directly inside the databases folder whose name contains "webview",
     * matched case-sensitively because ignoreCase is false, so "webview.db" is removed but
     * "WebView.db" is not.
     */
    private void deleteWebviewDatabases(Context context) {
        File dbDir = new File("/data/data/" + context.getPackageName() + "/databases");
        if (!dbDir.exists() || !dbDir.isDirectory()) {
            return;
        }
        File[] children = dbDir.listFiles();
        // listFiles() returns null on an I/O error or when the path is not a directory; that is
        // treated as nothing to delete.
        if (children == null) {
            return;
        }
        for (File file : children) {
            String name = file.getName();
            Intrinsics.checkNotNullExpressionValue(name, "item.name");
            if (StringsKt.contains(name, "webview", false)) {
                file.delete();
            }
        }
    }

    /**
     * Walks a directory depth-first and deletes every regular file; directories themselves,
     * including the root, stay in place, emptied. A null or missing path is ignored, and failed
     * deletes are not reported.
     */
    private void deleteRecursively(File file) {
        if (file == null || !file.exists()) {
            return;
        }
        if (file.isDirectory()) {
            File[] children = file.listFiles();
            if (children == null) {
                return;
            }
            for (File child : children) {
                deleteRecursively(child);
            }
        } else if (file.isFile()) {
            file.delete();
        }
    }

    /**
     * Returns 0 for a null context or unmounted storage; a null getExternalCacheDir() also yields
     * 0 through sizeOf.
     */
    private long externalCacheSize(Context context) {
        long total = 0;
        if (context != null && Intrinsics.areEqual(Environment.getExternalStorageState(), "mounted")) {
            total += sizeOf(context.getExternalCacheDir());
        }
        return total;
    }

    /**
     * Sums file lengths recursively, counting only file contents; an unreadable directory adds 0
     * instead of failing the whole total.
     */
    private long sizeOf(File file) {
        if (file == null) {
            return 0;
        }
        if (!file.isDirectory()) {
            // Covers regular files and missing paths alike, since File.length() returns 0 for a
            // path that does not exist.
            return file.length();
        }
        long total = 0;
        File[] children = file.listFiles();
        if (children == null) {
            return 0;
        }
        for (File child : children) {
            total += sizeOf(child);
        }
        return total;
    }

    private long internalCacheSize(Context context) {
        return sizeOf(new File(context.getCacheDir().getAbsolutePath() + File.separator + "volley"))
                + sizeOf(new File(context.getCacheDir().getAbsolutePath() + File.separator + "instrument"))
                + sizeOf(new File(context.getCacheDir().getAbsolutePath() + File.separator + "WebView"));
    }

    /**
     * File.length() returns 0 when the log file is absent, so no existence check is needed.
     */
    private long eventsLogSize(Context context) {
        return new File(context.getFilesDir().getAbsolutePath() + File.separator + "AppEventsLogger.persistedevents").length();
    }

    /**
     * Both folders sit directly under /data/data/<package>; a missing one adds 0.
     */
    private long webViewSize(Context context) {
        return sizeOf(new File("/data/data/" + context.getPackageName() + "/app_webview"))
                + sizeOf(new File("/data/data/" + context.getPackageName() + "/app_textures"));
    }

    public void reportCacheSize(Fragment fragment) {
        Intrinsics.checkNotNullParameter(fragment, "fragment");
        FragmentActivity activity = fragment.getActivity();
        if (activity == null) {
            return;
        }
        // At most one decimal digit and at least one integer digit, so 1.5 prints as "1.5" and 2.0
        // as "2".
        DecimalFormat decimalFormat = new DecimalFormat("##0.#");
        // The four long sizes are added as longs and widened to double for the unit thresholds
        // below.
        double totalBytes = externalCacheSize(activity)
                + internalCacheSize(activity)
                + webViewSize(activity)
                + eventsLogSize(activity);

        String sizeStr;
        if (totalBytes < 1024.0) {
            // Below 1024 the raw double is concatenated, so 512 bytes reads "512.0 Bytes".
            sizeStr = totalBytes + " Bytes";
        } else if (totalBytes < 1048576.0) {
            // The *100 and /100 cancel out: 1536 bytes gives 1536 / 1024 = 1.5 and shows "1.5 KB";
            // 3,000,000 bytes falls in the next branch, gives about 2.861 and shows "2.9 MB".
            sizeStr = decimalFormat.format((totalBytes * 100.0) / 1024.0 / 100.0) + " KB";
        } else if (totalBytes < 1024.0 * 1024.0 * 1024.0) {
            sizeStr = decimalFormat.format((totalBytes * 100.0) / 1024.0 / 1024.0 / 100.0) + " MB";
        } else {
            sizeStr = decimalFormat.format((totalBytes * 100.0) / 1024.0 / 1024.0 / 1024.0 / 100.0) + " GB";
        }

        // Only a SelfCenterFragment receives the text, as a message with what 7 and the string
        // under the "extraCacheSize" key; for any other fragment the size is computed and dropped.
        if (fragment instanceof SelfCenterFragment) {
            Message msg = new Message();
            msg.what = 7;
            Bundle bundle = new Bundle();
            bundle.putString("extraCacheSize", sizeStr);
            msg.setData(bundle);
            new SelfCenterFragment.CacheHandler((SelfCenterFragment) fragment).sendMessage(msg);
        }
    }

    /**
     * Each helper skips missing paths, so a second run finds nothing left and does not fail.
     */
    public void clearAllCache(Fragment fragment) {
        Intrinsics.checkNotNullParameter(fragment, "fragment");
        FragmentActivity activity = fragment.getActivity();
        if (activity == null) {
            return;
        }
        clearInternalCache(activity);
        clearExternalCache(activity);
        clearWebViewData(activity);
        deleteWebviewDatabases(activity);
        clearDatabases(activity);
        clearEventsLog(activity);

        // Signals completion with what 8 and no data; as in reportCacheSize, only a
        // SelfCenterFragment is notified.
        if (fragment instanceof SelfCenterFragment) {
            Message msg = new Message();
            msg.what = 8;
            new SelfCenterFragment.CacheHandler((SelfCenterFragment) fragment).sendMessage(msg);
        }
    }

    /**
     * Clears the locally stored account before the logout call; no cache files are deleted here.
     */
    public void clearCacheAndLogout(FragmentActivity activity) {
        Intrinsics.checkNotNullParameter(activity, "activity");
        AccountStorage.Companion.getInstance(activity).clear();
        AccountApi.Companion.requireInstance().logout();
    }
}
