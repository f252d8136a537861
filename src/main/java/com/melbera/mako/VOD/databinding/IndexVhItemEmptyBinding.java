/*
 * Binds the index_vh_item_empty layout, which holds an error text view, an icon and a text view
 * that only some versions of the layout contain. bind requires errorText and icon and throws on
 * the first one it cannot find. text is looked up without a check and may be null.
 */
package com.melbera.mako.VOD.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.melbera.mako.VOD.R;

public final class IndexVhItemEmptyBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView errorText;

  @NonNull
  public final ImageView icon;

  /**
   * This is null when the inflated layout has no view with ID text, so callers must check it
   * before use.
   */
  @Nullable
  public final TextView text;

  private IndexVhItemEmptyBinding(@NonNull ConstraintLayout rootView, @NonNull TextView errorText,
      @NonNull ImageView icon, @Nullable TextView text) {
    this.rootView = rootView;
    this.errorText = errorText;
    this.icon = icon;
    this.text = text;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static IndexVhItemEmptyBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static IndexVhItemEmptyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent must be non-null whenever attachToParent is true, because the view is inflated
    // detached and then added to parent by hand.
    View root = inflater.inflate(R.layout.index_vh_item_empty, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static IndexVhItemEmptyBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.error_text;
      TextView errorText = ViewBindings.findChildViewById(rootView, id);
      if (errorText == null) {
        break missingId;
      }

      id = R.id.icon;
      ImageView icon = ViewBindings.findChildViewById(rootView, id);
      if (icon == null) {
        break missingId;
      }

      // Optional view: not present in every layout variant
      TextView text = ViewBindings.findChildViewById(rootView, R.id.text);

      return new IndexVhItemEmptyBinding((ConstraintLayout) rootView, errorText, icon, text);
    }
    // id can only name error_text or icon here, because the optional text lookup never assigns it
    // and never leaves the block.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
