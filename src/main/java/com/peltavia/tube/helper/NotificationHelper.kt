/*
 * Posts the app's notifications on the single channel CHANNEL_ID. Both public methods work out an
 * id, title, body and tap intent, then hand them to notify. notify creates the channel if needed,
 * wraps the intent in a PendingIntent whose request code is that same id, and posts it. A new
 * notification with an id already in use replaces the one shown.
 */
package com.peltavia.tube.helper

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.os.Build
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import com.peltavia.tube.R
import com.peltavia.tube.activities.DetailActivity
import com.peltavia.tube.model.NotificationModel

/**
 * Shows the app's push notifications (firebase/MyFirebaseMessagingService) on one channel. A tap
 * opens the anime a message is about, or else the app.
 */
class NotificationHelper(private val context: Context) {

    /** A plain notification (a message that carries only a notification body). */
    fun showNotification(title: String, body: String) {
        // The clock modulo Int.MAX_VALUE fits in an Int, so each plain notification usually gets
        // its own id and does not replace another.
        notify((System.currentTimeMillis() % Int.MAX_VALUE).toInt(), title, body, null, launchIntent())
    }

    /**
     * The notification of a data message, with its picture when one was loaded. A message about the
     * same episode or anime replaces the earlier one.
     */
    fun showBitmapNotification(bitmap: Bitmap?, notificationModel: NotificationModel) {
        val episode = notificationModel.videosModel
        val anime = notificationModel.animeModel
        // Title falls back in order: the message's title, the anime's title, the episode's anime
        // title, then the app name.
        val title = notificationModel.title ?: anime?.title ?: episode?.animeTitle
            ?: context.getString(R.string.app_name)
        val body = notificationModel.message ?: episode?.title ?: anime?.title ?: ""
        // Only these three types name an anime to open; any other type or a missing model gives 0,
        // which opens the app instead.
        val animeId = when (notificationModel.type) {
            NotificationModel.TYPE_NEW_ANIME -> anime?.animeId ?: 0
            NotificationModel.TYPE_NEW_EPISODE, NotificationModel.TYPE_DUB -> episode?.animeId ?: 0
            else -> 0
        }
        // A new-anime message is keyed by animeId and the other types by the episode's videoId, so
        // a repeat message about the same item replaces the earlier one.
        val id = when {
            episode != null && notificationModel.type != NotificationModel.TYPE_NEW_ANIME -> episode.videoId
            anime != null -> anime.animeId
            else -> (System.currentTimeMillis() % Int.MAX_VALUE).toInt()
        }
        val intent = if (animeId > 0) DetailActivity.createIntent(context, animeId) else launchIntent()
        notify(id, title, body, bitmap, intent)
    }

    /**
     * When the package has no launch activity, a bare intent limited to the package is used.
     */
    private fun launchIntent(): Intent =
        context.packageManager.getLaunchIntentForPackage(context.packageName)
            ?: Intent().setPackage(context.packageName)

    private fun notify(id: Int, title: String, body: String, bitmap: Bitmap?, intent: Intent) {
        createChannel()
        // NEW_TASK is needed because the PendingIntent starts the activity from outside an
        // activity task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP)
        var flags = PendingIntent.FLAG_UPDATE_CURRENT
        // With UPDATE_CURRENT, a pending intent with the same request code takes the newest
        // extras. FLAG_IMMUTABLE is added only from API 23 (M) on, where it exists.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) flags = flags or PendingIntent.FLAG_IMMUTABLE
        val builder = NotificationCompat.Builder(context, CHANNEL_ID)
            .setSmallIcon(R.drawable.ic_notification)
            .setContentTitle(title)
            .setContentText(body)
            .setAutoCancel(true)
            .setPriority(NotificationCompat.PRIORITY_DEFAULT)
            .setContentIntent(PendingIntent.getActivity(context, id, intent, flags))
        // With a picture, the notification gets a large icon and a big-picture style with the body
        // as summary; otherwise big-text style lets a long body expand.
        if (bitmap != null) {
            builder.setLargeIcon(bitmap)
                .setStyle(NotificationCompat.BigPictureStyle().bigPicture(bitmap).setSummaryText(body))
        } else {
            builder.setStyle(NotificationCompat.BigTextStyle().bigText(body))
        }
        try {
            NotificationManagerCompat.from(context).notify(id, builder.build())
        } catch (e: SecurityException) {
            // Notifications are not allowed (Android 13+ without the permission): nothing is shown.
            AppUtils.logMessage("NotificationHelper#notify: ${e.message}")
        }
    }

    private fun createChannel() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val manager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            // The channel is created only once; later calls find it and skip creation.
            if (manager.getNotificationChannel(CHANNEL_ID) == null) {
                manager.createNotificationChannel(
                    NotificationChannel(
                        CHANNEL_ID, context.getString(R.string.notification_channel_name),
                        NotificationManager.IMPORTANCE_DEFAULT
                    )
                )
            }
        }
    }

    companion object {
        const val CHANNEL_ID = "anime_updates"
    }
}
