/*
 * Receives Firebase Cloud Messaging callbacks and turns data payloads into custom notifications,
 * but only while the application's activity count is zero. onMessageReceived passes the data map
 * to handleNow, which reads its keys and builds a tap intent to SplashActivity carrying the
 * deeplink and pushId. It then fills RemoteViews layouts and posts the notification under pushId.
 * With an image URL, posting waits for Glide's asynchronous bitmap callback; without one, it
 * happens at once. Notification payloads are only logged, and refreshed tokens are stored in
 * shared preferences.
 */
package com.melbera.mako.VOD.utils.managers

import android.app.PendingIntent
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.util.Log
import android.view.View
import android.widget.RemoteViews
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import com.melbera.mako.VOD.R
import com.melbera.mako.VOD.controller.activities.MyApplication
import com.melbera.mako.VOD.controller.activities.SplashActivity
import com.jalnovan.twelvePlusCore.Core
import java.util.Random

class FCMService : FirebaseMessagingService() {

    private val TAG = "firebaseCheck"

    override fun onMessageReceived(remoteMessage: RemoteMessage) {
        Log.d(TAG, "From: " + remoteMessage.from + " current activity = " + (this.application as? MyApplication)?.numberOfActivities)

        // Check if message contains a data payload.
        if (remoteMessage.data.isNotEmpty()) {
            // If the application is not a MyApplication, the safe cast yields null and the count
            // is taken as 0, so the payload is still handled; any nonzero count drops it silently.
            if (((this.application as? MyApplication)?.numberOfActivities ?: 0) == 0) {
                Log.d(TAG, "Message data payload: " + remoteMessage.data)
                Log.d("deeplinkManager", "FCMService: " + remoteMessage.data)
                handleNow(remoteMessage.data)
            }
        }

        // Check if message contains a notification payload.
        remoteMessage.notification?.let {
            Log.d(TAG, "Message Notification Body: ${it.body}")
        }
    }

    /**
     * Called when the FCM registration token is generated or refreshed.
     */
    override fun onNewToken(token: String) {
        Log.d(TAG, "Refreshed token received")
        sendRegistrationToServer(token)
    }

    /**
     * Schedule async work using WorkManager.
     */
    private fun scheduleJob() {
        val work = OneTimeWorkRequest.Builder(FCMWorker::class.java).build()
        WorkManager.getInstance(this).beginWith(work).enqueue()
    }

    /**
     * Builds and shows a custom notification from the data payload.
     */
    private fun handleNow(data: Map<String, String>) {
        Log.d("pushDataDebug", data.toString())
        val deeplinkTitle = data["title"].orEmpty()
        val newsTitle = data["alert"].orEmpty()
        // The "alert" value takes precedence; "body" is used only when "alert" is missing or
        // blank.
        val fcmBody = newsTitle.ifBlank { data["body"].orEmpty() }
        val imageUrl = data["image"].orEmpty()
        val fcmPushLink = data["url"].orEmpty()
        val soundKey = data["sound"].orEmpty()
        // A missing key round-trips a random id through toString and back; a non-numeric value
        // such as "abc" throws NumberFormatException and is replaced by a fresh random id, while
        // "42" becomes 42.
        val pushId = try {
            (data["pushId"] ?: createFakePushId().toString()).toInt()
        } catch (ex: Exception) {
            createFakePushId()

        }

        // Build the notification layout for normal notification
        val clickIntent = Intent(this, SplashActivity::class.java)
        clickIntent.flags =
            Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
        // A per-notification action keeps intents from comparing equal, so getActivity with
        // request code 0 does not hand back an earlier PendingIntent still carrying old deeplink
        // and pushId extras.
        clickIntent.action = System.currentTimeMillis().toString()
        clickIntent.putExtra("deeplink", fcmPushLink)
        clickIntent.putExtra("pushId", pushId)
        // FLAG_ONE_SHOT lets the intent fire once, and FLAG_IMMUTABLE keeps the extras from being
        // altered by whoever sends it.
        val pendingIntent = PendingIntent.getActivity(
            this,
            0 /* Request code */,
            clickIntent,
            PendingIntent.FLAG_ONE_SHOT or PendingIntent.FLAG_IMMUTABLE
        )
        // The channel depends on whether "sound" is blank, but setSilent below depends only on
        // whether the key exists, so an empty "sound" value selects the mute channel without
        // marking the notification silent.
        val channelId = if (soundKey.isBlank()) {
            getString(R.string.mute_notification_channel_id)
        } else {
            getString(R.string.default_notification_channel_id)
        }
        val notificationBuilder =
            NotificationCompat.Builder(this, channelId)
                .setSmallIcon(R.drawable.logo_icon)
                .setColor(Color.parseColor("#5F498A"))
                .setSilent(!data.containsKey("sound"))
                .setPriority(NotificationCompat.PRIORITY_DEFAULT)
                .setStyle(NotificationCompat.DecoratedCustomViewStyle())
                .setContentIntent(pendingIntent)
                .setAutoCancel(true)

        val notificationManager = NotificationManagerCompat.from(this)
        // The layout variant is chosen by image presence; the image variant is later given the
        // bitmap in R.id.image.
        val smallViews = if (imageUrl.isBlank()) RemoteViews(
            applicationContext.packageName,
            R.layout.notification_small_text
        )
        else RemoteViews(applicationContext.packageName, R.layout.notification_small_image)
        // Blank fields are hidden rather than shown empty, so a payload without a title collapses
        // that row.
        if (deeplinkTitle.isNotBlank()) {
            smallViews.setTextViewText(R.id.title, deeplinkTitle)
        } else {
            smallViews.setViewVisibility(R.id.title, View.GONE)
        }
        if (fcmBody.isNotBlank()) {
            smallViews.setTextViewText(R.id.notificationDescription, fcmBody)
        } else {
            smallViews.setViewVisibility(R.id.notificationDescription, View.GONE)
        }
        // check if fcm image is blank, if it is it means we want to create a text notification
        if (imageUrl.isBlank()) {
            notificationBuilder.setCustomContentView(smallViews)
            // Here the resolved pushId, including its fallback, is used as the notification id.
            notificationManager.notify(pushId, notificationBuilder.build())
        } else {
            // Build the notification layout for big notification
            val expandedView =
                RemoteViews(applicationContext.packageName, R.layout.notification_big_image)
            if (deeplinkTitle.isNotBlank()) {
                expandedView.setTextViewText(R.id.title, deeplinkTitle)
            } else {
                expandedView.setViewVisibility(R.id.title, View.GONE)
            }
            if (fcmBody.isNotBlank()) {
                expandedView.setTextViewText(R.id.notificationDescription, fcmBody)
            } else {
                expandedView.setViewVisibility(R.id.notificationDescription, View.GONE)
            }
            // The image notification is posted only after Glide delivers the bitmap; on a failed
            // load it is posted with its texts alone.
            Glide.with(this).asBitmap().load(imageUrl).skipMemoryCache(true)
                .into(object : CustomTarget<Bitmap>() {
                    // Runs after handleNow has returned; the captured builder and views are
                    // finished here, and both layouts share the same bitmap.
                    override fun onResourceReady(
                        resource: Bitmap,
                        transition: Transition<in Bitmap>?
                    ) {
                            smallViews.setImageViewBitmap(R.id.image, resource)
                            expandedView.setImageViewBitmap(R.id.image, resource)

                            notificationBuilder.setCustomContentView(smallViews)
                            notificationBuilder.setCustomBigContentView(expandedView)

                            notificationManager.notify(
                                pushId,
                                notificationBuilder.build()
                            )
                    }

                    // A failed load posts only the collapsed image layout, with no bitmap set and
                    // no expanded view.
                    override fun onLoadFailed(errorDrawable: Drawable?) {
                        notificationBuilder.setCustomContentView(smallViews)
                        notificationManager.notify(pushId, notificationBuilder.build())
                    }

                    // Nothing is released when Glide clears the target.
                    override fun onLoadCleared(placeholder: Drawable?) {}
                })
        }
        // In the image case this logs as soon as the Glide request starts, possibly before
        // anything is posted.
        Log.d(TAG, "Short lived task is done.")
    }

    /**
     * nextInt(10000000) gives 0 to 9,999,999, so ids fall in 1,000,000 to 10,999,999.
     */
    private fun createFakePushId(): Int =
        Random().nextInt(10000000) + 1000000

    /**
     * Saves the FCM registration token to shared preferences.
     *
     * @param token The new token.
     */
    private fun sendRegistrationToServer(token: String) {
        Log.d(TAG, "sendRegistrationTokenToServer()")
        // Despite the method name, the token is only saved locally under "fcmToken" in the
        // preferences file named by the resource string.
        Core.utils.saveStringToPreferences(
            this,
            applicationContext.getString(R.string.shared_preferences_file_key),
            "fcmToken",
            token
        )
    }
}
