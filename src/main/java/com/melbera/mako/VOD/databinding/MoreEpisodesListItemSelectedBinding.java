/*
 * Binds the more_episodes_list_item_selected layout to typed fields. inflate loads the layout
 * without attaching it, optionally adds it to a parent, and passes the root to bind. bind looks up
 * eleven child views by id and throws NullPointerException naming the first one it cannot find.
 * Every child field is required, so a constructed instance never holds a null view, and the top
 * element must be a ConstraintLayout for the final cast.
 */
package com.melbera.mako.VOD.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.melbera.mako.VOD.R;

public final class MoreEpisodesListItemSelectedBinding implements ViewBinding {
  /**
   * The root itself, returned by getRoot; it is the same View object given to bind, after the
   * cast.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView bottomShadow;

  @NonNull
  public final ProgressBar btnProgressBar;

  @NonNull
  public final ImageView indication;

  @NonNull
  public final TextView itemExtraInfo;

  @NonNull
  public final TextView itemTitle;

  @NonNull
  public final ImageView lockImage;

  @NonNull
  public final ImageView moreEpisodesImage;

  /**
   * Held as a plain View, so only View methods are available without a cast; bind accepts any view
   * class under this id.
   */
  @NonNull
  public final View moreEpisodesImageStroke;

  @NonNull
  public final ImageView nowInTwelve;

  @NonNull
  public final TextView playNow;

  /**
   * Also a plain View, for the same reason as moreEpisodesImageStroke.
   */
  @NonNull
  public final View unclickableBackground;

  private MoreEpisodesListItemSelectedBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView bottomShadow, @NonNull ProgressBar btnProgressBar,
      @NonNull ImageView indication, @NonNull TextView itemExtraInfo, @NonNull TextView itemTitle,
      @NonNull ImageView lockImage, @NonNull ImageView moreEpisodesImage,
      @NonNull View moreEpisodesImageStroke, @NonNull ImageView nowInTwelve,
      @NonNull TextView playNow, @NonNull View unclickableBackground) {
    this.rootView = rootView;
    this.bottomShadow = bottomShadow;
    this.btnProgressBar = btnProgressBar;
    this.indication = indication;
    this.itemExtraInfo = itemExtraInfo;
    this.itemTitle = itemTitle;
    this.lockImage = lockImage;
    this.moreEpisodesImage = moreEpisodesImage;
    this.moreEpisodesImageStroke = moreEpisodesImageStroke;
    this.nowInTwelve = nowInTwelve;
    this.playNow = playNow;
    this.unclickableBackground = unclickableBackground;
  }

  /**
   * Narrows ViewBinding's return type to ConstraintLayout, so callers need no cast.
   */
  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * With no parent, the inflater has no container to build the root's layout params from, so its
   * layout_* attributes are not applied until something adds it.
   */
  @NonNull
  public static MoreEpisodesListItemSelectedBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * The parent goes to the inflater only to shape the root's layout params, and attaching is
   * always false there. addView does the attaching instead, so attachToParent true requires a
   * non-null parent.
   */
  @NonNull
  public static MoreEpisodesListItemSelectedBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.more_episodes_list_item_selected, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // bind throws if any required child is absent, so this either returns a fully populated
    // binding or throws.
    return bind(root);
  }

  /**
   * Ids are checked in field order, and that order decides which id the message names when several
   * are absent. For example, with both btn_progress_bar and item_title missing, the block exits at
   * btn_progress_bar and the message names it.
   */
  @NonNull
  public static MoreEpisodesListItemSelectedBinding bind(@NonNull View rootView) {
    // Leaves the block on the first missing required view; 'id' then names that view.
    int id;
    missingId: {
      id = R.id.bottom_shadow;
      ImageView bottomShadow = ViewBindings.findChildViewById(rootView, id);
      if (bottomShadow == null) {
        break missingId;
      }

      id = R.id.btn_progress_bar;
      ProgressBar btnProgressBar = ViewBindings.findChildViewById(rootView, id);
      if (btnProgressBar == null) {
        break missingId;
      }

      id = R.id.indication;
      ImageView indication = ViewBindings.findChildViewById(rootView, id);
      if (indication == null) {
        break missingId;
      }

      id = R.id.item_extra_info;
      TextView itemExtraInfo = ViewBindings.findChildViewById(rootView, id);
      if (itemExtraInfo == null) {
        break missingId;
      }

      id = R.id.item_title;
      TextView itemTitle = ViewBindings.findChildViewById(rootView, id);
      if (itemTitle == null) {
        break missingId;
      }

      id = R.id.lock_image;
      ImageView lockImage = ViewBindings.findChildViewById(rootView, id);
      if (lockImage == null) {
        break missingId;
      }

      id = R.id.more_episodes_image;
      ImageView moreEpisodesImage = ViewBindings.findChildViewById(rootView, id);
      if (moreEpisodesImage == null) {
        break missingId;
      }

      id = R.id.more_episodes_image_stroke;
      View moreEpisodesImageStroke = ViewBindings.findChildViewById(rootView, id);
      if (moreEpisodesImageStroke == null) {
        break missingId;
      }

      id = R.id.now_in_twelve;
      ImageView nowInTwelve = ViewBindings.findChildViewById(rootView, id);
      if (nowInTwelve == null) {
        break missingId;
      }

      id = R.id.play_now;
      TextView playNow = ViewBindings.findChildViewById(rootView, id);
      if (playNow == null) {
        break missingId;
      }

      id = R.id.unclickable_background;
      View unclickableBackground = ViewBindings.findChildViewById(rootView, id);
      if (unclickableBackground == null) {
        break missingId;
      }

      // Reached only when all eleven lookups succeeded. A root that is not a ConstraintLayout
      // fails here with ClassCastException rather than the NullPointerException below.
      return new MoreEpisodesListItemSelectedBinding((ConstraintLayout) rootView, bottomShadow,
          btnProgressBar, indication, itemExtraInfo, itemTitle, lockImage, moreEpisodesImage,
          moreEpisodesImageStroke, nowInTwelve, playNow, unclickableBackground);
    }
    // Converts the numeric id into its full resource name, so the message says which view is
    // missing.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
