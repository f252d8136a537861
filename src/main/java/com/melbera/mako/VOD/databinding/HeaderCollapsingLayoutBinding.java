/*
 * Binds the header_collapsing_layout app bar to typed fields, using the AppBarLayout root that
 * bind searches by ID. The collapsing toolbar, logo, media route button and secondary subscription
 * button are required and are checked in that order. The first one missing ends binding with a
 * NullPointerException that names its ID, while the mute and unmute buttons are optional and may
 * be null. The root view is also exposed as appBar.
 */
package com.melbera.mako.VOD.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.melbera.mako.VOD.R;
import com.jalnovan.kscore.ksplayer.view.KsPlayerMediaRouteButton;

public final class HeaderCollapsingLayoutBinding implements ViewBinding {
  @NonNull
  private final AppBarLayout rootView;

  @NonNull
  public final AppBarLayout appBar;

  @NonNull
  public final CollapsingToolbarLayout collapsingToolbarLayout;

  @NonNull
  public final ImageView logoTitle;

  @NonNull
  public final KsPlayerMediaRouteButton mediaRouteButton;

  /**
   * Null when the layout has no mute_btn; the same holds for unmuteBtn, so code that toggles
   * between the two must check each one.
   */
  @Nullable
  public final ImageButton muteBtn;

  @NonNull
  public final ImageButton secondarySubscriptionBtn;

  @Nullable
  public final ImageButton unmuteBtn;

  private HeaderCollapsingLayoutBinding(@NonNull AppBarLayout rootView,
      @NonNull AppBarLayout appBar, @NonNull CollapsingToolbarLayout collapsingToolbarLayout,
      @NonNull ImageView logoTitle, @NonNull KsPlayerMediaRouteButton mediaRouteButton,
      @Nullable ImageButton muteBtn, @NonNull ImageButton secondarySubscriptionBtn,
      @Nullable ImageButton unmuteBtn) {
    this.rootView = rootView;
    this.appBar = appBar;
    this.collapsingToolbarLayout = collapsingToolbarLayout;
    this.logoTitle = logoTitle;
    this.mediaRouteButton = mediaRouteButton;
    this.muteBtn = muteBtn;
    this.secondarySubscriptionBtn = secondarySubscriptionBtn;
    this.unmuteBtn = unmuteBtn;
  }

  @Override
  @NonNull
  public AppBarLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static HeaderCollapsingLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Inflation is given parent but never attaches to it, so the root gets layout params that fit
   * parent; attaching is a separate addView, done only when attachToParent is true, and a non-null
   * parent is then required.
   */
  @NonNull
  public static HeaderCollapsingLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.header_collapsing_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static HeaderCollapsingLayoutBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // The root is the app bar itself; a root of any other type throws ClassCastException here,
      // before any child is checked.
      AppBarLayout appBar = (AppBarLayout) rootView;

      CollapsingToolbarLayout collapsingToolbarLayout = ViewBindings.findChildViewById(rootView, R.id.collapsing_toolbar_layout);
      id = R.id.collapsing_toolbar_layout;
      if (collapsingToolbarLayout == null) {
        break missingId;
      }

      ImageView logoTitle = ViewBindings.findChildViewById(rootView, R.id.logo_title);
      id = R.id.logo_title;
      if (logoTitle == null) {
        break missingId;
      }

      KsPlayerMediaRouteButton mediaRouteButton = ViewBindings.findChildViewById(rootView, R.id.media_route_button);
      id = R.id.media_route_button;
      if (mediaRouteButton == null) {
        break missingId;
      }

      // There is no id update or null check here, so a missing mute_btn neither stops binding nor
      // changes which ID a later failure reports.
      ImageButton muteBtn = ViewBindings.findChildViewById(rootView, R.id.mute_btn);

      ImageButton secondarySubscriptionBtn = ViewBindings.findChildViewById(rootView, R.id.secondary_subscription_btn);
      id = R.id.secondary_subscription_btn;
      if (secondarySubscriptionBtn == null) {
        break missingId;
      }

      ImageButton unmuteBtn = ViewBindings.findChildViewById(rootView, R.id.unmute_btn);

      return new HeaderCollapsingLayoutBinding((AppBarLayout) rootView, appBar,
          collapsingToolbarLayout, logoTitle, mediaRouteButton, muteBtn, secondarySubscriptionBtn,
          unmuteBtn);
    }
    // Reached only by a break; for example, if logo_title is missing, id still holds
    // R.id.logo_title and the message ends with id/logo_title.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
