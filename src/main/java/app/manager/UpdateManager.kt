/*
 * Checks a server for a newer app version, offers an update dialog, and can download and install
 * an APK through DownloadManager. getInstance keeps one shared instance and rebinds its activity
 * on each call. checkForUpdate sends a request whose UpdateCheckListener compares the reported
 * versionCode with the installed one and then shows a dialog or a toast. downloadApk saves the
 * file name in PreferenceStore and records a download id. DownloadReceiver, registered at
 * construction, matches completion broadcasts against that id and calls startInstall, which sends
 * the user to the unknown-sources settings screen or launches the installer. A downloadId of 0 or
 * more means a download is tracked, and a non-null latestUpdateCall means a check is in flight;
 * both block new checks.
 */
package app.manager

import android.Manifest
import android.app.Activity
import android.app.DownloadManager
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.provider.Settings
import android.util.Log
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.core.content.FileProvider
import app.mesh.nodewait.BaseActivity
import app.ui.dialog.ConfirmDialog
import app.util.StringUtils
import app.util2.PreferenceStore
import com.android.volley.Request
import com.dalratra.dalratra.model.response.UpdateResponse
import com.dalratra.dalratra.net.DefaultVolleyListener
import com.dalratra.dalratra.net.DistributionChannel
import com.dalratra.dalratra.net.ErrorPrompt
import com.dalratra.dalratra.net.Server
import com.realnett.wifi.R
import java.io.File

class UpdateManager private constructor(activity: Activity) {

    /**
     * getInstance replaces this on every call, so methods that read it act on the most recently
     * passed activity.
     */
    private var activity: Activity = activity
    private val downloadManager: DownloadManager
    /**
     * The value -1 means no download is tracked. checkForUpdate and downloadApk refuse to start
     * while it is 0 or more, and DownloadReceiver sets it back to -1.
     */
    private var downloadId = -1L
    /**
     * Kept so resumeDownload can restart the last download with the same URL.
     */
    private var apkUri: Uri? = null

    /**
     * Non-null while a version check is pending; UpdateCheckListener.cleanup clears it.
     */
    private var latestUpdateCall: Request<*>? = null

    init {
        // The receiver is registered on the application context, so it outlives any single
        // activity passed to getInstance.
        this.activity.applicationContext.registerReceiver(DownloadReceiver(this), IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE))
        downloadManager = this.activity.getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager
        downloadId = -1
    }

    class DownloadReceiver(private val updateManager: UpdateManager) : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            // Any id that differs from the tracked one is logged and ignored, including the
            // default 0 used when the extra is missing.
            val id = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, 0)
            if (id != updateManager.downloadId) {
                Log.v("DALRATRA_DEBUG", "Download receiver triggered by another download: expect ${updateManager.downloadId}, receive $id")
                return
            }
            val query = DownloadManager.Query()
            query.setFilterById(updateManager.downloadId)
            val cursor = updateManager.downloadManager.query(query)
            // Only a row with STATUS_SUCCESSFUL starts installation; a failed or missing row just
            // ends tracking.
            if (cursor.moveToFirst()) {
                val status = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS))
                if (status == DownloadManager.STATUS_SUCCESSFUL) {
                    updateManager.startInstall()
                }
            }
            cursor.close()
            // The id is reset after every matching broadcast, so a new check or download can
            // start.
            updateManager.downloadId = -1
        }
    }

    private val downloadDir: File?
        get() {
            var downloadDir: File? = null
            // On P and above the app-specific external directory is used; below P the public
            // storage root is used only if WRITE_EXTERNAL_STORAGE is granted, otherwise the result
            // is null.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                downloadDir = activity.getExternalFilesDir(null)
            } else if (ContextCompat.checkSelfPermission(activity, "android.permission.WRITE_EXTERNAL_STORAGE") == PackageManager.PERMISSION_GRANTED) {
                downloadDir = Environment.getExternalStorageDirectory()
            }
            return downloadDir
        }

    fun startInstall() {
        // On O and above, without permission to request package installs, the user is sent to the
        // settings screen under request code 202, and installApk is not called on this path.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && !activity.packageManager.canRequestPackageInstalls()) {
            val packageURI = Uri.parse("package:${activity.packageName}")
            val intent = Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, packageURI)
            activity.startActivityForResult(intent, REQUEST_INSTALL_PERMISSION)
        } else {
            installApk(activity)
        }
    }

    private fun installApk(context: Context) {
        val install = Intent(Intent.ACTION_VIEW)
        install.flags = Intent.FLAG_ACTIVITY_NEW_TASK

        // The path is rebuilt from the name saved by downloadApk and the current downloadDir, so
        // both must match where the download was written.
        val fileName = PreferenceStore.INSTANCE.getString("apk name", "")
        val file = File(downloadDir, fileName)
        val data: Uri = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            val authority = "com.realnett.wifi.fileProvider"
            val fileUri = FileProvider.getUriForFile(context, authority, file)
            install.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            fileUri
        } else {
            Uri.fromFile(file)
        }
        install.setDataAndType(data, "application/vnd.android.package-archive")
        context.startActivity(install)
    }

    fun checkForUpdate(activity: Activity, silent: Boolean) {
        // While a download is tracked, a toast is shown (only on a BaseActivity) and no request is
        // sent.
        if (downloadId >= 0) {
            if (activity is BaseActivity) {
                val message = activity.getString(R.string.trans0265)
                activity.showToast(message)
            }
            return
        }
        if (latestUpdateCall != null) {
            return
        }
        // silent suppresses the loading popup here, plus the up-to-date toast and the error prompt
        // in the listener.
        if (!silent) {
            var baseActivity: BaseActivity? = null
            if (activity is BaseActivity) {
                baseActivity = activity
            }
            baseActivity?.showLoadingPopup(activity.window.decorView)
        }
        val listener = UpdateCheckListener(activity, this, silent)
        // Storing the request makes later calls return early until cleanup clears it.
        latestUpdateCall = Server.getInstance().apkLatestVersionGet(listener)
    }

    class UpdateCheckListener(private val activity: Activity, private val updateManager: UpdateManager, private val silent: Boolean) : DefaultVolleyListener<UpdateResponse>(activity) {

        override fun onSuccess(response: UpdateResponse) {
            // Nothing is shown on a finishing activity.
            if (activity.isFinishing) {
                return
            }
            // A null versionResponse ends the check without a toast, even when not silent.
            if (response.versionResponse == null) {
                // No update
                return
            }

            val versionResponse = response.versionResponse!!

            try {
                val pi = activity.packageManager.getPackageInfo(activity.packageName, 0)
                val currentCode: Int
                // On P and above longVersionCode is narrowed to Int; older releases read
                // versionCode.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                    currentCode = pi.longVersionCode.toInt()
                } else {
                    currentCode = pi.versionCode
                }
                // Example: installed 40 and server 41 leads to the dialog; 41 and 41 leads to the
                // up-to-date toast.
                if (currentCode >= versionResponse.versionCode) {
                    // No update
                    updateManager.toastIfNotSilent(activity, silent)
                } else {
                    val uri = Uri.parse(versionResponse.url)
                    // The dialog's confirm opens the store page; it does not call downloadApk.
                    updateManager.showUpdateDialog(activity, versionResponse.versionName, versionResponse.changeLog, uri)
                }
            } catch (e: PackageManager.NameNotFoundException) {
                Log.w("DALRATRA_DEBUG", "Failed to get current version code", e)
                // No update
                updateManager.toastIfNotSilent(activity, silent)
            }
        }

        override fun onFailure(errorPrompt: ErrorPrompt) {
            // Failures are always logged; the superclass error prompt runs only when not silent.
            val result = errorPrompt.errorCode!!
            Log.w("DALRATRA_DEBUG", "Failed to get update infos:$result")
            if (!silent) {
                super.onFailure(errorPrompt)
            }
        }

        override fun onCancel() {
        }

        /**
         * Clearing latestUpdateCall lets the next checkForUpdate proceed; the popup is dismissed
         * only in the mode that showed it.
         */
        override fun cleanup() {
            if (!silent) {
                (activity as? BaseActivity)?.dismissLoadingPopup()
            }
            updateManager.latestUpdateCall = null
        }
    }

    private fun toastIfNotSilent(context: Context, silent: Boolean) {
        if (silent) {
            return
        }

        val message = context.getString(R.string.trans0259)
        // The toast is shown only on a BaseActivity; other contexts get nothing.
        if (context is BaseActivity) {
            context.showToast(message)
        }
    }

    private fun showUpdateDialog(context: Context?, versionName: String?, changeLog: String?, uri: Uri) {
        if (context == null) {
            return
        }
        // A non-null context must be an Activity because of this cast.
        val activity = context as Activity
        if (activity.isFinishing) {
            return
        }
        val title = activity.getString(R.string.trans0124)
        val drawableId = R.drawable.img_update
        val message = String.format(activity.getString(R.string.trans0263), versionName)
        val btnRight = activity.getString(R.string.trans0262)
        val dialog = ConfirmDialog(context, title, drawableId, null, message, btnRight, null, true)
        dialog.setOnConfirmClickListener {
            dialog.dismiss()
            openStorePage(activity.packageName, context)
        }
        // Back and outside touches cannot close the dialog.
        dialog.setCanceledOnTouchOutside(false)
        dialog.setCancelable(false)
        dialog.show()
        dialog.updateLayout()
    }

    fun downloadApk(context: Context?, versionName: String?, apkUrl: Uri) {
        if (downloadId >= 0) {
            if (context is BaseActivity) {
                val message = context.getString(R.string.trans0265)
                context.showToast(message)
            }
            return
        }

        apkUri = apkUrl

        var fileName: String
        // A non-empty versionName is formatted into format_update; a null or empty one falls back
        // to the fixed dalratra_apk name.
        if (!StringUtils.isEmpty(versionName)) {
            fileName = context!!.getString(R.string.format_update)
            fileName = String.format(fileName, versionName)
        } else {
            fileName = context!!.getString(R.string.dalratra_apk)
        }

        // The name is saved before the directory check, so it stays saved even when the method
        // returns to ask for permission.
        PreferenceStore.INSTANCE.putValue("apk name", fileName)

        val apkFile: File
        val downloadDir = this.downloadDir
        if (downloadDir == null || !downloadDir.exists()) {
            val ret = ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE)
            // Without the permission, the user sees a rationale toast or a permission request with
            // code 201, and this call ends without a download.
            if (ret != PackageManager.PERMISSION_GRANTED) {
                // request permission
                val activity = context as Activity
                if (ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    if (context is BaseActivity) {
                        val message = activity.getString(R.string.trans0270)
                        context.showToast(message)
                    }
                } else {
                    ActivityCompat.requestPermissions(activity, arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE), StoragePermissionRequestCode)
                }
                return
            } else {
                apkFile = File(downloadDir, fileName)
            }
        } else {
            apkFile = File(downloadDir, fileName)
        }

        // The returned value becomes downloadId, which DownloadReceiver matches against completion
        // broadcasts.
        downloadId = DistributionChannel.INSTANCE.download(context, apkUrl, apkFile, downloadManager)
    }

    fun resumeDownload(context: Context) {
        // This does nothing until downloadApk has set apkUri; it reuses the saved name and the
        // current directory and skips the downloadId check.
        val apkUrl = apkUri ?: return

        val downloadDir = this.downloadDir
        val fileName = PreferenceStore.INSTANCE.getString("apk name", "")
        downloadId = DistributionChannel.INSTANCE.download(context, apkUrl, File(downloadDir, fileName!!), downloadManager)
    }

    fun openStorePage(appPackageName: String, context: Context) {
        if (appPackageName.isEmpty()) {
            return
        }

        val intent = Intent(Intent.ACTION_VIEW)
        // NEW_TASK lets this start from a non-activity context.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        intent.data = Uri.parse("http://play.google.com/store/apps/details?id=$appPackageName")
        context.startActivity(intent)
    }

    companion object {

        private const val StoragePermissionRequestCode = 201
        private const val REQUEST_INSTALL_PERMISSION = 202

        private var instance: UpdateManager? = null

        /**
         * The instance is built once, so its receiver and downloadManager come from the first
         * activity; later calls only rebind activity.
         */
        fun getInstance(activity: Activity): UpdateManager {
            if (instance == null) {
                instance = UpdateManager(activity)
            }
            instance?.activity = activity
            return instance as UpdateManager
        }
    }
}
