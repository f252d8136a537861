/*
 * Supplies the Cast framework with this app's casting configuration. getCastOptions builds
 * notification options, wraps them in media options together with the expanded-controller
 * activity, and adds launch options. It then packs these and the receiver app id from resources
 * into one CastOptions object. The nested image picker chooses artwork from media metadata
 * according to the requested image type.
 */
package com.jalnovan.kscore.ksplayer.helpers

import android.content.Context
import android.util.Log
import com.google.android.gms.cast.LaunchOptions
import com.google.android.gms.cast.MediaMetadata
import com.google.android.gms.cast.framework.CastOptions
import com.google.android.gms.cast.framework.OptionsProvider
import com.google.android.gms.cast.framework.SessionProvider
import com.google.android.gms.cast.framework.media.CastMediaOptions
import com.google.android.gms.cast.framework.media.ImageHints
import com.google.android.gms.cast.framework.media.ImagePicker
import com.google.android.gms.cast.framework.media.MediaIntentReceiver
import com.google.android.gms.cast.framework.media.NotificationOptions
import com.google.android.gms.common.images.WebImage
import com.jalnovan.kscore.R
import com.jalnovan.kscore.ksplayer.controller.ExpandedControlsActivity
import java.util.Locale

class CastOptionsProvider : OptionsProvider {
    override fun getCastOptions(context: Context): CastOptions {
        val buttonActions  = listOf(
            MediaIntentReceiver.ACTION_REWIND,
            MediaIntentReceiver.ACTION_TOGGLE_PLAYBACK,
            MediaIntentReceiver.ACTION_STOP_CASTING, MediaIntentReceiver.ACTION_FORWARD)
        // These are indices into buttonActions for the compact notification view: index 1 is
        // toggle playback and index 2 is stop casting.
        val compatButtonActionsIndices = intArrayOf(1, 2)

        val notificationOptions = NotificationOptions.Builder()
            .setActions(buttonActions, compatButtonActionsIndices)
            .setTargetActivityClassName(ExpandedControlsActivity::class.java.name)
            .build()

        val mediaOptions = CastMediaOptions.Builder()
            .setNotificationOptions(notificationOptions)
            .setExpandedControllerActivityClassName(ExpandedControlsActivity::class.java.name)
            .build()

        // The receiver launch accepts Android receivers and requests an English locale.
        val launchOptions =
            LaunchOptions.Builder().setAndroidReceiverCompatible(true).setLocale(
                Locale.ENGLISH).build()

        return CastOptions.Builder()
            .setLaunchOptions(launchOptions)
            .setReceiverApplicationId(context.getString(R.string.cast_app_id))
            .setCastMediaOptions(mediaOptions)
            .build()
    }

    override fun getAdditionalSessionProviders(appContext: Context): List<SessionProvider>? {
        // Null means there are no session providers beyond the default Cast one.
        return null
    }

    private class ImagePickerImpl : ImagePicker() {
        override fun onPickImage(
            mediaMetadata: MediaMetadata?,
            hints: ImageHints
        ): WebImage? {
            Log.d("castImages", "onPickImage: ${mediaMetadata?.images?.get(0)}")
            val imageType = hints.type
            mediaMetadata?.let { medMet ->
                if (medMet.hasImages()) {
                    val images = medMet.images
                    // A single image is returned for any hint. With two or more images, hint type
                    // 0 gets the first and any other type gets the second; for example, three
                    // images and type 1 return images[1].
                    return if (images.size == 1) {
                        images[0]
                    } else {
                        if (imageType == 0) {
                            images[0]
                        } else images[1]
                    }
                }
            }
            // This line is reached when the metadata is null or holds no images.
            return null
        }
    }
}
