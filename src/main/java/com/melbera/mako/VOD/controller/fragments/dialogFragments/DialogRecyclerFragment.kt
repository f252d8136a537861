/*
 * Builds a full-screen list dialog around DialogAdapter. onCreateView adjusts the window, inflates
 * the layout and hands the items, the listener, the Dialog and the position to the adapter, then
 * scrolls to that position. onStart stretches the window to fill the screen. The click listener is
 * only passed through to the adapter, so the adapter decides when it is called.
 */
package com.melbera.mako.VOD.controller.fragments.dialogFragments

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.ImageButton

import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.RecyclerView

import com.melbera.mako.VOD.R
import com.melbera.mako.VOD.controller.adapters.showpage.DialogAdapter
import com.jalnovan.twelvePlusCore.model.menuItems.MenuItem

import java.util.ArrayList

/**
 * Full-screen dialog listing menu items; position is both the item passed to the adapter and the
 * row scrolled into view on open. The system re-creates it with no items, so a restored list is empty.
 */
class DialogRecyclerFragment(
    private val items: ArrayList<MenuItem>,
    private val dialogOnClickListener: DialogRecyclerOnClickListener,
    private val position: Int
) : DialogFragment() {
    /**
     * No-arg form for system re-creation: an empty list, a listener that ignores clicks, and
     * position 0.
     */
    constructor() : this(ArrayList(), object : DialogRecyclerOnClickListener {
        override fun onItemClicked(position: Int) {}
    }, 0)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NO_TITLE, R.style.FullScreenDialog)
    }

    override fun onCreateView(
        layoutInflater: LayoutInflater,
        viewGroup: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        hideNavigationBar()
        return layoutInflater.inflate(R.layout.dialog_layout, viewGroup).apply {
            initViews(this)
        }
    }

    private fun initViews(view: View) {
        // The layout must contain both the recycler and the close button; !! throws otherwise.
        val recycler = view.findViewById<RecyclerView>(R.id.dialog_recycler)!!
        val adapter = DialogAdapter(items, dialogOnClickListener, dialog, position)

        recycler.adapter = adapter
        // Scrolling before the first layout pass is allowed; the recycler applies the pending
        // position when it lays out.
        recycler.scrollToPosition(position)

        val btn = view.findViewById<ImageButton>(R.id.close_window_btn)!!
        // Short lists shrink to fit: 5 items get WRAP_CONTENT, while 6 keep the height from the
        // layout. Editing layoutParams needs no requestLayout here because the view has not been
        // measured yet.
        if (items.size <= 5) {
            recycler.layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT
        }
        btn.setOnClickListener {
            dismiss()
        }
    }

    override fun onStart() {
        super.onStart()
        // Sized in onStart, once the dialog window exists, so it fills the screen in both
        // directions.
        dialog?.window?.apply {
            val width = ViewGroup.LayoutParams.MATCH_PARENT
            val height = ViewGroup.LayoutParams.MATCH_PARENT
            setLayout(width, height)
        }
    }

    // Shows the dialog unfocusable so it keeps the activity's system UI flags, then makes it focusable again.
    private fun hideNavigationBar() {
        // Only valid from onCreateView onward, since the dialog must already exist.
        dialog!!.window!!.addFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE)
        dialog!!.window!!.decorView.systemUiVisibility =
            requireActivity().window.decorView.systemUiVisibility
        dialog!!.setOnShowListener {
            dialog!!.window!!.clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE)
            (requireActivity().getSystemService(Context.WINDOW_SERVICE) as WindowManager).updateViewLayout(
                dialog!!.window!!.decorView,
                dialog!!.window!!.attributes
            )
        }
    }

}
