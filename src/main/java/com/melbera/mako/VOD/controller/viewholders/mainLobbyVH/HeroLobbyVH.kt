/*
 * Drives the lobby's hero row. It shows the first lobby item's poster, logo, texts and button, and
 * can play that item's teaser video in place of the poster. bind fills the views and wires the
 * button to report the click, pause a playing player and pass the item to the listener. While the
 * holder is attached, a cast-state observer plays the teaser only when the cast state is none and
 * tears it down otherwise. Detaching pauses and kills the player and unregisters the observer.
 * Every path reads component, so bind must run before playVideoInHero, endVideo or the observer
 * are used.
 */
package com.melbera.mako.VOD.controller.viewholders.mainLobbyVH

import android.util.Log
import android.view.View
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewTreeLifecycleOwner

import com.bumptech.glide.Glide
import com.google.android.material.textview.MaterialTextView
import com.melbera.mako.VOD.R
import com.melbera.mako.VOD.view.LobbyAdapterCallBack
import com.melbera.mako.VOD.view.ResultOnClickListener
import com.jalnovan.kscore.helpers.Utils
import com.jalnovan.kscore.ksmeasurements.helpers.Name
import com.jalnovan.kscore.ksmeasurements.helpers.PlayerState
import com.jalnovan.kscore.ksmeasurements.helpers.repositories.ClickReportRepository
import com.jalnovan.kscore.ksplayer.helpers.ItemType
import com.jalnovan.kscore.ksplayer.helpers.PlayerCallback
import com.jalnovan.kscore.ksplayer.helpers.PlayerCastState
import com.jalnovan.kscore.ksplayer.helpers.ReasonReport
import com.jalnovan.kscore.ksplayer.helpers.managers.CastManager
import com.jalnovan.kscore.ksplayer.helpers.managers.KsPlayerManager
import com.jalnovan.kscore.ksplayer.model.KsPlayItem
import com.jalnovan.kscore.ksplayer.model.measurments.PlayerPageParams
import com.jalnovan.kscore.ksplayer.view.KsPlayerView
import com.jalnovan.kscore.ksplayer.view.RootControl
import com.jalnovan.twelvePlusCore.model.items.HomepageComponent

import org.json.JSONObject

class HeroLobbyVH(
    itemView: View,
    private val lobbyAdapterCallBack: LobbyAdapterCallBack
) : BaseLobbyVH(itemView), PlayerCallback {

    /**
     * Each view is looked up as nullable and every use goes through ?., so a layout without one of
     * these ids just skips that part.
     */
    private val poster: ImageView? = itemView.findViewById(R.id.poster)
    val container: FrameLayout? = itemView.findViewById(R.id.lobby_player_container)

    /**
     * This is looked up again on each access rather than cached, so it returns whatever view with
     * this id is in the tree at the time of the call.
     */
    val rootControl: RootControl?
        get() = itemView.findViewById(R.id.root_control)

    val videoShadow: FrameLayout? = itemView.findViewById(R.id.live_in_hero_shadow)

    private val logo: ImageView? = itemView.findViewById(R.id.lobby_logo)
    private val title: MaterialTextView? = itemView.findViewById(R.id.title)
    private val subtitle: MaterialTextView? = itemView.findViewById(R.id.extra_info)
    private val showBtn: Button? = itemView.findViewById(R.id.show_button)

    /**
     * Every value comes from lobbyItems.first(), which throws NoSuchElementException if the list
     * is empty.
     */
    override fun bind(component: HomepageComponent, resultOnClickListener: ResultOnClickListener) {
        Log.d("onViewAttached", "bind: ")

        this.component = component
        poster?.let { image ->

            Glide
                .with(image)
                .load(component.lobbyItems.first().hero.picUrl)
                .into(image)
        }
        logo?.let { image ->

            Glide
                .with(image)
                .load(component.lobbyItems.first().hero.logo)
                .into(image)
        }
        title?.text = component.lobbyItems.first().hero.title
        // The two checks are equivalent. An empty text hides its view, and otherwise the view is
        // made visible again, because a recycled holder may have hidden it earlier.
        if (component.lobbyItems.first().hero.title == "" || component.lobbyItems.first().hero.title.isEmpty()) {
            title?.visibility = View.GONE
        } else {
            title?.visibility = View.VISIBLE
        }

        subtitle?.text = component.lobbyItems.first().hero.subtitle
        if (component.lobbyItems.first().hero.subtitle == "" || component.lobbyItems.first().hero.subtitle.isEmpty()) {
            subtitle?.visibility = View.GONE
        } else {
            subtitle?.visibility = View.VISIBLE
        }

        showBtn?.text = component.lobbyItems.first().hero.buttonText

        showBtn?.setOnClickListener {

            // The clickItem string is parsed as JSON and tagged with the hero picture under the
            // teaser_picture key. If parsing fails, it falls back to an empty JSONObject, and the
            // report below is sent only when Utils.isNotEmpty accepts the result.
            val clickItem = try {
                JSONObject(component.lobbyItems.first().clickItem)
                    .put(
                        Name.teaser_picture.name,
                        component.lobbyItems.first().hero.picUrl
                    )
            } catch (e: Exception) {
                JSONObject()
            }
            if (Utils.isNotEmpty(clickItem)) {
                ClickReportRepository.reportClick(context = it.context, domoClick = clickItem)
            }

            // A teaser that is playing is paused with the user reason before the click is
            // forwarded to the listener.
            rootControl?.let {
                if (it.isPlaying()) {
                    it.pause(reasonReport = ReasonReport.user)
                }
            }

            resultOnClickListener.onItemClick(component.lobbyItems.first())

        }
    }

    fun playVideoInHero(){

        Log.d("onViewAttached", "onViewAttached: ")
        // Nothing happens when the hero has no teaser configured.
        if (component.lobbyItems.first().hero.playVideoInTeaser.isNotEmpty()) {
            // The teaser plays without ads or controller, starts as soon as it is ready, and is
            // tagged with the teaser item type, player state and page state.
            val item = KsPlayItem(
                videoVcmId = component.lobbyItems.first().hero.playVideoInTeaser.videoVcmId,
                channelId = component.lobbyItems.first().hero.playVideoInTeaser.videoChannelId,
                galleryChannelId = component.lobbyItems.first().hero.playVideoInTeaser.videoGalleryChannelId,
                image = component.lobbyItems.first().hero.picUrl,
                withAds = false,
                useController = false,
                playWhenReady = true,
                itemType = ItemType.TEASER,
                playerPageParams = PlayerPageParams(
                    mako_video_state = "teaser"
                ),
                domoPlay = component.lobbyItems.first().hero.playVideoInTeaser.domoPlay,
                playerState = PlayerState.teaser
            )

            container?.let { playerContainer ->
                KsPlayerManager.play(
                    ksPlayItem = item,
                    container = playerContainer,
                    playerCallback = object : PlayerCallback {
                        // The poster is swapped for the video, its shadow and the container only
                        // once the player is ready, so the poster stays visible while the video
                        // loads.
                        override fun onPlayerReady() {
                            super.onPlayerReady()
                            poster?.visibility = View.INVISIBLE
                            videoShadow?.visibility = View.VISIBLE
                            playerContainer.visibility = View.VISIBLE
                            playerContainer.findViewById<KsPlayerView>(R.id.playerView)?.setResizeMode(2)
                            lobbyAdapterCallBack.showMute()
                        }

                        // Both the stop-watching and the finish events go through endVideo, which
                        // brings the poster back.
                        override fun onStopWatchingTime() {
                            endVideo()
                        }

                        override fun onPlayerFinish(nextEpisodeExists: Boolean) {
                            endVideo()
                        }
                    }
                )
            }
        }
    }

    /**
     * The poster and mute control are restored at once. The shadow and container are hidden only
     * in the callback given to killPlayer.
     */
    fun endVideo() {
        poster?.visibility = View.VISIBLE

        lobbyAdapterCallBack.hideMute()
        container?.let { playerContainer ->
            KsPlayerManager.killPlayer(
                container = playerContainer
            ) {
                videoShadow?.visibility = View.GONE
                playerContainer.visibility = View.GONE
            }
        }
    }

    /**
     * This pauses only when playback is both running and live. A playing item that is not live is
     * left as it is.
     */
    fun pauseVideo() {
        itemView.findViewById<RootControl>(R.id.root_control)?.let { rc ->
            if (rc.isPlaying() && rc.isLive()) {
                rc.pause(
                    reasonReport = ReasonReport.scroll,
                )
            }
        }
    }

    /**
     * Cast state none starts the teaser; any other state ends it. The isNotEmpty check repeats the
     * one inside playVideoInHero.
     */
    private val observer = Observer<PlayerCastState> { state ->
        Log.d("castCheck", "HeroLobbyVH onViewAttachedToWindow. state = $state ")
        when (state) {
            PlayerCastState.none -> {
                if (component.lobbyItems.first().hero.playVideoInTeaser.isNotEmpty()) playVideoInHero()
            }

            else -> endVideo()
        }
    }

    fun onAttachedToWindow() {

        // Removing the observer before observing keeps it registered at most once if the holder
        // attaches again. Nothing happens when the view tree has no lifecycle owner. If castState
        // already holds a value, LiveData sends it on observe, which starts or ends the teaser
        // right away.
        ViewTreeLifecycleOwner.get(this.itemView)?.let {
            CastManager.getSharedInstance(context = itemView.context).castState.removeObserver(
                observer
            )
            CastManager.getSharedInstance(context = itemView.context).castState.observe(it, observer)
        }
    }

    /**
     * Unlike endVideo, the kill callback here removes all child views from the container instead
     * of hiding it. The cast observer is removed only if a lifecycle owner is still found for the
     * item view.
     */
    fun onDetachedFromWindow() {
        Log.d("onViewAttached", "onViewDetachedFromWindow: ")

        lobbyAdapterCallBack.hideMute()
        pauseVideo()

        container?.let { playerContainer ->
            KsPlayerManager.killPlayer(
                container = playerContainer
            ) {
                playerContainer.removeAllViews()
            }
        }

        ViewTreeLifecycleOwner.get(
            itemView
        )
            ?.let { CastManager.getSharedInstance(context = itemView.context).castState.removeObserver(observer) }
    }
}
