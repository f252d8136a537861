/*
 * Binds the index_vh_item_program layout: a program image, an icon, an error text view and a
 * try-again text view inside a ConstraintLayout. inflate creates the tree and hands it to bind,
 * which checks four child IDs in order and throws on the first one that is absent.
 * indexProgramContainer is not looked up, because it is the root itself, so the field and getRoot
 * return the same object.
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

public final class IndexVhItemProgramBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView errorText;

  @NonNull
  public final ImageView icon;

  /**
   * This is the same object as rootView, so changes to its layout or visibility affect the whole
   * item.
   */
  @NonNull
  public final ConstraintLayout indexProgramContainer;

  @NonNull
  public final ImageView indexProgramImage;

  @NonNull
  public final TextView tryAgain;

  private IndexVhItemProgramBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView errorText, @NonNull ImageView icon,
      @NonNull ConstraintLayout indexProgramContainer, @NonNull ImageView indexProgramImage,
      @NonNull TextView tryAgain) {
    this.rootView = rootView;
    this.errorText = errorText;
    this.icon = icon;
    this.indexProgramContainer = indexProgramContainer;
    this.indexProgramImage = indexProgramImage;
    this.tryAgain = tryAgain;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static IndexVhItemProgramBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static IndexVhItemProgramBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent supplies layout parameters only. With attachToParent true it must be non-null,
    // because addView is called on it below.
    View root = inflater.inflate(R.layout.index_vh_item_program, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static IndexVhItemProgramBinding bind(@NonNull View rootView) {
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

      // The cast happens before the remaining lookups, so a root that is not a ConstraintLayout
      // throws ClassCastException even when every child exists.
      ConstraintLayout indexProgramContainer = (ConstraintLayout) rootView;

      id = R.id.index_program_image;
      ImageView indexProgramImage = ViewBindings.findChildViewById(rootView, id);
      if (indexProgramImage == null) {
        break missingId;
      }

      id = R.id.try_again;
      TextView tryAgain = ViewBindings.findChildViewById(rootView, id);
      if (tryAgain == null) {
        break missingId;
      }

      return new IndexVhItemProgramBinding((ConstraintLayout) rootView, errorText, icon,
          indexProgramContainer, indexProgramImage, tryAgain);
    }
    // id still holds the last ID tried. For example, it is try_again when the first three lookups
    // succeeded and that one failed.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
