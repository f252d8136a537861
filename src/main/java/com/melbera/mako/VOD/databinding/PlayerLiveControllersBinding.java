/*
 * Holds references to the player_live_controllers layout: a close button and four nested sections,
 * each wrapped in its own binding class. bind does not throw for a missing section; it leaves that
 * field null. A section that is present is passed to its own bind, which checks that section's
 * children. Callers must null-check every public field before use.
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

public final class PlayerLiveControllersBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * All five public fields are nullable because bind stores null for any child it does not find.
   */
  @Nullable
  public final ImageView closeBtn;

  @Nullable
  public final PlayerHeroBinding heroLayout;

  @Nullable
  public final PlayerMainControllersBinding mainControllersLayout;

  @Nullable
  public final PlayerProgressbarLayoutBinding progressbarLayout;

  @Nullable
  public final PlayerTopLeftButtonsBinding topButtonsLayout;

  private PlayerLiveControllersBinding(@NonNull ConstraintLayout rootView,
      @Nullable ImageView closeBtn, @Nullable PlayerHeroBinding heroLayout,
      @Nullable PlayerMainControllersBinding mainControllersLayout,
      @Nullable PlayerProgressbarLayoutBinding progressbarLayout,
      @Nullable PlayerTopLeftButtonsBinding topButtonsLayout) {
    this.rootView = rootView;
    this.closeBtn = closeBtn;
    this.heroLayout = heroLayout;
    this.mainControllersLayout = mainControllersLayout;
    this.progressbarLayout = progressbarLayout;
    this.topButtonsLayout = topButtonsLayout;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PlayerLiveControllersBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PlayerLiveControllersBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attach set to false lets the inflater derive the root's layout params
    // from it; the explicit addView then attaches, which requires a non-null parent.
    View root = inflater.inflate(R.layout.player_live_controllers, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PlayerLiveControllersBinding bind(@NonNull View rootView) {
    // Every child is optional here; missing ones are left null.
    ImageView closeBtn = ViewBindings.findChildViewById(rootView, R.id.close_btn);

    // A found section is bound through its own class, so a hero_layout lacking its subtitle view
    // makes this whole bind throw with that id, while no hero_layout at all just yields a null
    // heroLayout.
    View heroLayout = ViewBindings.findChildViewById(rootView, R.id.hero_layout);
    PlayerHeroBinding binding_heroLayout;
    if (heroLayout != null) {
      binding_heroLayout = PlayerHeroBinding.bind(heroLayout);
    } else {
      binding_heroLayout = null;
    }

    View mainControllersLayout = ViewBindings.findChildViewById(rootView, R.id.main_controllers_layout);
    PlayerMainControllersBinding binding_mainControllersLayout;
    if (mainControllersLayout != null) {
      binding_mainControllersLayout = PlayerMainControllersBinding.bind(mainControllersLayout);
    } else {
      binding_mainControllersLayout = null;
    }

    View progressbarLayout = ViewBindings.findChildViewById(rootView, R.id.progressbar_layout);
    PlayerProgressbarLayoutBinding binding_progressbarLayout;
    if (progressbarLayout != null) {
      binding_progressbarLayout = PlayerProgressbarLayoutBinding.bind(progressbarLayout);
    } else {
      binding_progressbarLayout = null;
    }

    View topButtonsLayout = ViewBindings.findChildViewById(rootView, R.id.top_buttons_layout);
    PlayerTopLeftButtonsBinding binding_topButtonsLayout;
    if (topButtonsLayout != null) {
      binding_topButtonsLayout = PlayerTopLeftButtonsBinding.bind(topButtonsLayout);
    } else {
      binding_topButtonsLayout = null;
    }

    // The cast expects a ConstraintLayout root and throws ClassCastException otherwise; the nested
    // bindings wrap child views of this same root, so all of them refer to one view hierarchy.
    return new PlayerLiveControllersBinding((ConstraintLayout) rootView, closeBtn, binding_heroLayout, binding_mainControllersLayout, binding_progressbarLayout, binding_topButtonsLayout);
  }
}
