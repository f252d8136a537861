/*
 * Gives typed access to the player container's views. inflate builds the tree from
 * R.layout.activity_player_container and passes the root to bind. bind looks the children up by id
 * in field order and stops at the first required one that is missing; otherwise it returns an
 * immutable binding. Every field except moreEpisodeGrad is checked before the constructor runs.
 */
package com.melbera.mako.VOD.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.melbera.mako.VOD.R;
import com.melbera.mako.VOD.view.player.ErrorMessageLayout;
import com.melbera.mako.VOD.view.player.FloatingButtonsView;
import com.melbera.mako.VOD.view.player.ReadMoreLayoutView;

/**
 * Holds the views of R.layout.activity_player_container; only the more-episodes gradient is
 * optional.
 */
public final class ActivityPlayerContainerBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ErrorMessageLayout errorMessageLayout;

  @NonNull
  public final FloatingButtonsView floatingButtonsLayout;

  /**
   * Null when the layout has no view with this id; bind does not require it.
   */
  @Nullable
  public final View moreEpisodeGrad;

  @NonNull
  public final FrameLayout moreEpisodesContainer;

  @NonNull
  public final FrameLayout playerContainer;

  @NonNull
  public final ReadMoreLayoutView readMoreLayout;

  /**
   * Reached only from bind, which has already checked every argument except moreEpisodeGrad.
   */
  private ActivityPlayerContainerBinding(@NonNull ConstraintLayout rootView,
      @NonNull ErrorMessageLayout errorMessageLayout,
      @NonNull FloatingButtonsView floatingButtonsLayout, @Nullable View moreEpisodeGrad,
      @NonNull FrameLayout moreEpisodesContainer, @NonNull FrameLayout playerContainer,
      @NonNull ReadMoreLayoutView readMoreLayout) {
    this.rootView = rootView;
    this.errorMessageLayout = errorMessageLayout;
    this.floatingButtonsLayout = floatingButtonsLayout;
    this.moreEpisodeGrad = moreEpisodeGrad;
    this.moreEpisodesContainer = moreEpisodesContainer;
    this.playerContainer = playerContainer;
    this.readMoreLayout = readMoreLayout;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    // Returns the same root that was given to bind, typed as the ConstraintLayout it was cast to.
    return rootView;
  }

  @NonNull
  public static ActivityPlayerContainerBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as inflate with no parent: the tree is created unattached and gets no parent layout
    // params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityPlayerContainerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated detached so parent only supplies layout params; attaching with a null parent
    // throws.
    View root = inflater.inflate(R.layout.activity_player_container, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityPlayerContainerBinding bind(@NonNull View rootView) {
    // A missing required view breaks out with its id set; the gradient is optional.
    int id;
    missingId: {
      id = R.id.error_message_layout;
      // Checks run in field order, so only the first missing view is named. With both
      // floating_buttons_layout and read_more_layout absent, the message names
      // floating_buttons_layout.
      ErrorMessageLayout errorMessageLayout = ViewBindings.findChildViewById(rootView, id);
      if (errorMessageLayout == null) {
        break missingId;
      }

      id = R.id.floating_buttons_layout;
      FloatingButtonsView floatingButtonsLayout = ViewBindings.findChildViewById(rootView, id);
      if (floatingButtonsLayout == null) {
        break missingId;
      }

      // The gradient's result is kept even when null, and id is set again on the next step, so the
      // gradient can never be the id named in the error.
      id = R.id.more_episode_grad;
      View moreEpisodeGrad = ViewBindings.findChildViewById(rootView, id);

      id = R.id.more_episodes_container;
      FrameLayout moreEpisodesContainer = ViewBindings.findChildViewById(rootView, id);
      if (moreEpisodesContainer == null) {
        break missingId;
      }

      id = R.id.player_container;
      FrameLayout playerContainer = ViewBindings.findChildViewById(rootView, id);
      if (playerContainer == null) {
        break missingId;
      }

      id = R.id.read_more_layout;
      // The declared type drives the generic lookup's cast, so a view with this id but of another
      // class throws ClassCastException rather than breaking out.
      ReadMoreLayoutView readMoreLayout = ViewBindings.findChildViewById(rootView, id);
      if (readMoreLayout == null) {
        break missingId;
      }

      // rootView must be a ConstraintLayout; any other root throws ClassCastException here.
      return new ActivityPlayerContainerBinding((ConstraintLayout) rootView, errorMessageLayout,
          floatingButtonsLayout, moreEpisodeGrad, moreEpisodesContainer, playerContainer,
          readMoreLayout);
    }
    // getResourceName turns the numeric id into its package:type/entry form for the message. This
    // line is reached only through a break, so id always holds a required view's id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
