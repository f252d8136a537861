/*
 * Renders the hero slot of the tablet lobby from the first lobby item: its poster, logo, title and
 * subtitle, a nested horizontal row, and a muted teaser video that plays over the poster. bind
 * stores the component and the mute buttons that the other methods read, so it has to run first.
 * onAttachedToWindow subscribes a cast-state observer, which starts the teaser when nothing is
 * casting and ends it otherwise. The player callback swaps the poster for the video once it is
 * ready and calls endVideo when playback stops. onDetachedFromWindow pauses and kills the player,
 * clears the container and unsubscribes.
 */
package com.melbera.mako.VOD.controller.viewholders.mainLobbyVH

import android.os.Handler
import android.os.Looper
import android.util.Log
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.ImageView
import androidx.appcompat.widget.AppCompatImageButton
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewTreeLifecycleOwner
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.google.android.material.textview.MaterialTextView
import com.melbera.mako.VOD.R
import com.melbera.mako.VOD.controller.adapters.lobby.RowItemsAdapter
import com.melbera.mako.VOD.view.LobbyAdapterCallBack
import com.melbera.mako.VOD.view.ResultOnClickListener
import com.jalnovan.kscore.helpers.Utils
import com.jalnovan.kscore.ksmeasurements.helpers.Name
import com.jalnovan.kscore.ksmeasurements.helpers.repositories.ClickReportRepository
import com.jalnovan.kscore.ksmeasurements.helpers.repositories.ClickReportRepository.setOnKsClickListener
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
import com.jalnovan.twelvePlusCore.model.items.HomepageBigItemComponent
import com.jalnovan.twelvePlusCore.model.items.HomepageComponent
import org.json.JSONObject

class HeroTabletLobbyVH(itemView: View, private val lobbyAdapterCallBack: LobbyAdapterCallBack) :
    BaseLobbyVH(itemView), PlayerCallback {
    private val poster: ImageView = itemView.findViewById(R.id.poster)!!
    val container = itemView.findViewById<FrameLayout>(R.id.lobby_player_container)!!
    val videoShadow = itemView.findViewById<FrameLayout>(R.id.live_in_hero_shadow)!!
    private val logo: ImageView = itemView.findViewById(R.id.lobby_logo)!!
    private val title: MaterialTextView = itemView.findViewById(R.id.title)!!
    private val subtitle: MaterialTextView = itemView.findViewById(R.id.extra_info)!!
    private val showBtn: ImageButton = itemView.findViewById(R.id.show_button)!!
    /**
     * Assigned only in bind, so calling disableMute before bind throws; mute swallows that failure
     * in its try block.
     */
    private lateinit var muteBtn: AppCompatImageButton
    private lateinit var unMuteBtn: AppCompatImageButton
    var nestedRecyclerView: RecyclerView = itemView.findViewById(R.id.special_horizontal_recycler)!!
    /**
     * Looked up on every read rather than cached, so it reflects whatever player view is currently
     * inside the item and is null when none is present.
     */
    val rootControl: RootControl?
        get() = itemView.findViewById<RootControl>(R.id.root_control)

    override fun bind(component: HomepageComponent, resultOnClickListener: ResultOnClickListener) {
        Log.d("onViewAttached", "bind: ")
        // Throws ClassCastException for any other component type; after the cast, component is
        // smart-cast for the rest of the method.
        component as HomepageBigItemComponent
        this.component = component
        muteBtn = itemView.findViewById(R.id.mute_btn)!!
        val pageTag = muteBtn.resources.getString(R.string.common_navbar)
        val buttonTag = muteBtn.resources.getString(R.string.mute_tag)
        // The teaser starts muted, so muteBtn is the one shown while sound is off and tapping it
        // calls disableMute; unMuteBtn does the reverse. Both clicks are reported with the same
        // page and button tags.
        muteBtn.setOnKsClickListener(pageTag, buttonTag) { disableMute() }
        unMuteBtn = itemView.findViewById(R.id.unmute_btn)!!
        unMuteBtn.setOnKsClickListener(pageTag, buttonTag) { mute() }
        // Only the first lobby item is ever used, and first() throws NoSuchElementException if
        // lobbyItems is empty.
        Glide.with(poster).load(component.lobbyItems.first().hero.picUrl)
            .into(poster)
        Glide.with(logo).load(component.lobbyItems.first().hero.logo)
            .into(logo)
        title.text = component.lobbyItems.first().hero.title
        if (component.lobbyItems.first().hero.title.isNotEmpty()) title.visibility =
            View.VISIBLE
        else title.visibility = View.GONE
        nestedRecyclerView.adapter =
            RowItemsAdapter(component.component, resultOnClickListener)
        subtitle.text = component.lobbyItems.first().hero.subtitle
        if (component.lobbyItems.first().hero.subtitle.isNotEmpty()) subtitle.visibility =
            View.VISIBLE
        else subtitle.visibility = View.GONE
        showBtn.setOnClickListener {
            // The click JSON string is parsed and the teaser picture added to it; if parsing
            // fails, an empty object results and no click is reported.
            val clickItem = try {
                JSONObject(component.lobbyItems.first().clickItem).apply {
                    put(Name.teaser_picture.name, component.lobbyItems.first().hero.picUrl)
                }
            } catch (e: Exception) {
                JSONObject()
            }
            if (Utils.isNotEmpty(clickItem)) ClickReportRepository.reportClick(it.context, clickItem)
            // A teaser that is still playing is paused with a user reason before navigating away.
            rootControl?.let {
                if (it.isPlaying())
                    it.pause(reasonReport = ReasonReport.user)
            }
            resultOnClickListener.onItemClick(component.lobbyItems.first())
        }
    }
    fun playVideoInHero() {
        Log.d("onViewAttached", "onViewAttached: ")
        if (component.lobbyItems.first().hero.playVideoInTeaser.isNotEmpty()) {
            // Plays into container muted and with autoplay, tagged as a teaser for measurement.
            KsPlayerManager.play(
                KsPlayItem(
                    image = component.lobbyItems.first().hero.picUrl,
                    videoVcmId = component.lobbyItems.first().hero.playVideoInTeaser.videoVcmId,
                    channelId = component.lobbyItems.first().hero.playVideoInTeaser.videoChannelId,
                    galleryChannelId = component.lobbyItems.first().hero.playVideoInTeaser.videoGalleryChannelId,
                    mute = true,
                    playWhenReady = true,
                    itemType = ItemType.TEASER,
                    playerPageParams = PlayerPageParams(
                        mako_video_state = "teaser"
                    )
                ),
                container,
                object : PlayerCallback {
                    override fun onPlayerReady() {
                        super.onPlayerReady()
                        // The poster is hidden only once the player is ready, so it stays in view
                        // while the video loads; INVISIBLE keeps its layout space.
                        poster.visibility = View.INVISIBLE
                        videoShadow.visibility = View.VISIBLE
                        container.visibility = View.VISIBLE
                        (container.findViewById<KsPlayerView>(R.id.playerView))?.setResizeMode(1)
                        lobbyAdapterCallBack.showMute()
                    }
                    // Both the stop-watching and the finish events end the teaser the same way.
                    override fun onStopWatchingTime() {
                        endVideo()
                    }
                    override fun onPlayerFinish(nextEpisodeExists: Boolean) {
                        endVideo()
                    }
                })
        }
    }

    fun mute() {
        try {
            itemView.findViewById<RootControl>(R.id.root_control)?.mute()
            muteBtn.visibility = View.VISIBLE
            unMuteBtn.visibility = View.GONE
        } catch (ex: Exception) {
        }
    }

    fun disableMute() {
        muteBtn.visibility = View.GONE
        unMuteBtn.visibility = View.VISIBLE
        itemView.findViewById<RootControl>(R.id.root_control)?.unMute()
    }

    fun endVideo() {
        // The poster comes back at once, while the player is killed and the container hidden 100
        // ms later, so the poster covers the video before it disappears.
        poster.visibility = View.VISIBLE
        lobbyAdapterCallBack.hideMute()
        Handler(Looper.getMainLooper()).postDelayed({
            KsPlayerManager.killPlayer(container, killPlayerListener = {})
            videoShadow.visibility = View.GONE
            container.visibility = View.GONE
        }, 100)
    }

    fun pauseVideo() {
        rootControl?.let {
            // Only live streams are paused here, with a scroll reason; other playback is left
            // running.
            if (it.isPlaying() && it.isLive()) it.pause(
                reasonReport = ReasonReport.scroll
            )
        }
    }

    fun onAttachedToWindow() {
        val lifecycleOwner = ViewTreeLifecycleOwner.get(itemView)
        if (lifecycleOwner != null) {
            // LiveData rejects one observer registered with two different owners, so the observer
            // is removed before observing again; when there is no lifecycle owner, nothing is
            // subscribed.
            CastManager.getSharedInstance(itemView.context).castState.removeObserver(observer)
            // Add the observer again
            CastManager.getSharedInstance(itemView.context).castState.observe(
                lifecycleOwner,
                observer
            )
        }
    }

    fun onDetachedFromWindow() {
        Log.d("onViewAttached", "onViewDetachedFromWindow: ")
        lobbyAdapterCallBack.hideMute()
        // Pausing comes before killPlayer, because pauseVideo needs the root control that the kill
        // and removeAllViews take away.
        pauseVideo()
        KsPlayerManager.killPlayer(container, killPlayerListener = {})
        // After this, rootControl returns null until a new teaser is played.
        container.removeAllViews()
        ViewTreeLifecycleOwner.get(itemView)?.let {
            CastManager.getSharedInstance(itemView.context).castState.removeObserver(observer)
        }
    }

    /**
     * LiveData delivers its current value when observation starts, if it has one, so subscribing
     * can immediately start or end the teaser.
     */
    private val observer = Observer<PlayerCastState> {
        Log.d("castCheck", "HeroLobbyVH onViewAttachedToWindow. state = $it ")
        when (it) {
            // not casting: play the teaser in the hero
            PlayerCastState.none -> {
                // Repeats the check inside playVideoInHero, so a hero without a teaser keeps its
                // poster.
                if (component.lobbyItems.first().hero.playVideoInTeaser.isNotEmpty()) playVideoInHero()
            }
            // casting: stop the local teaser
            else -> endVideo()
        }
    }
}
