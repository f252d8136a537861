/*
 * Builds the read-more dialog's view and fills it from the four constructor strings. onCreate sets
 * the full-screen style. onCreateView first adjusts the dialog window through hideNavigationBar
 * and then inflates the layout. initViews hides empty optional fields, sets every text and wires
 * the close button. The dialog must already exist when onCreateView runs, because
 * hideNavigationBar dereferences it with !!.
 */
package com.melbera.mako.VOD.controller.fragments.dialogFragments

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.ImageButton
import android.widget.TextView

import androidx.fragment.app.DialogFragment

import com.melbera.mako.VOD.R

/**
 * Full-screen dialog showing a description with an optional title, subtitle and extra info, each
 * passed in through the constructor. The system re-creates it without them, so a restored dialog is empty.
 */
class DialogReadMore(
    private val description: String,
    private val title: String?,
    private val subtitle: String?,
    private val extraInfo: String?
) : DialogFragment() {
    /**
     * Needed so the system can re-create the fragment; every field becomes "", so initViews hides
     * title, subtitle and extra info and leaves the description blank.
     */
    constructor() : this("", "", "", "")

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // setStyle only takes effect if called before the dialog is created, which is why it sits
        // in onCreate.
        setStyle(STYLE_NO_TITLE, R.style.FullScreenDialog)

        view?.findViewById<TextView>(R.id.text_description)?.apply {
            text = description
        }

        view?.findViewById<TextView>(R.id.title)?.apply {
            text = title
        }

        view?.findViewById<TextView>(R.id.subtitle)?.apply {
            text = subtitle
        }

        view?.findViewById<TextView>(R.id.extra_info)?.apply {
            text = extraInfo
        }
    }

    override fun onCreateView(
        layoutInflater: LayoutInflater,
        viewGroup: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Relies on DialogFragment having created the dialog before onCreateView, as it does when
        // shown as a dialog; the flags are in place before the window appears.
        hideNavigationBar()
        // With a null container the inflated layout itself is returned and passed to initViews.
        return layoutInflater.inflate(R.layout.dialog_read_more, viewGroup).apply {
            initViews(this)
        }
    }

    // Shows the dialog unfocusable so it keeps the activity's system UI flags, then makes it focusable again.
    private fun hideNavigationBar() {
        dialog!!.window!!.addFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE)
        dialog!!.window!!.decorView.systemUiVisibility =
            requireActivity().window.decorView.systemUiVisibility
        dialog!!.setOnShowListener {
            // Clearing the flag changes only the attributes object; updateViewLayout pushes it to
            // the window already on screen so the dialog can take focus and input.
            dialog!!.window!!.clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE)
            (requireActivity().getSystemService(Context.WINDOW_SERVICE) as WindowManager).updateViewLayout(
                dialog!!.window!!.decorView,
                dialog!!.window!!.attributes
            )
        }
    }

    private fun initViews(view: View) {
        // The close button must exist in the layout, or !! throws while the view is being created.
        view.findViewById<ImageButton>(R.id.close_window_btn)!!.setOnClickListener {
            dismiss()
        }

        val description = view.findViewById<TextView>(R.id.text_description)
        val title = view.findViewById<TextView>(R.id.title)
        val subtitle = view.findViewById<TextView>(R.id.subtitle)
        val extraInfo = view.findViewById<TextView>(R.id.extra_info)

        // Only an exact empty string hides a field: title "" becomes GONE, while a null title
        // stays visible and later gets null text, which shows nothing.
        if (title != null) {
            if (this.title == "")
                title.visibility = View.GONE
        }
        if (subtitle != null) {
            if (this.subtitle == "")
                subtitle.visibility = View.GONE
        }
        if (extraInfo != null) {
            if (this.extraInfo == "")
                extraInfo.visibility = View.GONE
        }

        // The description is never hidden; it is set even when empty.
        description?.apply {
            text = this@DialogReadMore.description
        }

        title?.apply {
            text = this@DialogReadMore.title
        }

        subtitle?.apply {
            text = this@DialogReadMore.subtitle
        }

        extraInfo?.apply {
            text = this@DialogReadMore.extraInfo
        }
    }

}
