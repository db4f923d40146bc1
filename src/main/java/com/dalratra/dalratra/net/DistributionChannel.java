/*
 * Singleton helper that hands a file download to the system DownloadManager. It clears the target
 * file and queues a request that writes to it with a notification. If the context is a
 * BaseActivity, it tells the user through showMessage. It returns the id that later
 * DownloadManager queries use.
 */
package com.dalratra.dalratra.net;

import android.app.DownloadManager;
import android.content.Context;
import android.net.Uri;

import com.realnett.wifi.R;

import java.io.File;

import app.mesh.nodewait.BaseActivity;

import kotlin.jvm.internal.Intrinsics;

public final class DistributionChannel {

    public static final DistributionChannel INSTANCE = new DistributionChannel();

    private DistributionChannel() {
    }

    /**
     * Enqueues a download of the given uri into downloadFile and returns the download id.
     */
    public final long download(Context context, Uri uri, File downloadFile, DownloadManager downloadManager) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(uri, "uri");
        Intrinsics.checkNotNullParameter(downloadFile, "downloadFile");
        Intrinsics.checkNotNullParameter(downloadManager, "downloadManager");
        // Delete any previous download first
        downloadFile.delete();
        DownloadManager.Request request = new DownloadManager.Request(uri);
        request.setDestinationUri(Uri.fromFile(downloadFile));
        // The notification stays visible while the download runs and after it completes.
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        if (context instanceof BaseActivity) {
            String string = context.getString(R.string.trans0264);
            Intrinsics.checkNotNullExpressionValue(string, "context.getString(R.string.trans0264)");
            ((BaseActivity) context).showMessage(string);
        }
        // enqueue returns at once; the transfer itself runs in the system service.
        return downloadManager.enqueue(request);
    }
}
