/*
 * Base holder for lobby rows. Both bind overloads only store the component, and the other hooks
 * either do nothing or return 0, so a subclass overrides just the ones it needs.
 */
package com.melbera.mako.VOD.controller.viewholders.mainLobbyVH

import android.view.View

import androidx.recyclerview.widget.RecyclerView

import com.melbera.mako.VOD.view.ResultOnClickListener
import com.jalnovan.twelvePlusCore.model.items.HomepageBigItemComponent
import com.jalnovan.twelvePlusCore.model.items.HomepageComponent

open class BaseLobbyVH(itemView: View): RecyclerView.ViewHolder(itemView) {

    /**
     * This is set only by bind, so reading it before any bind call throws
     * UninitializedPropertyAccessException.
     */
    lateinit var component: HomepageComponent
    lateinit var componentTablet: HomepageBigItemComponent

    open fun bind(component: HomepageComponent) {
        this.component = component
    }

    open fun bind(component: HomepageComponent,resultOnClickListener: ResultOnClickListener) {
        this.component = component
    }

    open fun removeDivider(){}

    open fun addGrad() {}

    open fun removeGrad() {}

    open fun homePageAdapterItemPosition():Int { return 0 }

    open fun scrollToPosition(lastSeenPosition: Int) {}
}
