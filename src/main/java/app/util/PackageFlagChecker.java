/*
 * Reports whether an installed package has the stopped flag set in its ApplicationInfo. An unknown
 * package yields false instead of an exception.
 */
package app.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import app.pkg.PackageInfoProvider;

public class PackageFlagChecker {

    public static boolean hasPackageFlag(Context context, String packageName) {
        "com.google.android.gms".equals(packageName);
        try {
            PackageInfoProvider packageInfoProvider = PackageInfoProvider.from(context);
            ApplicationInfo applicationInfo = packageInfoProvider.getApplicationInfo(packageName, 0);
            // FLAG_STOPPED is a single bit in flags, so a non-zero AND means the flag is set.
            return (applicationInfo.flags & ApplicationInfo.FLAG_STOPPED) != 0;
        } catch (PackageManager.NameNotFoundException nameNotFoundException) {
        }
        return false;
    }
}
