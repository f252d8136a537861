/*
 * Binds the more_episodes_list_item_idle layout and exposes its image, text, progress-bar and
 * plain View children as typed fields. inflate builds the tree and passes it to bind, which
 * resolves ten required children in a fixed order and two optional ones, guideline and
 * moreEpisodesImageStroke, without checks. A returned binding therefore has every @NonNull field
 * set. The two @Nullable fields are null when the inflated layout version lacks those IDs.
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
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.melbera.mako.VOD.R;

public final class MoreEpisodesListItemIdleBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView bottomShadow;

  @NonNull
  public final ProgressBar btnProgressBar;

  /**
   * This is null when the inflated layout version has no guideline ID, so check it before reading
   * or changing it.
   */
  @Nullable
  public final Guideline guideline;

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
   * This is typed as a plain View and may be null. It is set only when the layout contains
   * more_episodes_image_stroke.
   */
  @Nullable
  public final View moreEpisodesImageStroke;

  @NonNull
  public final ImageView nowInTwelve;

  @NonNull
  public final TextView playNow;

  /**
   * This view is required but looked up as a plain View, so any view type with this ID satisfies
   * bind.
   */
  @NonNull
  public final View unclickableBackground;

  private MoreEpisodesListItemIdleBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView bottomShadow, @NonNull ProgressBar btnProgressBar,
      @Nullable Guideline guideline, @NonNull ImageView indication,
      @NonNull TextView itemExtraInfo, @NonNull TextView itemTitle,
      @NonNull ImageView lockImage, @NonNull ImageView moreEpisodesImage,
      @Nullable View moreEpisodesImageStroke, @NonNull ImageView nowInTwelve,
      @NonNull TextView playNow, @NonNull View unclickableBackground) {
    this.rootView = rootView;
    this.bottomShadow = bottomShadow;
    this.btnProgressBar = btnProgressBar;
    this.guideline = guideline;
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

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MoreEpisodesListItemIdleBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MoreEpisodesListItemIdleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent only supplies layout parameters here. Attaching happens by hand below, so
    // attachToParent true requires a non-null parent.
    View root = inflater.inflate(R.layout.more_episodes_list_item_idle, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MoreEpisodesListItemIdleBinding bind(@NonNull View rootView) {
    int id;
    // Required lookups set id first and break out on null. The two optional lookups neither set id
    // nor break, so they can never cause the exception thrown after this block.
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

      // Optional view: not present in every layout variant
      Guideline guideline = ViewBindings.findChildViewById(rootView, R.id.guideline);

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

      // Optional view: not present in every layout variant
      View moreEpisodesImageStroke = ViewBindings.findChildViewById(rootView, R.id.more_episodes_image_stroke);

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

      // All ten required views were found at this point. The root is cast to ConstraintLayout,
      // which throws ClassCastException if it is another type. The optional views are passed in as
      // found, possibly null.
      return new MoreEpisodesListItemIdleBinding((ConstraintLayout) rootView, bottomShadow,
          btnProgressBar, guideline, indication, itemExtraInfo, itemTitle, lockImage,
          moreEpisodesImage, moreEpisodesImageStroke, nowInTwelve, playNow, unclickableBackground);
    }
    // For example, if more_episodes_image_stroke and now_in_twelve are both absent, bind skips the
    // first silently and fails on the second. The message then names now_in_twelve.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
