/*
 * Binds player_floating_buttons_layout. inflate loads the layout and passes its root to bind. bind
 * looks up eleven child views by id, including two Guidelines and two nested ConstraintLayouts,
 * and throws NullPointerException naming the first absent one. Every field is required, so a
 * returned instance holds no nulls. The top element must itself be a ConstraintLayout for the
 * final cast.
 */
package com.melbera.mako.VOD.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.card.MaterialCardView;
import com.melbera.mako.VOD.R;

public final class PlayerFloatingButtonsLayoutBinding implements ViewBinding {
  /**
   * The root returned by getRoot, the same object given to bind.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ProgressBar btnProgressBar;

  @NonNull
  public final MaterialButton creditsBtn;

  @NonNull
  public final ImageView floatingCloseBtn;

  @NonNull
  public final ImageView fwDoubleTapImage;

  /**
   * Guideline is a ConstraintLayout helper view. It is looked up like any other child, so removing
   * it from the layout makes bind fail.
   */
  @NonNull
  public final Guideline guideline1;

  @NonNull
  public final Guideline guideline2;

  @NonNull
  public final MaterialCardView nextBtnLayout;

  @NonNull
  public final MaterialButton nextEpisodeBtn;

  /**
   * Typed as ConstraintLayout, so the view under player_ffw must be of that class; the same holds
   * for playerRw.
   */
  @NonNull
  public final ConstraintLayout playerFfw;

  @NonNull
  public final ConstraintLayout playerRw;

  @NonNull
  public final ImageView rwDoubleTapImage;

  /**
   * Private; only bind calls this, after every argument has passed its null check.
   */
  private PlayerFloatingButtonsLayoutBinding(@NonNull ConstraintLayout rootView,
      @NonNull ProgressBar btnProgressBar, @NonNull MaterialButton creditsBtn,
      @NonNull ImageView floatingCloseBtn, @NonNull ImageView fwDoubleTapImage,
      @NonNull Guideline guideline1, @NonNull Guideline guideline2,
      @NonNull MaterialCardView nextBtnLayout, @NonNull MaterialButton nextEpisodeBtn,
      @NonNull ConstraintLayout playerFfw, @NonNull ConstraintLayout playerRw,
      @NonNull ImageView rwDoubleTapImage) {
    this.rootView = rootView;
    this.btnProgressBar = btnProgressBar;
    this.creditsBtn = creditsBtn;
    this.floatingCloseBtn = floatingCloseBtn;
    this.fwDoubleTapImage = fwDoubleTapImage;
    this.guideline1 = guideline1;
    this.guideline2 = guideline2;
    this.nextBtnLayout = nextBtnLayout;
    this.nextEpisodeBtn = nextEpisodeBtn;
    this.playerFfw = playerFfw;
    this.playerRw = playerRw;
    this.rwDoubleTapImage = rwDoubleTapImage;
  }

  /**
   * Narrows the return type so callers get the ConstraintLayout without casting.
   */
  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * No parent, so the root's own layout_* attributes are not turned into layout params until it is
   * added somewhere.
   */
  @NonNull
  public static PlayerFloatingButtonsLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * The inflater never attaches; addView does so only when attachToParent is true, which then
   * needs a non-null parent.
   */
  @NonNull
  public static PlayerFloatingButtonsLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.player_floating_buttons_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Each typed assignment also checks the view's class. If the view under player_ffw were some
   * other ViewGroup, the assignment would throw ClassCastException rather than reach the
   * missing-id path.
   */
  @NonNull
  public static PlayerFloatingButtonsLayoutBinding bind(@NonNull View rootView) {
    // Leaves the block on the first missing required view; 'id' then names that view.
    int id;
    missingId: {
      id = R.id.btn_progress_bar;
      ProgressBar btnProgressBar = ViewBindings.findChildViewById(rootView, id);
      if (btnProgressBar == null) {
        break missingId;
      }

      id = R.id.credits_btn;
      MaterialButton creditsBtn = ViewBindings.findChildViewById(rootView, id);
      if (creditsBtn == null) {
        break missingId;
      }

      id = R.id.floating_close_btn;
      ImageView floatingCloseBtn = ViewBindings.findChildViewById(rootView, id);
      if (floatingCloseBtn == null) {
        break missingId;
      }

      id = R.id.fw_double_tap_image;
      ImageView fwDoubleTapImage = ViewBindings.findChildViewById(rootView, id);
      if (fwDoubleTapImage == null) {
        break missingId;
      }

      // Both guidelines are required even though they are helper views, so each needs an id in the
      // layout.
      id = R.id.guideline1;
      Guideline guideline1 = ViewBindings.findChildViewById(rootView, id);
      if (guideline1 == null) {
        break missingId;
      }

      id = R.id.guideline2;
      Guideline guideline2 = ViewBindings.findChildViewById(rootView, id);
      if (guideline2 == null) {
        break missingId;
      }

      id = R.id.next_btn_layout;
      MaterialCardView nextBtnLayout = ViewBindings.findChildViewById(rootView, id);
      if (nextBtnLayout == null) {
        break missingId;
      }

      id = R.id.next_episode_btn;
      MaterialButton nextEpisodeBtn = ViewBindings.findChildViewById(rootView, id);
      if (nextEpisodeBtn == null) {
        break missingId;
      }

      // playerFfw and playerRw are fetched as separate ConstraintLayouts; each id must exist on
      // its own.
      id = R.id.player_ffw;
      ConstraintLayout playerFfw = ViewBindings.findChildViewById(rootView, id);
      if (playerFfw == null) {
        break missingId;
      }

      id = R.id.player_rw;
      ConstraintLayout playerRw = ViewBindings.findChildViewById(rootView, id);
      if (playerRw == null) {
        break missingId;
      }

      id = R.id.rw_double_tap_image;
      ImageView rwDoubleTapImage = ViewBindings.findChildViewById(rootView, id);
      if (rwDoubleTapImage == null) {
        break missingId;
      }

      // Reached only when all eleven lookups succeeded; the root cast still throws
      // ClassCastException if the top element is another class.
      return new PlayerFloatingButtonsLayoutBinding((ConstraintLayout) rootView, btnProgressBar,
          creditsBtn, floatingCloseBtn, fwDoubleTapImage, guideline1, guideline2, nextBtnLayout,
          nextEpisodeBtn, playerFfw, playerRw, rwDoubleTapImage);
    }
    // The lookup order sets the message. For example, if credits_btn and next_episode_btn are both
    // absent, the block exits at credits_btn and the message names it.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
