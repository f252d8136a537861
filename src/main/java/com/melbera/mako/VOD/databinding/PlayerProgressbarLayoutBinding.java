/*
 * Binds the player_progressbar_layout: two MaterialButtons, two TextViews, a SeekBar, a Thumbnail
 * view and a nested bottom section held as its own PlayerBottomLayoutBinding. bind checks each
 * required child in order and throws on the first missing one. The bottom view is bound as soon as
 * it is found, so its nested bind runs before count_up and the later ids are looked up.
 * PlayerLiveControllersBinding and PlayerVodControllersBinding use this class for their
 * progressbar_layout child.
 */
package com.melbera.mako.VOD.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.melbera.mako.VOD.R;
import com.melbera.mako.VOD.view.player.Thumbnail;

public final class PlayerProgressbarLayoutBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final MaterialButton backToLive;

  @NonNull
  public final MaterialButton backToStart;

  /**
   * Wraps the bottom_layout child; its inner views are reached through this nested binding rather
   * than through fields of this class.
   */
  @NonNull
  public final PlayerBottomLayoutBinding bottomLayout;

  @NonNull
  public final TextView countUp;

  @NonNull
  public final TextView fullDuration;

  @NonNull
  public final SeekBar playerProgressBar;

  @NonNull
  public final Thumbnail thumbnail;

  private PlayerProgressbarLayoutBinding(@NonNull ConstraintLayout rootView,
      @NonNull MaterialButton backToLive, @NonNull MaterialButton backToStart,
      @NonNull PlayerBottomLayoutBinding bottomLayout, @NonNull TextView countUp,
      @NonNull TextView fullDuration, @NonNull SeekBar playerProgressBar,
      @NonNull Thumbnail thumbnail) {
    this.rootView = rootView;
    this.backToLive = backToLive;
    this.backToStart = backToStart;
    this.bottomLayout = bottomLayout;
    this.countUp = countUp;
    this.fullDuration = fullDuration;
    this.playerProgressBar = playerProgressBar;
    this.thumbnail = thumbnail;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PlayerProgressbarLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PlayerProgressbarLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent is given to the inflater only to shape the root's layout params; attaching happens in
    // the addView call, which needs a non-null parent.
    View root = inflater.inflate(R.layout.player_progressbar_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PlayerProgressbarLayoutBinding bind(@NonNull View rootView) {
    // Stops at the first required child that is missing and reports its resource name.
    int id;
    missingId: {
      id = R.id.back_to_live;
      MaterialButton backToLive = ViewBindings.findChildViewById(rootView, id);
      if (backToLive == null) {
        break missingId;
      }

      id = R.id.back_to_start;
      MaterialButton backToStart = ViewBindings.findChildViewById(rootView, id);
      if (backToStart == null) {
        break missingId;
      }

      // The child is kept as a plain View and null-checked first, because
      // PlayerBottomLayoutBinding.bind takes a non-null view.
      id = R.id.bottom_layout;
      View bottomLayout = ViewBindings.findChildViewById(rootView, id);
      if (bottomLayout == null) {
        break missingId;
      }
      // Any exception from the nested bind propagates out of this method unchanged, because only
      // null lookups break to the labeled block.
      PlayerBottomLayoutBinding binding_bottomLayout = PlayerBottomLayoutBinding.bind(bottomLayout);

      id = R.id.count_up;
      TextView countUp = ViewBindings.findChildViewById(rootView, id);
      if (countUp == null) {
        break missingId;
      }

      id = R.id.full_duration;
      TextView fullDuration = ViewBindings.findChildViewById(rootView, id);
      if (fullDuration == null) {
        break missingId;
      }

      id = R.id.player_progress_bar;
      SeekBar playerProgressBar = ViewBindings.findChildViewById(rootView, id);
      if (playerProgressBar == null) {
        break missingId;
      }

      id = R.id.thumbnail;
      // findChildViewById is generic, so the result is cast to Thumbnail at this assignment; a
      // view with this id of another class throws ClassCastException here.
      Thumbnail thumbnail = ViewBindings.findChildViewById(rootView, id);
      if (thumbnail == null) {
        break missingId;
      }

      return new PlayerProgressbarLayoutBinding((ConstraintLayout) rootView, backToLive,
          backToStart, binding_bottomLayout, countUp, fullDuration, playerProgressBar, thumbnail);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
