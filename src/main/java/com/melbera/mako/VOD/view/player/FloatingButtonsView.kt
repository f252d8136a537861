/*
 * Overlays player controls on a ConstraintLayout: a close button, a next-episode button, a credits
 * button, and two touch areas that report single and double taps. Building the view inflates its
 * layout and wires every click and gesture to a FloatingButtonsViewListener. That listener is
 * supplied only by init(), so init must run before the user can interact. Choosing next episode or
 * credits hides the button controls in place.
 */
package com.melbera.mako.VOD.view.player

import android.content.Context
import android.util.AttributeSet
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.View
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.ImageView
import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.ConstraintLayout
import com.google.android.material.button.MaterialButton
import com.google.android.material.card.MaterialCardView
import com.melbera.mako.VOD.R

class FloatingButtonsView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
        ConstraintLayout(context, attrs), View.OnClickListener {

    /**
     * Set by init(). Because it is lateinit, any click or gesture delivered before then throws
     * when this is read.
     */
    lateinit var floatingButtonsViewListener: FloatingButtonsViewListener
    /**
     * These lazy lookups run on first access, in the init block after inflate has added the
     * children, so they find the inflated views.
     */
    private val closeBtn: ImageView? by lazy { findViewById<ImageView>(R.id.floating_close_btn) }
    private val nextEpisodeLayout: MaterialCardView? by lazy { findViewById<MaterialCardView>(R.id.next_btn_layout) }
    private val nextEpisodeBtn: MaterialButton? by lazy { findViewById<MaterialButton>(R.id.next_episode_btn) }
    private val creditsBtn: MaterialButton? by lazy { findViewById<MaterialButton>(R.id.credits_btn) }

    private val ffw: View? by lazy { findViewById<View>(R.id.player_ffw) }
    private val rw: View? by lazy { findViewById<View>(R.id.player_rw) }

    init {
        inflate(context, R.layout.player_floating_buttons_layout, this)
        closeBtn?.setOnClickListener(this)
        nextEpisodeBtn?.setOnClickListener(this)
        creditsBtn?.setOnClickListener(this)
        // A double tap on either area hands the listener 10 seconds to jump.
        initDoubleTap(10)
    }

    fun init(floatingButtonsViewListener: FloatingButtonsViewListener) {
        this.floatingButtonsViewListener = floatingButtonsViewListener
        creditsBtn?.layoutParams?.height = nextEpisodeLayout?.layoutParams?.height!!
    }

    override fun onClick(v: View?) {
        if (v == closeBtn) {
            floatingButtonsViewListener.closeFloatingButtonsWindow()
        } else if (v == nextEpisodeBtn) {
            floatingButtonsViewListener.nextEpisode()
            // After the listener is notified, both the next-episode and credits paths hide the
            // credits button, the close button and the next-episode card. INVISIBLE keeps their
            // space in the layout.
            creditsBtn?.visibility = View.INVISIBLE
            closeBtn?.visibility = View.INVISIBLE
            findViewById<CardView>(R.id.next_btn_layout)!!.visibility = View.INVISIBLE
        } else if (v == creditsBtn) {
            floatingButtonsViewListener.creditsPressed()
            creditsBtn?.visibility = View.INVISIBLE
            closeBtn?.visibility = View.INVISIBLE
            findViewById<CardView>(R.id.next_btn_layout)!!.visibility = View.INVISIBLE
        }
    }

    private fun initDoubleTap(secondsToJump: Int = 0) {
        ffw?.let { attachViewToDoubleTapListener(it, secondsToJump) }
        rw?.let { attachViewToDoubleTapListener(it, secondsToJump) }
    }

    private fun attachViewToDoubleTapListener(view: View, secondsToJump: Int) {
        // Each area gets its own detector, so a tap on one area never pairs with a tap on the
        // other as a double tap.
        val gestureDetector = GestureDetector(context, object : GestureDetector.SimpleOnGestureListener() {
            // Returning true on down claims the gesture. Without it the detector would not receive
            // the rest of the touch sequence.
            override fun onDown(event: MotionEvent): Boolean = true

            // This fires only after the double-tap timeout passes with no second tap, so a double
            // tap never also counts as a single click.
            override fun onSingleTapConfirmed(event: MotionEvent): Boolean {
                floatingButtonsViewListener.floatingButtonsSingleClick()
                return super.onSingleTapConfirmed(event)
            }

            override fun onDoubleTap(event: MotionEvent): Boolean {
                // The tapped area itself is passed, so the listener knows which side was hit and
                // can, for example, call fadeInAnimation on it.
                floatingButtonsViewListener.floatingButtonsDoubleTap(view, secondsToJump)
                return true
            }
        })

        view.setOnTouchListener { _, event -> gestureDetector.onTouchEvent(event) }
    }

    fun fadeInAnimation(viewToFadeIn: View) {
        // The view is opaque while the animation runs and is reset to transparent when it ends, so
        // the area stays hidden between taps.
        viewToFadeIn.alpha = 1f
        val alphaAnimation = AnimationUtils.loadAnimation(context, R.anim.alpha_double_tap)
        alphaAnimation.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationStart(animation: Animation?) {
            }

            override fun onAnimationEnd(animation: Animation?) {
                viewToFadeIn.alpha = 0f
            }

            override fun onAnimationRepeat(animation: Animation?) {
            }
        })
        viewToFadeIn.startAnimation(alphaAnimation)
    }
}
