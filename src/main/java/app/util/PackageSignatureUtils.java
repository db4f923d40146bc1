/*
 * Computes the SHA1 digest of a package's signing certificate. The certificate is read through
 * PackageInfoProvider, and the digest comes from a helper that looks up MessageDigest by name.
 */
package app.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import app.pkg.PackageInfoProvider;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class PackageSignatureUtils {
    public static byte[] getSignatureSha1(Context context, String packageName)
            throws PackageManager.NameNotFoundException {
        PackageInfoProvider packageInfoProvider = PackageInfoProvider.from(context);
        // GET_SIGNATURES is needed for signatures to be filled in.
        PackageInfo packageInfo = packageInfoProvider.getPackageInfo(packageName, PackageManager.GET_SIGNATURES);
        // The method returns null unless there is exactly one signature and a SHA1 digest is
        // available. NameNotFoundException from the lookup reaches the caller.
        if (packageInfo.signatures != null && packageInfo.signatures.length == 1) {
            MessageDigest messageDigest = getMessageDigest("SHA1");
            if (messageDigest != null) {
                return messageDigest.digest(packageInfo.signatures[0].toByteArray());
            }
        }
        return null;
    }

    public static MessageDigest getMessageDigest(String digestName) {
        // The lookup is tried at most twice, and null is returned if neither try yields a digest.
        for (int i = 0; i < 2; i++) {
            try {
                MessageDigest digest = MessageDigest.getInstance(digestName);
                if (digest != null) {
                    return digest;
                }
            } catch (NoSuchAlgorithmException e) {
                // Continue trying again
            }
        }

        return null;
    }
}
