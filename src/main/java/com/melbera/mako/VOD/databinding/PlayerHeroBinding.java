/*
 * Holds typed references to the player_hero layout: a ConstraintLayout root with three TextViews,
 * a LinearLayout and two MaterialButtons. Either inflate overload creates the layout and hands it
 * to bind, which looks up each child by id and then either builds the immutable holder or throws.
 * PlayerLiveControllersBinding and PlayerVodControllersBinding call bind on a nested hero_layout
 * view, so a failure here surfaces through them.
 */
package com.melbera.mako.VOD.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.melbera.mako.VOD.R;

public final class PlayerHeroBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView extraInfo;

  @NonNull
  public final LinearLayout heroExtraInfoLayout;

  @NonNull
  public final MaterialButton playingNow;

  @NonNull
  public final MaterialButton readMoreBtn;

  @NonNull
  public final TextView subtitle;

  @NonNull
  public final TextView title;

  private PlayerHeroBinding(@NonNull ConstraintLayout rootView, @NonNull TextView extraInfo,
      @NonNull LinearLayout heroExtraInfoLayout, @NonNull MaterialButton playingNow,
      @NonNull MaterialButton readMoreBtn, @NonNull TextView subtitle, @NonNull TextView title) {
    this.rootView = rootView;
    this.extraInfo = extraInfo;
    this.heroExtraInfoLayout = heroExtraInfoLayout;
    this.playingNow = playingNow;
    this.readMoreBtn = readMoreBtn;
    this.subtitle = subtitle;
    this.title = title;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PlayerHeroBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PlayerHeroBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed with attach set to false so the inflater can build the root's layout
    // params from it, while attaching is left to the explicit addView below; attachToParent true
    // with a null parent throws at addView.
    View root = inflater.inflate(R.layout.player_hero, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PlayerHeroBinding bind(@NonNull View rootView) {
    // Stops at the first required child that is missing and reports its resource name.
    int id;
    // The labeled block works like a goto: each missing view breaks out with id still holding the
    // id that failed, so the code after the block knows which one to report.
    missingId: {
      id = R.id.extra_info;
      TextView extraInfo = ViewBindings.findChildViewById(rootView, id);
      if (extraInfo == null) {
        break missingId;
      }

      id = R.id.hero_extra_info_layout;
      LinearLayout heroExtraInfoLayout = ViewBindings.findChildViewById(rootView, id);
      if (heroExtraInfoLayout == null) {
        break missingId;
      }

      id = R.id.playing_now;
      MaterialButton playingNow = ViewBindings.findChildViewById(rootView, id);
      if (playingNow == null) {
        break missingId;
      }

      id = R.id.read_more_btn;
      MaterialButton readMoreBtn = ViewBindings.findChildViewById(rootView, id);
      if (readMoreBtn == null) {
        break missingId;
      }

      id = R.id.subtitle;
      TextView subtitle = ViewBindings.findChildViewById(rootView, id);
      if (subtitle == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      // The cast throws ClassCastException if rootView is not a ConstraintLayout, even when every
      // child was found.
      return new PlayerHeroBinding((ConstraintLayout) rootView, extraInfo, heroExtraInfoLayout,
          playingNow, readMoreBtn, subtitle, title);
    }
    // getResourceName turns the failing id into its package:type/entry name; for example, with
    // every child present except subtitle, the search stops at R.id.subtitle and title is never
    // looked up.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
