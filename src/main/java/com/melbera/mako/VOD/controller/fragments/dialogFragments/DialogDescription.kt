/*
 * A full-screen dialog that shows a description string with a close button. Before the layout is
 * inflated, it copies the activity's system UI visibility onto the dialog window and keeps the
 * window non-focusable. Once the dialog is shown, it clears that flag and re-applies the window
 * attributes.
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

class DialogDescription(private val description: String) : DialogFragment() {
    /**
     * Fragments need a no-argument constructor for recreation; a dialog built this way shows an
     * empty description.
     */
    constructor() : this("")

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NO_TITLE, R.style.FullScreenDialog)

        view?.findViewById<TextView>(R.id.text_description)?.text = description

    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Runs before inflation and needs the dialog to already exist, since every access uses !!.
        hideNavigationBar()
        val root = inflater.inflate(R.layout.dialog_description, container)
        initViews(root)
        return root
    }

    private fun hideNavigationBar() {
        // While non-focusable, the dialog shows with the activity's copied system UI flags. Focus
        // is restored only after showing, in the listener below.
        dialog!!.window!!.setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE)
        dialog!!.window!!.decorView.systemUiVisibility = requireActivity().window.decorView.systemUiVisibility

        dialog!!.setOnShowListener {
            dialog!!.window!!.clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE)
            // updateViewLayout pushes the cleared flag to the decor view, which is already
            // attached.
            val window = requireActivity().getSystemService(Context.WINDOW_SERVICE) as WindowManager
            window.updateViewLayout(dialog!!.window!!.decorView, dialog!!.window!!.attributes)
        }
    }

    private fun initViews(root: View) {
        // The close button must exist in dialog_description, or the !! throws during onCreateView.
        root.findViewById<ImageButton>(R.id.close_window_btn)!!.setOnClickListener {
            dismiss()
        }

        root.findViewById<TextView>(R.id.text_description)?.text = description

    }


}
