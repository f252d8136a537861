/*
 * Shows a schedule list inside the episodes layout, which it retitles and whose title icon it
 * removes. After construction, callers pass the list to init. init builds an EpgAdapter that
 * shares this view's listener and, if an item is playing, scrolls to that item after a delay. The
 * close button and the adapter both report to epgClickListener.
 */
package com.melbera.mako.VOD.view.player

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.button.MaterialButton
import com.melbera.mako.VOD.R
import com.melbera.mako.VOD.controller.adapters.player.EpgAdapter
import com.jalnovan.kscore.ksplayer.model.epg.EpgItem

/**
 * epgClickListener follows the defaulted parameters, so Kotlin callers that leave those out must
 * pass it by name.
 */
class EpgView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0, var epgClickListener: EpgClickListener) :
    FrameLayout(context, attrs, defStyleAttr), View.OnClickListener {
    private lateinit var epgAdapter: EpgAdapter
    val recyclerView: RecyclerView? by lazy {
        findViewById(R.id.recyclerview)
    }

    private val closeBtn: ImageView? by lazy {
        findViewById(R.id.close_btn)
    }

    private val title: MaterialButton? by lazy {
        findViewById(R.id.select_title)
    }

    init {
        // closeBtn and title are first read just after this inflation; a lookup made before it
        // would find nothing and cache null.
        inflate(context, R.layout.more_episodes_view, this)
        closeBtn?.setOnClickListener(this)
        title?.text = "לוח שידורים"
        title?.icon = null
    }

    fun init(epgList: ArrayList<EpgItem>) {
        epgAdapter = EpgAdapter(epgList, epgClickListener)
        recyclerView?.adapter = epgAdapter
        // Only the first playing item is scrolled to, because return exits init at that match; if
        // no item is playing, no scroll is made and visibility is left unchanged.
        epgList.forEachIndexed { index, epgItem ->
            if (epgItem.isPlaying) {
                scrollToEpgPosition(index)
                return
            }
        }
    }

    override fun onClick(v: View?) {
        // Only the close button is acted on here; clicks from any other view are ignored.
        if (v == closeBtn) {
            epgClickListener.onCloseEpg()
        }
    }

    // After a short delay, scroll to the given item and reveal the title and list
    private fun scrollToEpgPosition(itemPosition: Int) {
        // Runs 100 ms later on the main thread and places the item 100 px from the list's start;
        // the cast expects a LinearLayoutManager.
        Handler(Looper.getMainLooper()).postDelayed({
            (recyclerView?.layoutManager as LinearLayoutManager).scrollToPositionWithOffset(
                itemPosition,
                100
            )
            title?.visibility = VISIBLE
            recyclerView?.visibility = VISIBLE
        }, 100)
    }
}
