/*
 * Binds the player_bottom_layout controls. inflate loads the layout and passes its root to bind,
 * which fetches seven required views and three optional text labels. A missing required view
 * aborts with NullPointerException naming its id. A missing label just leaves its field null, so a
 * built instance can mix present controls with absent labels. The root must be a ConstraintLayout
 * for the final cast.
 */
package com.melbera.mako.VOD.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.melbera.mako.VOD.R;

public final class PlayerBottomLayoutBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final MaterialButton epg;

  @NonNull
  public final ImageButton moreEpisodes;

  /**
   * Null when the layout has no more_episodes_text; callers must check before use.
   */
  @Nullable
  public final TextView moreEpisodesText;

  @NonNull
  public final Spinner moreOptions;

  @NonNull
  public final ImageButton nextEpisode;

  /**
   * Null when the layout has no next_episode_text; check before use.
   */
  @Nullable
  public final TextView nextEpisodeText;

  @NonNull
  public final ImageView playerBuySubscription;

  @NonNull
  public final Spinner speedRate;

  @NonNull
  public final CardView speedRateLayout;

  /**
   * Null when the layout has no speed_text; check before use.
   */
  @Nullable
  public final TextView speedText;

  /**
   * Private; bind passes the three labels as found, null or not, and the other views only after
   * null checks.
   */
  private PlayerBottomLayoutBinding(@NonNull ConstraintLayout rootView,
      @NonNull MaterialButton epg, @NonNull ImageButton moreEpisodes,
      @Nullable TextView moreEpisodesText, @NonNull Spinner moreOptions,
      @NonNull ImageButton nextEpisode, @Nullable TextView nextEpisodeText,
      @NonNull ImageView playerBuySubscription, @NonNull Spinner speedRate,
      @NonNull CardView speedRateLayout, @Nullable TextView speedText) {
    this.rootView = rootView;
    this.epg = epg;
    this.moreEpisodes = moreEpisodes;
    this.moreEpisodesText = moreEpisodesText;
    this.moreOptions = moreOptions;
    this.nextEpisode = nextEpisode;
    this.nextEpisodeText = nextEpisodeText;
    this.playerBuySubscription = playerBuySubscription;
    this.speedRate = speedRate;
    this.speedRateLayout = speedRateLayout;
    this.speedText = speedText;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PlayerBottomLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * attachToParent true calls addView on parent, so parent must be non-null then; otherwise the
   * parent only shapes layout params.
   */
  @NonNull
  public static PlayerBottomLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.player_bottom_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PlayerBottomLayoutBinding bind(@NonNull View rootView) {
    // Leaves the block on the first missing required view; 'id' then names that view.
    // The text views are optional and may be null.
    int id;
    missingId: {
      id = R.id.epg;
      MaterialButton epg = ViewBindings.findChildViewById(rootView, id);
      if (epg == null) {
        break missingId;
      }

      id = R.id.more_episodes;
      ImageButton moreEpisodes = ViewBindings.findChildViewById(rootView, id);
      if (moreEpisodes == null) {
        break missingId;
      }

      // No null check here: an absent label leaves the variable null and the lookups continue. The
      // error message never names this label, because the next required lookup reassigns id before
      // any break can run.
      id = R.id.more_episodes_text;
      TextView moreEpisodesText = ViewBindings.findChildViewById(rootView, id);

      id = R.id.more_options;
      Spinner moreOptions = ViewBindings.findChildViewById(rootView, id);
      if (moreOptions == null) {
        break missingId;
      }

      id = R.id.next_episode;
      ImageButton nextEpisode = ViewBindings.findChildViewById(rootView, id);
      if (nextEpisode == null) {
        break missingId;
      }

      // Same as more_episodes_text: an absent label yields null, and the next lookup overwrites
      // id.
      id = R.id.next_episode_text;
      TextView nextEpisodeText = ViewBindings.findChildViewById(rootView, id);

      id = R.id.player_buy_subscription;
      ImageView playerBuySubscription = ViewBindings.findChildViewById(rootView, id);
      if (playerBuySubscription == null) {
        break missingId;
      }

      id = R.id.speed_rate;
      Spinner speedRate = ViewBindings.findChildViewById(rootView, id);
      if (speedRate == null) {
        break missingId;
      }

      id = R.id.speed_rate_layout;
      CardView speedRateLayout = ViewBindings.findChildViewById(rootView, id);
      if (speedRateLayout == null) {
        break missingId;
      }

      // This is the last lookup, and control goes straight to the return whatever it finds, so
      // speed_text's id never reaches the error path.
      id = R.id.speed_text;
      TextView speedText = ViewBindings.findChildViewById(rootView, id);

      // For example, with speed_text absent, speedText is null here and the binding is still
      // built.
      return new PlayerBottomLayoutBinding((ConstraintLayout) rootView, epg, moreEpisodes,
          moreEpisodesText, moreOptions, nextEpisode, nextEpisodeText, playerBuySubscription,
          speedRate, speedRateLayout, speedText);
    }
    // id names the first required view that was missing. For example, if both more_episodes_text
    // and more_options are absent, the message names more_options, since the label is skipped.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
