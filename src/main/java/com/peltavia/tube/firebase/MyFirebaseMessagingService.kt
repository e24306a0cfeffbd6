/*
 * Handles push messages and token refreshes. A data message with a "json" entry is parsed into a
 * NotificationModel and filtered by the anime setting, the version bounds, its type and the user's
 * preferences. Any embedded episode or anime is saved to the database on the IO dispatcher along
 * the way. A message that passes every check goes to the main thread, where ImageLoadTask loads an
 * image with Glide in the background and then shows the notification. A message without that
 * payload but with a notification body gets a plain notification instead.
 */
package com.peltavia.tube.firebase

import android.graphics.Bitmap
import android.os.AsyncTask
import android.os.Handler
import android.os.Looper
import android.util.Log
import com.peltavia.tube.App
import com.peltavia.tube.helper.NotificationHelper
import com.peltavia.tube.model.NotificationModel
import com.bumptech.glide.Glide
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import com.google.gson.Gson
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import unnamed.logDebug
import unnamed.logException as logError

class MyFirebaseMessagingService : FirebaseMessagingService() {

    private val tag = javaClass.simpleName

    override fun onMessageReceived(remoteMessage: RemoteMessage?) {
        super.onMessageReceived(remoteMessage)

        logDebug("onMessageReceived: $remoteMessage")

        // The data map must contain a "json" key; otherwise control falls to the plain-body branch
        // below.
        if (remoteMessage?.data != null && !remoteMessage.data.isNullOrEmpty() && remoteMessage.data.containsKey("json")) {
            try {
                val notificationModel =
                    Gson().fromJson(remoteMessage.data["json"], NotificationModel::class.java)
                // With anime disabled, only models that set allowNotAnime go on.
                if (!App.isAnimeEnabled() && !notificationModel.allowNotAnime)
                    return

                // Only shown when version 24 lies within [minVersion, maxVersion]
                if ((notificationModel.minVersion ?: 0) > 24)
                    return

                // A null maxVersion sets no upper bound, and the elvis above treats a null
                // minVersion as 0, so nulls never block; for example, maxVersion 23 or minVersion
                // 25 stops the message.
                if (notificationModel.maxVersion != null && notificationModel.maxVersion!! < 24)
                    return

                // The episode is saved before the type and preference checks, so it is stored even
                // when no notification follows.
                notificationModel.videosModel?.let {
                    GlobalScope.launch(Dispatchers.IO) {
                        App.getDatabase().getEpisodeDao().insertEpisode(it)
                    }
                }
                // Only dub messages without an episode obey the dub preference; those carrying one
                // skip it.
                if (notificationModel.type == NotificationModel.TYPE_DUB) {
                    if (notificationModel.videosModel == null && !App.instance.prefs.isDubNotifications)
                        return
                }

                if (notificationModel.type == NotificationModel.TYPE_NEW_ANIME) {
                    // As with episodes, the anime is saved before the preference check below can
                    // return.
                    notificationModel.animeModel?.let {
                        GlobalScope.launch(Dispatchers.IO) {
                            App.getDatabase().getAnimeDao().insertAnime(it)
                        }
                    }

                    if (!App.instance.prefs.isNewAnimeNotifications)
                        return
                } else if (notificationModel.type == NotificationModel.TYPE_NEW_EPISODE) {
                    if (!App.instance.prefs.isNewEpisodeNotifications)
                        return
                }

                // Posting to the main looper makes execute run on the UI thread, which AsyncTask
                // expects, and onPostExecute then runs there as well.
                val mainHandler = Handler(Looper.getMainLooper())
                val asyncTask = object : Runnable {
                    override fun run() {
                        ImageLoadTask(notificationModel).execute()
                    }
                }
                mainHandler.post(asyncTask)

            } catch (e: Exception) {
                // A parse or processing failure is logged and the message is dropped.
                logError(e)
            }
        } else if (!remoteMessage?.notification?.body.isNullOrEmpty()) {
            NotificationHelper(this).showNotification("AnimeTube", remoteMessage?.notification?.body!!)
        }
    }

    override fun onNewToken(token: String?) {
        super.onNewToken(token)
        val refreshedToken = token!!
        // The token value itself is kept out of the log
        Log.d(tag, "Refreshed token received")

        // The new token is stored with isTokenSent cleared, so it counts as not yet sent.
        App.instance.prefs.isTokenSent = false
        App.instance.prefs.token = refreshedToken

    }

    /**
     * Picks an image URL from the model by its type, loads it off the main thread and shows the
     * notification with whatever bitmap it gets.
     */
    class ImageLoadTask(private var notificationModel: NotificationModel) : AsyncTask<Void, Void, Bitmap>() {

        private val tag = javaClass.simpleName

        override fun doInBackground(vararg params: Void?): Bitmap? {
            return try {
                // The URL stays empty for other types or a missing image, which yields a null
                // bitmap.
                var url = ""
                if (notificationModel.type == NotificationModel.TYPE_NEW_EPISODE || notificationModel.type == NotificationModel.TYPE_DUB) {
                    if (notificationModel.videosModel?.image != null)
                        url = notificationModel.videosModel!!.image!!
                } else if (notificationModel.type == NotificationModel.TYPE_NEW_ANIME) {
                    if (notificationModel.animeModel?.image != null)
                        url = notificationModel.animeModel!!.image!!
                } else if (notificationModel.type == NotificationModel.TYPE_PUBLIC) {
                    if (notificationModel.image != null)
                        url = notificationModel.image!!
                }

                if (url.isNotEmpty()) {
                    val task = Glide.with(App.instance.applicationContext)
                        .asBitmap()
                        .load(url)
                    // get blocks this background thread until Glide finishes decoding; any failure
                    // is caught below and returns null.
                    task.submit().get()
                } else
                    null
            } catch (e: Exception) {
                Log.d(tag, "doInBackground: ${e.message}")
                null
            }
        }

        /**
         * The result may be null, and the notification is still requested with the model.
         */
        override fun onPostExecute(result: Bitmap?) {
            try {
                NotificationHelper(App.instance.applicationContext).showBitmapNotification(result, notificationModel)
            } catch (e: Exception) {
                Log.d(tag, "onPostExecute: ${e.message}")
            }
        }

    }
}
