/*
 * Checks how FCMService handles data-only pushes and a refreshed token under Robolectric. The app
 * is launched up to MainActivity, and then RemoteMessages are handed straight to the service,
 * first while the activity is on screen and then after it is paused and stopped. Posted
 * notifications are read through the NotificationManager shadow: each custom contentView is
 * inflated into a spare FrameLayout to read its texts, and each contentIntent is unwrapped to its
 * saved Intent. The foreground check must come before the stop, because every later push is
 * expected to arrive with the app in the background.
 */
package com.melbera.mako.VOD.utils.managers

import android.app.NotificationManager
import android.widget.FrameLayout
import android.widget.TextView
import com.google.firebase.messaging.RemoteMessage
import com.melbera.mako.VOD.AppHost
import com.melbera.mako.VOD.Backend
import com.melbera.mako.VOD.R
import com.melbera.mako.VOD.controller.activities.MainActivity
import com.melbera.mako.VOD.controller.activities.SplashActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class FCMServiceTest {
    @Test
    fun dataPushInTheBackgroundPostsTheNotificationThatOpensTheDeepLinkAndANewTokenIsStored() {
        val app = RuntimeEnvironment.getApplication()
        // Awaiting MainActivity makes sure the first push arrives while an activity is in the
        // foreground.
        val host = AppHost().launch()
        host.await(MainActivity::class.java)
        // The service is created outside any binding, so pushes reach it only through the direct
        // calls below.
        val service = Robolectric.setupService(FCMService::class.java)
        val link = "https://www.vod-portal.example/player/ep1"
        // The "pushId" string "42" is expected to become notification id 42 and the integer
        // "pushId" extra on the tap intent.
        val push = RemoteMessage("fcm", mapOf("title" to "New episode", "alert" to "Arrival is out", "url" to link, "pushId" to "42"), null)
        val notifications = shadowOf(app.getSystemService(NotificationManager::class.java))
        service.onMessageReceived(push)
        assertEquals(0, notifications.size()) // while the app is on screen, data pushes are dropped

        // Only the top activity of the host's stack is moved to stopped, which counts as the app
        // being in the background for the pushes that follow.
        host.stack.last().pause().stop() // the user leaves the app
        service.onMessageReceived(push)
        val notification = notifications.getNotification(42)!!
        val shown = notification.contentView.apply(app, FrameLayout(app))
        assertEquals("New episode", shown.findViewById<TextView>(R.id.title)!!.text)
        assertEquals("Arrival is out", shown.findViewById<TextView>(R.id.notificationDescription)!!.text)
        val tap = shadowOf(notification.contentIntent).savedIntent
        assertEquals(SplashActivity::class.java.name, tap.component!!.className)
        assertEquals(link, tap.getStringExtra("deeplink"))
        assertEquals(42, tap.getIntExtra("pushId", 0))

        // a push id that is not a number gets an id of its own, the same on the notification and its tap
        service.onMessageReceived(RemoteMessage("fcm", mapOf("title" to "Live now", "alert" to "The final", "url" to link, "pushId" to "final"), null))
        // The id given to a non-numeric push is not known in advance, so the notification is found
        // by its title, and its tap's "pushId" is then used to look it up again.
        val other = notifications.allNotifications.single { it.contentView.apply(app, FrameLayout(app)).findViewById<TextView>(R.id.title)!!.text == "Live now" }
        val id = shadowOf(other.contentIntent).savedIntent.getIntExtra("pushId", 0)
        assertEquals(other, notifications.getNotification(id))

        // an image that fails to load: the notification comes with its texts alone
        service.onMessageReceived(RemoteMessage("fcm", mapOf("title" to "Trailer", "alert" to "Watch it", "url" to link, "pushId" to "43", "image" to "${Backend.url}/img-missing.png"), null))
        // The image load ends asynchronously, so the host is pumped until notification 43 is
        // posted.
        host.until { notifications.getNotification(43) != null }
        assertEquals("Trailer", notifications.getNotification(43)!!.contentView.apply(app, FrameLayout(app)).findViewById<TextView>(R.id.title)!!.text)

        service.onNewToken("refreshed-token")
        assertEquals("refreshed-token", app.getSharedPreferences(app.getString(R.string.shared_preferences_file_key), 0).getString("fcmToken", ""))
    }
}
