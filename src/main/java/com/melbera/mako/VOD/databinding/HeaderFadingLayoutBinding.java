/*
 * Binds the header_fading_layout app bar to typed fields: an AppBarLayout root holding a back
 * arrow, a fade background, a media route button, a mute button and a toolbar. inflate builds the
 * tree and bind looks up each child by ID in that order. All five are required, so a missing one
 * stops binding with a NullPointerException that names it, and a root of another type fails on the
 * cast.
 */
package com.melbera.mako.VOD.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.appbar.AppBarLayout;
import com.melbera.mako.VOD.R;
import com.jalnovan.kscore.ksplayer.view.KsPlayerMediaRouteButton;

public final class HeaderFadingLayoutBinding implements ViewBinding {
  @NonNull
  private final AppBarLayout rootView;

  @NonNull
  public final AppBarLayout appBar;

  @NonNull
  public final ImageButton backArrowBtn;

  @NonNull
  public final LinearLayout fadeBackground;

  @NonNull
  public final KsPlayerMediaRouteButton mediaRouteButton;

  /**
   * Non-null here, unlike the collapsing header, where mute_btn may be absent.
   */
  @NonNull
  public final ImageButton muteBtn;

  @NonNull
  public final Toolbar toolbar;

  private HeaderFadingLayoutBinding(@NonNull AppBarLayout rootView, @NonNull AppBarLayout appBar,
      @NonNull ImageButton backArrowBtn, @NonNull LinearLayout fadeBackground,
      @NonNull KsPlayerMediaRouteButton mediaRouteButton, @NonNull ImageButton muteBtn,
      @NonNull Toolbar toolbar) {
    this.rootView = rootView;
    this.appBar = appBar;
    this.backArrowBtn = backArrowBtn;
    this.fadeBackground = fadeBackground;
    this.mediaRouteButton = mediaRouteButton;
    this.muteBtn = muteBtn;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public AppBarLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static HeaderFadingLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static HeaderFadingLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps the inflater from attaching, but it still uses parent to build fitting
    // layout params.
    View root = inflater.inflate(R.layout.header_fading_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static HeaderFadingLayoutBinding bind(@NonNull View rootView) {
    int id;
    // id is set just before each null check, so on a break it holds the first missing child in
    // lookup order; with both fade_background and toolbar absent, the error names fade_background.
    missingId: {
      // The same object as the root; bind casts rootView once here and once more for the root
      // field.
      AppBarLayout appBar = (AppBarLayout) rootView;

      ImageButton backArrowBtn = ViewBindings.findChildViewById(rootView, R.id.back_arrow_btn);
      id = R.id.back_arrow_btn;
      if (backArrowBtn == null) {
        break missingId;
      }

      LinearLayout fadeBackground = ViewBindings.findChildViewById(rootView, R.id.fade_background);
      id = R.id.fade_background;
      if (fadeBackground == null) {
        break missingId;
      }

      KsPlayerMediaRouteButton mediaRouteButton = ViewBindings.findChildViewById(rootView, R.id.media_route_button);
      id = R.id.media_route_button;
      if (mediaRouteButton == null) {
        break missingId;
      }

      ImageButton muteBtn = ViewBindings.findChildViewById(rootView, R.id.mute_btn);
      id = R.id.mute_btn;
      if (muteBtn == null) {
        break missingId;
      }

      Toolbar toolbar = ViewBindings.findChildViewById(rootView, R.id.toolbar);
      id = R.id.toolbar;
      if (toolbar == null) {
        break missingId;
      }

      return new HeaderFadingLayoutBinding((AppBarLayout) rootView, appBar, backArrowBtn,
          fadeBackground, mediaRouteButton, muteBtn, toolbar);
    }
    // getResourceName turns the int ID into its package:type/entry name, so the exception message
    // identifies which view is missing.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
