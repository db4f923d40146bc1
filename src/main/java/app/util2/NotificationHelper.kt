/*
 * Turns a push payload into a system notification, opens the app's notification settings and
 * checks whether notifications can reach the user. buildNotification reads a JSON string under the
 * payload's content key and turns a new_station message into a Station through Gson and
 * StationTypeToken. It then builds a notification whose tap opens HomeActivity with the raw
 * content. On Android 8 and later it posts to an existing MobPush channel, or else creates its own
 * channel first. A malformed payload or any other message type yields null.
 */
package app.util2

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.Build
import android.provider.Settings
import android.util.Log
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import androidx.core.content.ContextCompat
import com.google.gson.reflect.TypeToken
import com.dalratra.dalratra.activity.HomeActivity
import com.dalratra.dalratra.model.GsonUtils
import com.dalratra.dalratra.model.response.Station
import com.realnett.wifi.R
import org.json.JSONObject
import java.util.Random

object NotificationHelper {
    /**
     * Below Android 8 channels do not exist, so this does nothing there; the channel is created
     * with default importance.
     */
    private fun createNotificationChannel2(context: Context, channelId: String?, channelName: String?) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val channel = NotificationChannel(channelId, channelName,
                NotificationManager.IMPORTANCE_DEFAULT)
            val notificationManager = context
                .getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            notificationManager.createNotificationChannel(channel)
        }
    }

    /**
     * A subclass, so that Gson receives Station as the target type through the token's type.
     */
    class StationTypeToken : TypeToken<Station>()

    fun buildNotification(context: Context, payload: HashMap<String, String>?): Notification? {
        try {
            // A null payload, a missing content key or non-JSON text all end in null, the last
            // through the catch below.
            val messageObj = payload?.get("content")?.let { JSONObject(it) }
            if (messageObj == null) {
                return null
            }

            // getString and getJSONObject throw when type or the nested content is missing, which
            // also ends in null.
            val type = messageObj.getString("type")
            val jsonObject = messageObj.getJSONObject("content")

            var notificationInfo: Station? = null
            if(type == "new_station"){
                notificationInfo  = GsonUtils.gson().fromJson(jsonObject.toString(), StationTypeToken().type)
            }

            Log.d("ACME_DEBUG", " notificationContent=$notificationInfo type=$type")
            if (notificationInfo != null && type == "new_station") {
                val intent = Intent()
                val mNotifyText = context.getString(R.string.trans0948)
                val text = String.format(mNotifyText, notificationInfo.name, notificationInfo.connectedNetwork?.ssid)

                val title = context.getString(R.string.trans0945)

                intent.setClass(context, HomeActivity::class.java)
                // HomeActivity receives the whole content string rather than the parsed Station.
                intent.putExtra("extraNotificationContent", payload?.get("content"))
                intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP

                // PendingIntents with the same request code are matched by their intent's action
                // among other fields. A random action therefore gives each notification its own
                // PendingIntent, instead of FLAG_UPDATE_CURRENT replacing the extras of an earlier
                // one.
                intent.action = "action" + Random().nextInt()

                val requestCode = 0x35

                val mPendingIntent = PendingIntent.getActivity(context, requestCode, intent, PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE)

                val icon = R.drawable.ic_dalratra_notify
                val manager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
                // Before Android 8 NotificationCompat ignores the channel id, so the empty id is
                // not used.
                val channelId = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    if (manager.getNotificationChannel("MobPush") == null) {
                        createNotificationChannel2(context, "merckuPushChannel01", "Acme")
                        "merckuPushChannel01"
                    } else {
                        "MobPush"
                    }
                } else {
                    ""
                }
                val priority = -1

                val builder = NotificationCompat.Builder(context, channelId)
                    .setStyle(NotificationCompat.BigTextStyle())
                    .setContentTitle(title)
                    .setContentText(text)
                    .setSmallIcon(icon)
                    .setContentIntent(mPendingIntent)
                    .setPriority(priority)
                    .setColor(ContextCompat.getColor(context, R.color.text_theme))

                builder.setCategory(NotificationCompat.CATEGORY_SOCIAL)
                builder.setVisibility(NotificationCompat.VISIBILITY_PRIVATE)

                return builder.setAutoCancel(true).build()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

        return null
    }

    fun openNotificationSettings(context: Context) {
        val intent = Intent()
        var uid = 0
        var extraKey = ""
        try {
            // Both branches send the app uid under app_uid; they differ only in the key that
            // carries the package name.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                intent.action = Settings.ACTION_APP_NOTIFICATION_SETTINGS
                intent.putExtra(Settings.EXTRA_APP_PACKAGE, context.packageName)
                extraKey = "app_uid"
                uid = context.applicationInfo.uid
            } else {
                intent.action = Settings.ACTION_APP_NOTIFICATION_SETTINGS
                intent.putExtra("app_package", context.packageName)
                extraKey = "app_uid"
                uid = context.applicationInfo.uid
            }
            intent.putExtra(extraKey, uid)
            context.startActivity(intent)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun areNotificationsEnabled(context: Context): Boolean {
        val notificationManager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

        // Check if the notification channel importance is not none
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // A single channel turned off makes the whole answer false, even when other channels
            // still deliver; with no channels, the app-level check below decides.
            val channels = notificationManager.notificationChannels
            for (channel in channels) {
                if (channel.importance == NotificationManager.IMPORTANCE_NONE) {
                    return false
                }
            }
        }

        // General check
        val notificationManagerCompat = NotificationManagerCompat.from(context)
        return notificationManagerCompat.areNotificationsEnabled()
    }
}
