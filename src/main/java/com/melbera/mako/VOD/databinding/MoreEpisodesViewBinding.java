/*
 * Binds the more_episodes_view layout. inflate loads it and passes the root to bind, which
 * collects a close button, a RecyclerView and a MaterialButton. The close button may be absent and
 * then stays null. A missing recyclerview or select_title aborts with a NullPointerException
 * naming that id.
 */
package com.melbera.mako.VOD.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.melbera.mako.VOD.R;

public final class MoreEpisodesViewBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Null when the inflated layout has no close_btn, so callers must check before touching it.
   */
  @Nullable
  public final ImageView closeBtn;

  @NonNull
  public final RecyclerView recyclerview;

  @NonNull
  public final MaterialButton selectTitle;

  /**
   * Private; only bind creates instances, after checking the two required views.
   */
  private MoreEpisodesViewBinding(@NonNull ConstraintLayout rootView, @Nullable ImageView closeBtn,
      @NonNull RecyclerView recyclerview, @NonNull MaterialButton selectTitle) {
    this.rootView = rootView;
    this.closeBtn = closeBtn;
    this.recyclerview = recyclerview;
    this.selectTitle = selectTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MoreEpisodesViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Attaches through addView rather than the inflater, so attachToParent true needs a non-null
   * parent; the parent still shapes the root's layout params.
   */
  @NonNull
  public static MoreEpisodesViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.more_episodes_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MoreEpisodesViewBinding bind(@NonNull View rootView) {
    // Leaves the block on the first missing required view; 'id' then names that view.
    int id;
    missingId: {
      // Optional: not present in every layout variant.
      ImageView closeBtn = ViewBindings.findChildViewById(rootView, R.id.close_btn);

      id = R.id.recyclerview;
      RecyclerView recyclerview = ViewBindings.findChildViewById(rootView, id);
      if (recyclerview == null) {
        break missingId;
      }

      id = R.id.select_title;
      MaterialButton selectTitle = ViewBindings.findChildViewById(rootView, id);
      if (selectTitle == null) {
        break missingId;
      }

      // closeBtn may be null here. Its lookup never sets id, so its absence can never reach the
      // error message below.
      return new MoreEpisodesViewBinding((ConstraintLayout) rootView, closeBtn, recyclerview,
          selectTitle);
    }
    // id holds whichever of recyclerview or select_title was found missing first.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
