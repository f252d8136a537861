package com.melbera.mako.VOD.controller.fragments.dialogFragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button

import androidx.fragment.app.DialogFragment

import com.melbera.mako.VOD.R

/**
 * Welcome dialog shown once over the lobby; the close button dismisses it and tells the listener.
 * The system re-creates it with no listener, so the restored dialog's close only dismisses it.
 */
class DialogWelcomeFragment(
    private val dialogOnClickListener: DialogWelcomeOnClickListener
) : DialogFragment() {
    constructor() : this(object : DialogWelcomeOnClickListener {
        override fun onCloseWelcomePageClicked() {}
    })

    override fun onCreateView(
        layoutInflater: LayoutInflater,
        viewGroup: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return layoutInflater.inflate(R.layout.dialog_welcome, viewGroup, false).apply {
            findViewById<Button>(R.id.close_btn)!!.setOnClickListener {
                dismiss()
                dialogOnClickListener.onCloseWelcomePageClicked()
            }
        }
    }
}
