/*
 * Gives typed access to the seven required child views of the index_vh_item_card layout: a card,
 * two image views, a progress bar and three text views. inflate creates the tree from the layout
 * resource and passes it to bind. bind checks every child in a fixed order and either returns a
 * fully populated instance or throws, so a constructed binding never holds a null field.
 */
package com.melbera.mako.VOD.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.melbera.mako.VOD.R;

public final class IndexVhItemCardBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView bottomShadow;

  @NonNull
  public final ProgressBar btnProgressBar;

  @NonNull
  public final ImageView indexCardImage;

  @NonNull
  public final CardView indexCardLayout;

  @NonNull
  public final TextView indexExtraInfo;

  @NonNull
  public final TextView indexProgramName;

  @NonNull
  public final TextView indexTitle;

  private IndexVhItemCardBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView bottomShadow, @NonNull ProgressBar btnProgressBar,
      @NonNull ImageView indexCardImage, @NonNull CardView indexCardLayout,
      @NonNull TextView indexExtraInfo, @NonNull TextView indexProgramName,
      @NonNull TextView indexTitle) {
    this.rootView = rootView;
    this.bottomShadow = bottomShadow;
    this.btnProgressBar = btnProgressBar;
    this.indexCardImage = indexCardImage;
    this.indexCardLayout = indexCardLayout;
    this.indexExtraInfo = indexExtraInfo;
    this.indexProgramName = indexProgramName;
    this.indexTitle = indexTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static IndexVhItemCardBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static IndexVhItemCardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is not forwarded, so the inflater uses parent only for layout parameters.
    // Because addView is called below, a null parent with attachToParent true throws a
    // NullPointerException.
    View root = inflater.inflate(R.layout.index_vh_item_card, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static IndexVhItemCardBinding bind(@NonNull View rootView) {
    int id;
    // The labeled block lets any failed lookup jump straight to the error path below while id
    // still holds the ID that was being looked up.
    missingId: {
      id = R.id.bottom_shadow;
      ImageView bottomShadow = ViewBindings.findChildViewById(rootView, id);
      if (bottomShadow == null) {
        break missingId;
      }

      id = R.id.btn_progress_bar;
      ProgressBar btnProgressBar = ViewBindings.findChildViewById(rootView, id);
      if (btnProgressBar == null) {
        break missingId;
      }

      id = R.id.index_card_image;
      ImageView indexCardImage = ViewBindings.findChildViewById(rootView, id);
      if (indexCardImage == null) {
        break missingId;
      }

      id = R.id.index_card_layout;
      CardView indexCardLayout = ViewBindings.findChildViewById(rootView, id);
      if (indexCardLayout == null) {
        break missingId;
      }

      id = R.id.index_extra_info;
      TextView indexExtraInfo = ViewBindings.findChildViewById(rootView, id);
      if (indexExtraInfo == null) {
        break missingId;
      }

      id = R.id.index_program_name;
      TextView indexProgramName = ViewBindings.findChildViewById(rootView, id);
      if (indexProgramName == null) {
        break missingId;
      }

      id = R.id.index_title;
      TextView indexTitle = ViewBindings.findChildViewById(rootView, id);
      if (indexTitle == null) {
        break missingId;
      }

      // Reaching this line means all seven lookups succeeded. The root is cast to
      // ConstraintLayout, so a root of another type throws ClassCastException.
      return new IndexVhItemCardBinding((ConstraintLayout) rootView, bottomShadow, btnProgressBar,
          indexCardImage, indexCardLayout, indexExtraInfo, indexProgramName, indexTitle);
    }
    // getResourceName yields the full package:type/entry name. A card layout lacking
    // btn_progress_bar fails here with a message ending in id/btn_progress_bar. When several views
    // are absent, only the first in lookup order is reported.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
