/*
 * Binds the player_top_left_buttons layout, which holds a KsPlayerMediaRouteButton and a share
 * ImageView inside a ConstraintLayout root. inflate creates the layout and delegates to bind,
 * which requires both children and throws naming the first one absent, so a returned binding never
 * holds a null field.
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
import com.jalnovan.kscore.ksplayer.view.KsPlayerMediaRouteButton;

public final class PlayerTopLeftButtonsBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final KsPlayerMediaRouteButton mediaRouteButton;

  @NonNull
  public final ImageView shareBtn;

  private PlayerTopLeftButtonsBinding(@NonNull ConstraintLayout rootView,
      @NonNull KsPlayerMediaRouteButton mediaRouteButton, @NonNull ImageView shareBtn) {
    this.rootView = rootView;
    this.mediaRouteButton = mediaRouteButton;
    this.shareBtn = shareBtn;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PlayerTopLeftButtonsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PlayerTopLeftButtonsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching needs a non-null parent; with attachToParent false the parent only shapes the
    // root's layout params.
    View root = inflater.inflate(R.layout.player_top_left_buttons, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PlayerTopLeftButtonsBinding bind(@NonNull View rootView) {
    // Stops at the first required child that is missing and reports its resource name.
    int id;
    missingId: {
      // media_route_button is checked first, so when both children are missing the message names
      // it.
      id = R.id.media_route_button;
      KsPlayerMediaRouteButton mediaRouteButton = ViewBindings.findChildViewById(rootView, id);
      if (mediaRouteButton == null) {
        break missingId;
      }

      id = R.id.share_btn;
      ImageView shareBtn = ViewBindings.findChildViewById(rootView, id);
      if (shareBtn == null) {
        break missingId;
      }

      // The root must be a ConstraintLayout; otherwise the cast throws ClassCastException after
      // both lookups have succeeded.
      return new PlayerTopLeftButtonsBinding((ConstraintLayout) rootView, mediaRouteButton,
          shareBtn);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
