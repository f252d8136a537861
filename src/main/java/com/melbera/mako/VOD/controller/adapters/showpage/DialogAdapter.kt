/*
 * Lists menu items such as seasons, genres or other entries inside a dialog, and marks the row at
 * the constructor's position as the current selection. A click compares the tapped row's title
 * with the selected item's title to decide whether the selection changed. For seasons and genres
 * it then sends a click report and tells the listener the tapped position. In every case the
 * dialog is dismissed afterwards.
 */
package com.melbera.mako.VOD.controller.adapters.showpage

import android.app.Dialog
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView

import com.melbera.mako.VOD.R
import com.melbera.mako.VOD.controller.fragments.dialogFragments.DialogRecyclerOnClickListener
import com.jalnovan.kscore.ksmeasurements.helpers.repositories.ClickReportRepository
import com.jalnovan.twelvePlusCore.Core
import com.jalnovan.kscore.helpers.Platform
import com.jalnovan.twelvePlusCore.model.menuItems.BaseSeason
import com.jalnovan.twelvePlusCore.model.menuItems.Genre
import com.jalnovan.twelvePlusCore.model.menuItems.MenuItem

import org.json.JSONObject

class DialogAdapter(
    private val items: ArrayList<MenuItem>,
    private val dialogOnClickListener: DialogRecyclerOnClickListener,
    private val dialog: Dialog?,
    private val position: Int,
  ) : RecyclerView.Adapter<DialogAdapter.ViewHolder>() {

  override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): DialogAdapter.ViewHolder = DialogAdapter.ViewHolder(
      LayoutInflater.from(viewGroup.context)
          .inflate(R.layout.dialog_item, viewGroup, false))

  override fun onBindViewHolder(viewHolder: DialogAdapter.ViewHolder, position: Int) {
    //highlight the selected item
    if (position == this@DialogAdapter.position) {
      viewHolder.checked.visibility = View.VISIBLE
      viewHolder.itemTitle.setTextColor(viewHolder.itemTitle.context.getColor(R.color.white))
    } else {
      viewHolder.checked.visibility = View.GONE
      if (Core.appData.platform != Platform.TABLET){
        viewHolder.itemTitle.setTextColor(viewHolder.itemTitle.context.getColor(R.color.white_60))
      }else{
        viewHolder.itemTitle.setTextColor(viewHolder.itemTitle.context.getColor(R.color.white))
      }
    }

    // Season items show their seasonTitle, and every other item shows its buttonText.
    if (items[position] is BaseSeason) { // in case of season item
      viewHolder.itemTitle.text =  (items[position] as BaseSeason).seasonTitle
    } else {
      viewHolder.itemTitle.text = items[position].buttonText
    }

    // Inside this lambda, this.position is the adapter's selected position, while a plain position
    // is the captured bound row. For example, with "Season 1" selected at 0, tapping the row at 2
    // showing "Season 3" makes the titles differ, so items[2] is reported and onItemClicked(2) is
    // called. Tapping the selected row only dismisses the dialog.
    viewHolder.itemLayout.setOnClickListener {
      var selectionChanged = false
      //click report
      if (items[this.position] is BaseSeason) {
        if (viewHolder.itemTitle.text != (items[this.position] as BaseSeason).seasonTitle) {
          // Errors from building the JSON or sending the report are only logged, so the selection
          // callback still runs.
          try {
            ClickReportRepository.reportClick(viewHolder.itemView.context, JSONObject(items[position].clickItem))
          } catch (e: Exception) {
            Log.d("checkDomoClick", e.toString())
          }
          selectionChanged = true
        }
      } else if (items[this.position] is Genre) {
        if (viewHolder.itemTitle.text != (items[this.position] as Genre).title) {
          try {
            ClickReportRepository.reportClick(viewHolder.itemView.context, JSONObject(items[position].clickItem))
          } catch (e: Exception) {
            Log.d("checkDomoClick", e.toString())
          }
          selectionChanged = true
        }
      } else if (viewHolder.itemTitle.text != items[this.position].buttonText) {
        selectionChanged = true
      }
      // A null dialog skips the dismissal that follows. Dismissal happens whether or not the
      // listener was called.
      if (selectionChanged) {
        dialogOnClickListener.onItemClicked(position)
      }

      //close the dialog
      dialog?.dismiss()
    }
  }

  override fun getItemCount(): Int = items.size

  /**
   * The !! calls make the holder throw at creation if dialog_item lacks any of the three IDs.
   */
  class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {

    val itemTitle: TextView = view.findViewById(R.id.title)!!
    val itemLayout: ConstraintLayout = view.findViewById(R.id.item_layout)!!
    var checked: ImageView = view.findViewById(R.id.checked)!!
  }
}
