/*
 * Holds the four playback ImageViews of the player_main_controllers layout under a
 * ConstraintLayout root. inflate builds the layout and calls bind, which looks up each required
 * child in a fixed order and throws on the first absent one, so a returned binding always has all
 * four fields non-null.
 */
package com.melbera.mako.VOD.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.melbera.mako.VOD.R;

public final class PlayerMainControllersBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView forwardBtn;

  @NonNull
  public final ImageView pauseBtn;

  @NonNull
  public final ImageView playBtn;

  @NonNull
  public final ImageView rewindBtn;

  private PlayerMainControllersBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView forwardBtn, @NonNull ImageView pauseBtn, @NonNull ImageView playBtn,
      @NonNull ImageView rewindBtn) {
    this.rootView = rootView;
    this.forwardBtn = forwardBtn;
    this.pauseBtn = pauseBtn;
    this.playBtn = playBtn;
    this.rewindBtn = rewindBtn;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PlayerMainControllersBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PlayerMainControllersBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent true with a null parent throws from addView; the parent is still given to the
    // inflater so the root gets layout params suited to it.
    View root = inflater.inflate(R.layout.player_main_controllers, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PlayerMainControllersBinding bind(@NonNull View rootView) {
    // Stops at the first required child that is missing and reports its resource name.
    int id;
    // Lookup order is forward, pause, play, rewind; if both pause_btn and rewind_btn are missing,
    // only pause_btn is reported.
    missingId: {
      id = R.id.forward_btn;
      ImageView forwardBtn = ViewBindings.findChildViewById(rootView, id);
      if (forwardBtn == null) {
        break missingId;
      }

      id = R.id.pause_btn;
      ImageView pauseBtn = ViewBindings.findChildViewById(rootView, id);
      if (pauseBtn == null) {
        break missingId;
      }

      id = R.id.play_btn;
      ImageView playBtn = ViewBindings.findChildViewById(rootView, id);
      if (playBtn == null) {
        break missingId;
      }

      id = R.id.rewind_btn;
      ImageView rewindBtn = ViewBindings.findChildViewById(rootView, id);
      if (rewindBtn == null) {
        break missingId;
      }

      // The root is cast to ConstraintLayout, so binding a view of another type throws
      // ClassCastException even when all four children exist.
      return new PlayerMainControllersBinding((ConstraintLayout) rootView, forwardBtn, pauseBtn,
          playBtn, rewindBtn);
    }
    // The message names the id in the package:type/entry form returned by
    // Resources.getResourceName.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
