/*
 * Drives an on-screen progress indicator, a GIF and a text, for a mesh router firmware upgrade,
 * using up to three ProgressCountDownTimer instances, one per status. status holds "online",
 * "upgrading", "downloading" or "installing". startStatusTimer picks the status and starts the
 * matching timer, each timer is given this presenter and its status, and updateProgressText turns
 * the remaining time or the per-router progress into a percentage. onStatusChanged compares the
 * previous status with the current one and either refreshes the display, starts the next timer or
 * calls finishUpgrade. finishUpgrade broadcasts that the mesh is online and opens a result screen
 * when HomeActivity is on top, then clears all state.
 */
package app.manager

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.view.ViewGroup
import android.widget.TextView
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import app.util2.NetworkUtils
import com.dalratra.dalratra.DalratraApplication
import com.dalratra.dalratra.activity.FirmwareSingleUpgradeResultActivity
import com.dalratra.dalratra.activity.FirmwareUpgradeResultActivity
import com.dalratra.dalratra.activity.HomeActivity
import com.dalratra.dalratra.model.response.Router
import com.realnett.wifi.R
import pl.droidsonroids.gif.GifImageView
import java.util.ArrayList

class UpgradeProgressPresenter(private val context: Context, rootView: ViewGroup) {
    private var gifProgress: GifImageView = rootView.findViewById(R.id.gif_progress)
    private var progressText: TextView = rootView.findViewById(R.id.text_progress)
    /**
     * Null means that timer is not running; hasActiveTimer is true if any of the three is set.
     */
    private var upgradingTimer: ProgressCountDownTimer? = null
    private var downloadingTimer: ProgressCountDownTimer? = null
    private var installingTimer: ProgressCountDownTimer? = null

    /**
     * setRouters copies the list, so later changes to the caller's list do not affect it.
     */
    private var routers = ArrayList<Router>()

    /**
     * onStatusChanged treats this public value as the new status and its argument as the old one.
     */
    var status: String = "online"

    val hasActiveTimer: Boolean
        get() = upgradingTimer != null || downloadingTimer != null || installingTimer != null

    fun isInProgress(): Boolean {
        // "online" and any unrecognised value count as not in progress.
        return "downloading" == status || "installing" == status || "upgrading" == status
    }

    fun setRouters(nodeList: ArrayList<Router>) {
        routers.clear()
        routers.addAll(nodeList)
    }

    private fun reset() {
        routers.clear()
        status = "online"
        cancelTimers()
    }

    private fun hasFirmwareList(): Boolean {
        val meshId = UtilsManager.getInstance(context).shownMeshId
        val firmwares = FirmwareStore.loadFirmwareList(meshId)
        // Only null counts as missing here; finishUpgrade also treats an empty list as missing.
        return firmwares != null
    }

    private fun sendMeshStatusBroadcast() {
        // The broadcast is sent only from a live Activity; from any other Context nothing is sent.
        if (context is Activity && !context.isFinishing) {
            // Broadcast that the current mesh is online
            val localBroadcastManager = LocalBroadcastManager.getInstance(context)
            val meshStatusIntent = Intent("com.dalratra.mesh_status_change")
            meshStatusIntent.putExtra("meshStatus", "online")
            localBroadcastManager.sendBroadcast(meshStatusIntent)
        }
    }

    /**
     * Sets the upgrade status and starts the progress timer for it.
     */
    fun startStatusTimer(upgradeStatus: String?) {
        val gatewayId = UtilsManager.getInstance(context).gatewayId
        if (upgradeStatus != null) {
            status = upgradeStatus
        }
        // Example: a null or "online" argument while status is "online" gives "downloading" for an
        // "R6" gateway and "upgrading" otherwise.
        if (!isInProgress()) {
            if ("R6" == NetworkUtils.getRouterModel(gatewayId)) {
                status = "downloading"
            } else {
                status = "upgrading"
            }
        }
        when (status) {
            "online" -> return
            "upgrading" -> {
                // An existing timer is never restarted, so repeated calls keep the original
                // countdown.
                if (upgradingTimer != null) {
                    return
                }
                // 180000 ms in 1000 ms ticks, matching the divisor in updateProgressText.
                upgradingTimer = ProgressCountDownTimer(180000, 1000, this, status)
                upgradingTimer!!.start()
            }
            "downloading" -> {
                if (downloadingTimer != null) {
                    return
                }
                downloadingTimer = ProgressCountDownTimer(200000, 1000, this, status)
                downloadingTimer!!.start()
            }
            "installing" -> {
                // Entering "installing" stops the download timer, but the upgrade timer is left
                // running.
                if (downloadingTimer != null) {
                    downloadingTimer!!.cancel()
                    downloadingTimer = null
                }
                if (installingTimer != null) {
                    return
                }
                installingTimer = ProgressCountDownTimer(200000, 1000, this, status)
                installingTimer!!.start()
            }
        }
    }

    /**
     * Ends the mesh upgrade and opens the result screen.
     */
    fun finishUpgrade(upgradeMode: String, upgradeResult: String) {
        // The status is set online before the list check, so an early return leaves no upgrade in
        // progress, while timers and routers stay until reset.
        status = "online"
        sendMeshStatusBroadcast()
        val meshId = UtilsManager.getInstance(context).shownMeshId
        val firmwares = FirmwareStore.loadFirmwareList(meshId)
        if (firmwares == null || firmwares.isEmpty()) {
            return
        }
        val intent = Intent()
        when (upgradeMode) {
            "upgrading" -> {
                intent.setClass(context, FirmwareUpgradeResultActivity::class.java)
                intent.putExtra("upgradeResult", upgradeResult)
            }

            "installing" -> {
                intent.setClass(context, FirmwareSingleUpgradeResultActivity::class.java)
                intent.putExtra("upgradeResult", upgradeResult)
            }

            "downloading" -> {
                intent.setClass(context, FirmwareSingleUpgradeResultActivity::class.java)
                // For downloads, "timeout" and "downloadFailed" both become "downloadFailed"; any
                // other result becomes "unknown".
                if ("timeout" == upgradeResult || "downloadFailed" == upgradeResult) {
                    intent.putExtra("upgradeResult", "downloadFailed")
                } else {
                    intent.putExtra("upgradeResult", "unknown")
                }
            }
        }
        // A copy: reset() below clears routers, and the extra must keep the nodes.
        intent.putParcelableArrayListExtra("extraNodeList", ArrayList(routers))
        val app = DalratraApplication.instance
        val activity: Activity? = app?.activities?.lastOrNull()
        val cn = activity?.componentName
        val act = cn?.className
        if (act == HomeActivity::class.java.name) {
            context.startActivity(intent)
            reset()
        }
    }

    /**
     * Updates the progress text and animation for the given status.
     */
    fun updateProgressText(upgradeStatus: String, millisUntilFinished: Long) {
        when (upgradeStatus) {
            "upgrading" -> {
                try {
                    var progress = 0
                    if (millisUntilFinished > 0) {
                        // Long arithmetic truncates: 90000 ms left gives 100 - 50 = 50%, and
                        // 179500 ms gives 100 - 99 = 1%. Zero or negative time, such as the -1
                        // from onStatusChanged, shows 0%.
                        progress = (100 - 100 * millisUntilFinished / 180000).toInt()
                    }
                    val newText = context.getText(R.string.trans0385).toString()
                    // The image is reset only when the label changes, so the animation does not
                    // restart on every tick.
                    if (!progressText.text.contains(newText)) {
                        gifProgress.setImageResource(R.drawable.anim_upgrade)
                    }
                    progressText.text = "$newText $progress%"
                } catch (e: IllegalStateException) {
                    e.printStackTrace()
                }

            }

            "downloading" -> {
                // This branch ignores the remaining time and reads each router's progress, matched
                // by serial number against the stored firmware list.
                var hasDownload = false
                val newDownloadingText = context.getText(R.string.trans0662).toString()
                if (!progressText.text.contains(newDownloadingText)) {
                    gifProgress.setImageResource(R.drawable.anim_download)
                }
                val meshId = UtilsManager.getInstance(context).shownMeshId
                val firmwares = FirmwareStore.loadFirmwareList(meshId)
                if (firmwares != null) {
                    for (firmware in firmwares) {
                        for (router in routers) {
                            if (firmware.sn == router.sn) {
                                // A progress of -1 marks a failed download and finishes the
                                // upgrade at once.
                                if (router.progress == -1) {
                                    finishUpgrade("downloading", "downloadFailed")
                                } else {
                                    progressText.text = "$newDownloadingText ${router.progress}%"
                                    hasDownload = true
                                }
                                // The break leaves only the inner loop, so each firmware entry
                                // takes its first matching router, and the text ends up showing
                                // the last match.
                                break
                            }
                        }
                    }
                }
                if (!hasDownload) {
                    progressText.text = "$newDownloadingText 0%"
                }
            }

            "installing" -> {
                try {
                    var installProgress = 0
                    if (millisUntilFinished > 0) {
                        // Example: 50000 ms left of 200000 gives 100 - 25 = 75%.
                        installProgress = (100 - 100 * millisUntilFinished / 200000).toInt()
                    }
                    val newInstallingText = context.getText(R.string.trans0385).toString()
                    if (!progressText.text.contains(newInstallingText)) {
                        gifProgress.setImageResource(R.drawable.anim_upgrade)
                    }
                    progressText.text = "$newInstallingText $installProgress%"
                } catch (e: IllegalStateException) {
                    e.printStackTrace()
                }
            }
        }
    }

    fun cancelTimers() {
        if (upgradingTimer != null) {
            upgradingTimer!!.cancel()
            // Each timer is nulled after cancel, so hasActiveTimer reads false and
            // startStatusTimer can create new timers.
            upgradingTimer = null
        }
        if (downloadingTimer != null) {
            downloadingTimer!!.cancel()
            downloadingTimer = null
        }
        if (installingTimer != null) {
            installingTimer!!.cancel()
            installingTimer = null
        }
    }

    fun onStatusChanged(originStatus: String) {
        when (originStatus) {
            "downloading" ->
                if (status == "downloading") {
                    updateProgressText(status, -1)
                } else if (status == "installing") {
                    startStatusTimer(status)
                } else {
                    finishUpgrade("downloading", "downloadFailed")
                }

            "online" -> {
                // Back online with nothing in progress counts as a successful upgrade if a
                // firmware list is stored; otherwise everything is reset. If an upgrade is still
                // in progress, its timer is made sure to run.
                if (!isInProgress()) {
                    if (hasFirmwareList()) {
                        finishUpgrade("upgrading", "success")
                    } else {
                        reset()
                    }
                    return
                }
                startStatusTimer(status)
            }

            "installing" -> if (status != "installing") {
                finishUpgrade("installing", "unknown")
            }

            "upgrading" -> if (status != "upgrading") {
                finishUpgrade("upgrading", "unknown")
            }
        }
    }
}
