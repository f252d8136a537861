/*
 * Shared steps for the player tests. Each step drives the app through AppHost or reads back what
 * the Backend recorded. A typical test calls keepSubscribedAccount before launch, openLobby to
 * reach the filled home rows, tapInLobby to start an item and mediaTokens to see what the player
 * fetched. find does the searching behind tapInLobby.
 */
package com.jalnovan.kscore.ksplayer

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.view.children
import androidx.recyclerview.widget.RecyclerView
import com.melbera.mako.VOD.AppHost
import com.melbera.mako.VOD.Backend
import com.melbera.mako.VOD.R
import com.melbera.mako.VOD.controller.activities.MainActivity
import org.json.JSONArray
import org.json.JSONObject
import org.robolectric.RuntimeEnvironment

/** Runs the app from its start to the lobby with its rows shown. */
fun AppHost.openLobby(): MainActivity = launch().await(MainActivity::class.java) {
    (it.findViewById<RecyclerView>(R.id.hp_recycler_view)?.adapter?.itemCount ?: 0) > 0
}

/** A subscriber whose account id the app keeps from its older version, so it starts as that user; returns the id. */
fun keepSubscribedAccount(email: String): String {
    val account = JSONObject(Backend.post("/admin/subscribe?email=$email")).getString("accountId")
    // commit, unlike apply, writes before returning, so the id is in place for a launch that
    // follows.
    RuntimeEnvironment.getApplication().getSharedPreferences("mako-uid-preferences", Context.MODE_PRIVATE)
        .edit().putString("accountID", account).commit()
    return account
}

/** Scrolls through the lobby's rows, and each row's items, to the item titled [title] and taps it. */
fun AppHost.tapInLobby(title: String) {
    val text = find(top.findViewById<RecyclerView>(R.id.hp_recycler_view)!!, title)!!
    // Walks up from the matched text to the first ancestor with a click listener; first throws
    // NoSuchElementException if no ancestor has one.
    generateSequence<View>(text) { it.parent as? View }.first { it.hasOnClickListeners() }.performClick()
}

/** The tokens of the requests the player made for [vcmId]'s served media, in order. */
fun mediaTokens(vcmId: String): List<String> = JSONArray(Backend.get("/admin/requests?path=/media/$vcmId.wav")).let { requests ->
    (0 until requests.length()).map { requests.getJSONObject(it).getJSONObject("query").optString("token") }
}

/**
 * RecyclerView is tested before ViewGroup because it is one. Its items exist as children only once
 * scrolled into place, so each position is scrolled to and pumped before its children are
 * searched. Matching is on exact text, and the first hit ends the search.
 */
private fun AppHost.find(view: View, text: String): View? = when (view) {
    is TextView -> view.takeIf { it.text.toString() == text }
    is RecyclerView -> (0 until (view.adapter?.itemCount ?: 0)).firstNotNullOfOrNull { position ->
        view.scrollToPosition(position)
        pump()
        view.children.firstNotNullOfOrNull { find(it, text) }
    }
    is ViewGroup -> view.children.firstNotNullOfOrNull { find(it, text) }
    else -> null
}
