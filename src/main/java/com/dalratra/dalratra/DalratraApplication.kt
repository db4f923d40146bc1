/*
 * Sets up app-wide state each time a process of the app starts. It records the running instance
 * and puts a crash logger in front of the previous default handler. In the main process only, it
 * initializes MobSDK, applies the stored night mode and starts tracking activities. Activity
 * creation and configuration changes both pass through applyLocale, which switches to the first
 * supported language when the current one is not supported. Push receiving is attached separately
 * through registerPushReceiver and removed again in onTerminate.
 */
package com.dalratra.dalratra

import android.app.Activity
import android.app.ActivityManager
import android.app.Application
import android.content.Context
import android.content.res.Configuration
import android.os.Build
import android.os.Bundle
import android.os.LocaleList
import android.util.Log
import app.config.BuildInfo
import app.config.SupportedValues
import app.manager.ActivityTracker
import app.ui.CustomNotificationTailor
import app.ui.PushMessageReceiver
import app.util2.PreferenceStore
import com.mob.MobSDK
import com.mob.pushsdk.MobPush
import androidx.appcompat.app.AppCompatDelegate
import java.io.File
import java.io.IOException
import java.io.PrintWriter
import java.util.Date
import java.util.Locale

class DalratraApplication : Application(), ActivityTracker.Listener {

    companion object {
        /** The running application, set in onCreate; Java reads it as getInstance(). */
        @JvmStatic
        var instance: DalratraApplication? = null
            private set

        /**
         * Returns the same value as instance, which is null until onCreate has run.
         */
        fun current(): DalratraApplication? {
            return instance
        }

        /**
         * Writes the time, the exception text and its stack trace to crash.txt in the app's
         * external files directory. PrintWriter truncates the file, so each crash replaces the
         * previous log. An IOException while writing is dropped, and the crash is then passed to
         * the handler that setupCrashHandler saved, so the earlier handling still runs.
         */
        private fun handleUncaughtException(self: DalratraApplication, thread: Thread, e: Throwable) {
            val logFile = File(self.getExternalFilesDir(null), "crash.txt")

            try {
                val printWriter = PrintWriter(logFile)
                printWriter.println(Date().toString())
                printWriter.println(e.toString())
                e.printStackTrace(printWriter)
                printWriter.close()
            } catch (e2: IOException) {
            }

            self.defaultExceptionHandler!!.uncaughtException(thread, e)
        }
    }

    /**
     * Holds the activities that are currently alive: the callbacks registered in onCreate add each
     * one on create and remove it on destroy, so each entry stays referenced until its activity is
     * destroyed.
     */
    val activities = ArrayList<Activity>()
    private var defaultExceptionHandler: Thread.UncaughtExceptionHandler? = null
    private var pushReceiver: PushMessageReceiver? = null

    /**
     * Scans the running app processes for a matching pid and returns that process's name, or null
     * when no entry matches.
     */
    private fun getProcessNameByPid(pid: Int): String? {
        val manager = getSystemService(ACTIVITY_SERVICE) as ActivityManager
        for (processInfo in manager.runningAppProcesses) {
            if (processInfo.pid == pid) {
                return processInfo.processName
            }
        }
        return null
    }

    /**
     * The previous handler has to be captured before the new one is installed, because
     * handleUncaughtException forwards every crash to it after logging.
     */
    private fun setupCrashHandler() {
        defaultExceptionHandler = Thread.getDefaultUncaughtExceptionHandler()
        Thread.setDefaultUncaughtExceptionHandler { thread, e ->
            handleUncaughtException(this, thread, e)
        }
    }

    /**
     * Uses the given configuration, or else the context's, and returns when both are missing. Only
     * the first locale is checked. If its language is not in SupportedValues, the first supported
     * language becomes the default Locale and is written into the context's resources. Example:
     * with supported languages en and fr and a device set to de, resources switch to en. Without a
     * context nothing changes, even when a configuration is passed.
     */
    private fun applyLocale(context: Context?, config: Configuration?) {
        val configuration = config ?: (context?.resources?.configuration ?: return)
        val locale = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            configuration.locales[0]
        } else {
            @Suppress("DEPRECATION")
            configuration.locale
        }

        if (!SupportedValues.getLanguages().contains(locale.language)) {
            context?.let {
                val defaultLocale = Locale(SupportedValues.getLanguages()[0])
                Locale.setDefault(defaultLocale)
                configuration.setLocale(defaultLocale)
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    configuration.setLocales(LocaleList(defaultLocale))
                } else {
                    @Suppress("DEPRECATION")
                    configuration.locale = defaultLocale
                }
                it.resources.updateConfiguration(configuration, it.resources.displayMetrics)
            }
        }
    }

    override fun onCreate() {
        super.onCreate()
        instance = this
        setupCrashHandler()

        // Application.onCreate runs in every process of the app. Only the process whose name
        // equals the package name gets past this check, so other processes get the instance and
        // crash handler but skip SDK, theme and activity setup.
        val pid = android.os.Process.myPid()
        val packageName = applicationInfo.packageName
        val processName = getProcessNameByPid(pid)!!

        if (!packageName.equals(processName, ignoreCase = true)) {
            Log.i("APP_DEBUG", "Application.onCreate: enter the service process: $processName")
            return
        }

        MobSDK.init(this, BuildInfo.getBuildId(), BuildInfo.getDigest())

        // A stored 16 selects AppCompat's light mode (1) and 32 selects dark mode (2). Any other
        // value, including the default 0, follows the system (-1).
        val themeMode = PreferenceStore.INSTANCE.getInt("themeMode", 0)
        when (themeMode) {
            16 -> AppCompatDelegate.setDefaultNightMode(1)
            32 -> AppCompatDelegate.setDefaultNightMode(2)
            else -> AppCompatDelegate.setDefaultNightMode(-1)
        }

        ActivityTracker.getInstance().addListener(this)

        registerActivityLifecycleCallbacks(object : Application.ActivityLifecycleCallbacks {
            override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
                activities.add(activity)
                // Runs for every new activity, so each one ends up with resources in a supported
                // language.
                applyLocale(activity, null)
            }

            override fun onActivityDestroyed(activity: Activity) {
                activities.remove(activity)
            }

            override fun onActivityStarted(activity: Activity) {}
            override fun onActivityResumed(activity: Activity) {}
            override fun onActivityPaused(activity: Activity) {}
            override fun onActivityStopped(activity: Activity) {}
            override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
        })
    }

    /**
     * Each call creates a new receiver and overwrites the field, so onTerminate removes only the
     * most recent one.
     */
    fun registerPushReceiver() {
        pushReceiver = PushMessageReceiver()
        MobPush.addPushReceiver(pushReceiver)
        MobPush.setTailorNotification(CustomNotificationTailor::class.java)
    }

    override fun onAppForegroundStateChange(newState: ActivityTracker.ForegroundState) {
        Log.d("APP_DEBUG", "onAppForegroundStateChange newState= $newState")
    }

    override fun onTerminate() {
        super.onTerminate()
        ActivityTracker.getInstance().removeListener(this)
        MobPush.removePushReceiver(pushReceiver)
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // Checks the language again whenever the system configuration changes, such as when the
        // device language is switched.
        applyLocale(baseContext, newConfig)
    }
}
