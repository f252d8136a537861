/*
 * Shows a read-more panel whose five text fields are filled from a Bundle. That Bundle is passed
 * to init along with the listener that the close button notifies.
 */
package com.melbera.mako.VOD.view.player

import android.content.Context
import android.os.Bundle
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.melbera.mako.VOD.R

class ReadMoreLayoutView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    FrameLayout(context, attrs, defStyleAttr), View.OnClickListener {

    lateinit var readMoreLayoutViewListener: ReadMoreViewListener
    /**
     * Unlike the eager text lookups below, the close button is found lazily, on its first access
     * in the init block after inflation.
     */
    private val closeBtn: ImageView? by lazy { findViewById<ImageView>(R.id.close_btn) }
    private val title: TextView?
    private val subtitle: TextView?
    private val extraInfo: TextView?
    private val description: TextView?
    private val credits: TextView?

    init {
        // Inflation must come first, because the lookups that follow search this view's children.
        inflate(context, R.layout.read_more_layout, this)

        closeBtn?.setOnClickListener(this)
        title = findViewById<TextView>(R.id.title)
        subtitle = findViewById<TextView>(R.id.subtitle)
        extraInfo = findViewById<TextView>(R.id.extra_info)
        description = findViewById<TextView>(R.id.description)
        credits = findViewById<TextView>(R.id.credits)
    }

    fun init(readMoreLayoutViewListener: ReadMoreViewListener, bundle: Bundle) {
        this.readMoreLayoutViewListener = readMoreLayoutViewListener
        // A missing key gives empty text instead of leaving whatever the field showed before.
        title?.text = bundle.getString("title", "")
        subtitle?.text = bundle.getString("subtitle", "")
        extraInfo?.text = bundle.getString("extraInfo", "")
        description?.text = bundle.getString("description", "")
        credits?.text = bundle.getString("credits", "")
    }

    override fun onClick(v: View?) {
        if (v == closeBtn) {
            // Always passes true for shouldResume. A click before init() throws, because the
            // lateinit listener is unset.
            readMoreLayoutViewListener.onCloseReadMore(true)
        }
    }
}
