/*
 * Wraps the dialog_layout view tree and exposes its close button, recycler and two guidelines as
 * fields, so callers need no lookups of their own. Both inflate overloads end in bind, which looks
 * each id up under the root once and builds the object from what it finds. The close button and
 * recycler are required and make bind throw when absent, while either guideline may come back null
 * and is stored as null.
 */
package com.melbera.mako.VOD.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.melbera.mako.VOD.R;

public final class DialogLayoutBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Null when no view with this id is found under the root; the same holds for topGuidline.
   */
  @Nullable
  public final Guideline bottomGuidline;

  @NonNull
  public final ImageButton closeWindowBtn;

  @NonNull
  public final RecyclerView dialogRecycler;

  @Nullable
  public final Guideline topGuidline;

  private DialogLayoutBinding(@NonNull ConstraintLayout rootView, @Nullable Guideline bottomGuidline,
      @NonNull ImageButton closeWindowBtn, @NonNull RecyclerView dialogRecycler,
      @Nullable Guideline topGuidline) {
    this.rootView = rootView;
    this.bottomGuidline = bottomGuidline;
    this.closeWindowBtn = closeWindowBtn;
    this.dialogRecycler = dialogRecycler;
    this.topGuidline = topGuidline;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root is returned detached and gets no layout params from a container, so
    // the caller must place getRoot itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation never attaches by itself: parent only lends layout params, and the addView below
    // does the attaching, so attachToParent true needs a non-null parent.
    View root = inflater.inflate(R.layout.dialog_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogLayoutBinding bind(@NonNull View rootView) {
    // A missing required view breaks out with its id set; the guidelines are optional.
    int id;
    missingId: {
      id = R.id.bottom_guidline;
      Guideline bottomGuidline = ViewBindings.findChildViewById(rootView, id);

      id = R.id.close_window_btn;
      ImageButton closeWindowBtn = ViewBindings.findChildViewById(rootView, id);
      if (closeWindowBtn == null) {
        break missingId;
      }

      id = R.id.dialog_recycler;
      RecyclerView dialogRecycler = ViewBindings.findChildViewById(rootView, id);
      if (dialogRecycler == null) {
        break missingId;
      }

      id = R.id.top_guidline;
      Guideline topGuidline = ViewBindings.findChildViewById(rootView, id);

      // The cast requires the inflated root to be a ConstraintLayout.
      return new DialogLayoutBinding((ConstraintLayout) rootView, bottomGuidline,
          closeWindowBtn, dialogRecycler, topGuidline);
    }
    // id still holds the last lookup tried, so the message names the first required view that is
    // missing in check order.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
