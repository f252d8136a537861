/*
 * Shows one homepage component as a titled horizontal row and lets the lobby save and restore how
 * far that row was scrolled. bind records the holder's adapter position on the component and
 * installs a horizontal LinearLayoutManager and a new RowItemsAdapter. It also shows the divider
 * again, which the lobby can later hide. homePageAdapterItemPosition reads the first visible
 * index, and the lobby can pass that value back to scrollToPosition to restore the row.
 */
package com.melbera.mako.VOD.controller.viewholders.mainLobbyVH

import android.util.Log
import android.view.View
import android.widget.ImageView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.textview.MaterialTextView
import com.melbera.mako.VOD.R
import com.melbera.mako.VOD.controller.adapters.lobby.RowItemsAdapter
import com.melbera.mako.VOD.view.ResultOnClickListener
import com.jalnovan.twelvePlusCore.model.items.HomepageComponent

class RowLobbyVH(
    itemView: View,
    private val resultOnClickListener: ResultOnClickListener
) : BaseLobbyVH(itemView) {

    var nestedRecyclerView: RecyclerView = itemView.findViewById(R.id.nested_horizontal_recycler)!!
    /**
     * Looked up without !!, so a layout without the grad view still binds, and addGrad and
     * removeGrad then do nothing.
     */
    var grad: ImageView? = itemView.findViewById(R.id.grad)
    private val nestedRecyclerTitle: MaterialTextView =
        itemView.findViewById(R.id.horizontal_recycler_title)!!
    private val divider: View =
        itemView.findViewById(R.id.divider)!!

    override fun bind(component: HomepageComponent) {
        // This is the position at bind time, and it is -1 (RecyclerView.NO_POSITION) if the holder
        // is not attached to an adapter.
        component.orderingLocation = absoluteAdapterPosition
        val adapter = RowItemsAdapter(component, resultOnClickListener)
        nestedRecyclerView.clipToPadding = false
        nestedRecyclerView.layoutManager =
            LinearLayoutManager(itemView.context, RecyclerView.HORIZONTAL, false)
        // Reset on every bind because removeDivider may have hidden it while this holder showed
        // another component.
        divider.visibility = View.VISIBLE
        nestedRecyclerTitle.text = component.title
        nestedRecyclerView.adapter = adapter
    }

    override fun homePageAdapterItemPosition(): Int {
        // Gives 0 when no LinearLayoutManager is set; findFirstVisibleItemPosition can itself
        // return -1 for an empty row, which scrollToPosition skips.
        return (nestedRecyclerView.layoutManager as? LinearLayoutManager)?.findFirstVisibleItemPosition()
            ?: 0
    }

    override fun scrollToPosition(lastSeenPosition: Int) {
        // The offset of -20 places the item 20 pixels before the start edge, so position 3 shows
        // slightly scrolled past its start.
        if (lastSeenPosition >= 0) {
            Log.d("scrollToPosition", "scrollToPosition: lastSeenFirstPosition $lastSeenPosition")
            (nestedRecyclerView.layoutManager as LinearLayoutManager).scrollToPositionWithOffset(
                lastSeenPosition,
                -20
            )
        }
        super.scrollToPosition(lastSeenPosition)
    }

    override fun removeDivider() {
        divider.visibility = View.GONE
    }

    override fun addGrad() {
        grad?.visibility = View.VISIBLE
    }

    override fun removeGrad() {
        grad?.visibility = View.GONE
    }

}
