/*
 * Binds the index_vh_item_genre_title layout, whose only required child is a MaterialButton
 * exposed as indexTitle. inflate builds the tree and passes it to bind, which either returns a
 * binding holding that button or throws a NullPointerException naming the index_title ID. The root
 * must be a ConstraintLayout for the cast in bind to succeed.
 */
package com.melbera.mako.VOD.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.melbera.mako.VOD.R;

public final class IndexVhItemGenreTitleBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final MaterialButton indexTitle;

  private IndexVhItemGenreTitleBinding(@NonNull ConstraintLayout rootView,
      @NonNull MaterialButton indexTitle) {
    this.rootView = rootView;
    this.indexTitle = indexTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static IndexVhItemGenreTitleBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static IndexVhItemGenreTitleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The view is inflated detached and then added by hand, which requires a non-null parent when
    // attachToParent is true. Passing parent still lets the inflater build layout parameters that
    // fit it.
    View root = inflater.inflate(R.layout.index_vh_item_genre_title, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static IndexVhItemGenreTitleBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.index_title;
      MaterialButton indexTitle = ViewBindings.findChildViewById(rootView, id);
      if (indexTitle == null) {
        break missingId;
      }

      return new IndexVhItemGenreTitleBinding((ConstraintLayout) rootView, indexTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
