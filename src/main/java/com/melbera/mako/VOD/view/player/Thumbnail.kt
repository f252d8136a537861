/*
 * A card showing a bitmap and a progress-time label, inflated from its own layout. The two setters
 * replace the image and the text in place.
 */
package com.melbera.mako.VOD.view.player

import android.content.Context
import android.graphics.Bitmap
import android.util.AttributeSet
import android.widget.ImageView
import android.widget.TextView
import androidx.cardview.widget.CardView
import com.melbera.mako.VOD.R

class Thumbnail @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : CardView(context, attrs){

    var textView: TextView
    var imageView: ImageView

    init {
        inflate(context, R.layout.thumbnail_layout, this)
        // Both lookups are asserted non-null, so construction fails if the inflated layout lacks
        // either id.
        textView = findViewById<TextView>(R.id.thumbnail_text)!!
        imageView = findViewById<ImageView>(R.id.thumbnail_image)!!
    }

    fun setImage(pic: Bitmap) {
        imageView.setImageBitmap(pic)
    }
    fun setProgressTime(progressTime: String) {
        textView.text = progressTime
    }
}
