/*
 * Translates homepage component layout names into RecyclerView view-type numbers and inflates the
 * matching view holders. It does this both for the outer lobby list and for the horizontal lists
 * nested in its rows. setViewType and createViewHolder serve the outer adapter, where program,
 * cards, history and wow all become one TYPE_RECYCLER row. setNestedItemViewType and
 * createNestedViewHolder then pick the holder for each item inside such a row. setItemProportions
 * stores item sizes in viewWidth and viewHeight for callers to read afterwards, so it must run for
 * a component before that component's sizes are used.
 */
package com.melbera.mako.VOD.utils.managers

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import com.melbera.mako.VOD.R
import com.melbera.mako.VOD.controller.viewholders.itemsVH.lobbyItemsVH.LobbyBaseItemVH
import com.melbera.mako.VOD.controller.viewholders.itemsVH.lobbyItemsVH.LobbyCardsItemVH
import com.melbera.mako.VOD.controller.viewholders.itemsVH.lobbyItemsVH.LobbyProgramItemVH
import com.melbera.mako.VOD.controller.viewholders.itemsVH.lobbyItemsVH.LobbySpecialsItemVH
import com.melbera.mako.VOD.controller.viewholders.itemsVH.lobbyItemsVH.LobbyWowItemVH
import com.melbera.mako.VOD.controller.viewholders.mainLobbyVH.BaseLobbyVH
import com.melbera.mako.VOD.controller.viewholders.mainLobbyVH.HeroLobbyVH
import com.melbera.mako.VOD.controller.viewholders.mainLobbyVH.HeroTabletLobbyVH
import com.melbera.mako.VOD.controller.viewholders.mainLobbyVH.LobbySpecialsRecyclerVH
import com.melbera.mako.VOD.controller.viewholders.mainLobbyVH.RowLobbyVH
import com.melbera.mako.VOD.view.LobbyAdapterCallBack
import com.melbera.mako.VOD.view.ResultOnClickListener
import com.jalnovan.twelvePlusCore.Core
import com.jalnovan.twelvePlusCore.managers.isTablet
import com.jalnovan.kscore.helpers.Platform

class LobbyItemManager {

    /**
     * Hold the result of the latest setItemProportions call; they carry over unchanged when that
     * call leaves them untouched.
     */
    var viewWidth: Int = 0
    var viewHeight: Int = 0

    /**
     * These numbers are what the adapters pass as viewType; 10, the fallback of both setters,
     * matches none of them.
     */
    enum class ItemViewTypes(val type: Int) {
        BIG_ITEM(0),
        SPECIAL_BUTTONS(1),
        TYPE_RECYCLER(2),
        CARDS(3),
        WOW(4),
        PROGRAM(5)
    }

    /**
     * Only BIG_ITEM, SPECIAL_BUTTONS and TYPE_RECYCLER have their own outer holders; CARDS, WOW,
     * PROGRAM and the fallback 10 get the empty placeholder. Only the row-style holders receive
     * the click listener, and only the hero holders receive the adapter callback.
     */
    fun createViewHolder(parent: ViewGroup, viewType: Int, resultOnClickListener: ResultOnClickListener, lobbyAdapterCallBack: LobbyAdapterCallBack): BaseLobbyVH {
        val inflater = LayoutInflater.from(parent.context)
        val vh: BaseLobbyVH =
            when (viewType) {
                ItemViewTypes.BIG_ITEM.type -> {
                    // The tablet layout is chosen from Core.appData.platform here, while
                    // setItemProportions asks Core.utils.isTablet.
                    if (Core.appData.platform == Platform.TABLET) {
                        val v = inflater.inflate(R.layout.hp_vh_item_hero_tablet, parent, false)
                        HeroTabletLobbyVH(v, lobbyAdapterCallBack)
                    }
                    else {
                        val v = inflater.inflate(R.layout.hp_vh_item_hero, parent, false)
                        HeroLobbyVH(v, lobbyAdapterCallBack)
                    }
                }
                ItemViewTypes.SPECIAL_BUTTONS.type -> {
                    val v = inflater.inflate(R.layout.hp_vh_specials_recycler, parent, false)
                    LobbySpecialsRecyclerVH(v, resultOnClickListener)
                }
                ItemViewTypes.TYPE_RECYCLER.type -> {
                    val v = inflater.inflate(R.layout.hp_vh_nested_recycler, parent, false)
                    RowLobbyVH(v, resultOnClickListener)
                }
                else -> {
                    // Unknown view types get an empty placeholder item
                    val v = inflater.inflate(R.layout.settings_vh_item_empty, parent, false)
                    BaseLobbyVH(v)
                }
            }
        return vh
    }

    /**
     * Counterpart for items inside a nested row. BIG_ITEM and TYPE_RECYCLER have no branch here,
     * so bigItem, which setNestedItemViewType maps to 0, inflates the empty placeholder.
     */
    fun createNestedViewHolder(parent: ViewGroup, viewType: Int): LobbyBaseItemVH {
        val inflater = LayoutInflater.from(parent.context)
        val vh: LobbyBaseItemVH =
                when (viewType) {
                            ItemViewTypes.SPECIAL_BUTTONS.type -> {
                                val v = inflater.inflate(R.layout.hp_vh_item_special, parent, false)
                                LobbySpecialsItemVH(v)
                            }
                    ItemViewTypes.CARDS.type -> {
                        val v = inflater.inflate(R.layout.hp_vh_item_cards, parent, false)
                        LobbyCardsItemVH(v)
                    }
                    ItemViewTypes.WOW.type -> {
                        val v = inflater.inflate(R.layout.hp_vh_item_wow, parent, false)
                        LobbyWowItemVH(v)
                    }
                    ItemViewTypes.PROGRAM.type -> {
                        val v = inflater.inflate(R.layout.hp_vh_item_program, parent, false)
                        LobbyProgramItemVH(v)
                    }
                    else -> {
                        // Unknown view types get an empty placeholder item
                        val v = inflater.inflate(R.layout.settings_vh_item_empty, parent, false)
                        LobbyBaseItemVH(v)
                    }
                }
        return vh
    }

    /**
     * Width is the screen width times the layout's width dimension, divided by Core.utils.getDp.
     * Height is that width times the height dimension, divided the same way, and toInt truncates
     * both. For example, with a screen width of 1080 and a width term that works out to 0.4,
     * viewWidth is 432; a height term of 1.5 then gives a viewHeight of 648.
     */
    fun setItemProportions(componentLayout: String, context: Context) {

        val width = Core.utils.getScreenWidth(context)

        when(componentLayout) {
            "wow" -> {
                viewWidth = (width * context.resources.getDimension(R.dimen.wow_width_proportions) / Core.utils.getDp(context)).toInt()
                viewHeight = (viewWidth * context.resources.getDimension(R.dimen.wow_height_proportions) / Core.utils.getDp(context)).toInt()
            }
            "program" -> {
                viewWidth = (width * context.resources.getDimension(R.dimen.program_width_proportions) / Core.utils.getDp(context)).toInt()
                viewHeight = (viewWidth * context.resources.getDimension(R.dimen.program_height_proportions) / Core.utils.getDp(context)).toInt()
            }
            "cards" -> {
                // cards and history store the dimension resource ids themselves, not sizes
                // measured from them.
                viewWidth = R.dimen.card_width_proportions
                viewHeight = R.dimen.hero_height_proportions
            }
            "specialButtons" -> {
                // On tablets this branch changes nothing, so the sizes from the previous call
                // remain.
                if (!Core.utils.isTablet(context)) {
                    viewWidth = (width * context.resources.getDimension(R.dimen.special_buttons_width_proportions) / Core.utils.getDp(context)).toInt()
                    viewHeight =
                    (viewWidth * context.resources.getDimension(R.dimen.special_buttons_height_proportions) / Core.utils.getDp(
                            context
                    )).toInt()

                }
            }
            "history" -> {
                viewWidth = R.dimen.card_width_proportions
                viewHeight = R.dimen.hero_height_proportions
            }
            else -> {
                // Unknown layouts, including bigItem, reset both sizes to 0.
                viewWidth = 0
                viewHeight = 0
            }
        }
    }

    /**
     * Outer-list type: every layout shown as a horizontal row maps to TYPE_RECYCLER. An unknown
     * name gives 10, which createViewHolder turns into the placeholder.
     */
    fun setViewType(componentLayout: String): Int {
        when(componentLayout) {
            "bigItem" -> {
                return ItemViewTypes.BIG_ITEM.type
            }
            "specialButtons" -> {
                return ItemViewTypes.SPECIAL_BUTTONS.type
            }
            "program" -> {
                return ItemViewTypes.TYPE_RECYCLER.type
            }
            "cards" -> {
                return ItemViewTypes.TYPE_RECYCLER.type
            }
            "history" -> {
                return ItemViewTypes.TYPE_RECYCLER.type
            }
            "wow" -> {
                return ItemViewTypes.TYPE_RECYCLER.type
            }
            else -> return 10
        }
    }

    /**
     * Item type inside a row: history reuses the CARDS holder, and an unknown name gives 10, which
     * createNestedViewHolder turns into the placeholder.
     */
    fun setNestedItemViewType(homepageComponent: String): Int {
        when(homepageComponent) {
            "bigItem" -> {
                return ItemViewTypes.BIG_ITEM.type
            }
            "specialButtons" -> {
                return ItemViewTypes.SPECIAL_BUTTONS.type
            }
            "program" -> {
                return ItemViewTypes.PROGRAM.type
            }
            "cards" -> {
                return ItemViewTypes.CARDS.type
            }
            "history" -> {
                return ItemViewTypes.CARDS.type
            }
            "wow" -> {
                return ItemViewTypes.WOW.type
            }
            else -> return 10
        }
    }

}
