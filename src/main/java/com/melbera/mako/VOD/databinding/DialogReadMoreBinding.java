/*
 * Wraps the dialog_read_more view tree and exposes its close button, popup container and four text
 * views as fields. Both inflate overloads end in bind, which resolves every id under the root in a
 * fixed order. All six views are required: the first one not found stops the lookups and makes
 * bind throw with its name, so a returned binding never has a null field.
 */
package com.melbera.mako.VOD.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.melbera.mako.VOD.R;

public final class DialogReadMoreBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageButton closeWindowBtn;

  /**
   * A ConstraintLayout looked up below the root by its own id; getRoot returns the outer one.
   */
  @NonNull
  public final ConstraintLayout descriptionPopup;

  @NonNull
  public final TextView extraInfo;

  @NonNull
  public final TextView subtitle;

  @NonNull
  public final TextView textDescription;

  @NonNull
  public final TextView title;

  private DialogReadMoreBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageButton closeWindowBtn, @NonNull ConstraintLayout descriptionPopup,
      @NonNull TextView extraInfo, @NonNull TextView subtitle, @NonNull TextView textDescription,
      @NonNull TextView title) {
    this.rootView = rootView;
    this.closeWindowBtn = closeWindowBtn;
    this.descriptionPopup = descriptionPopup;
    this.extraInfo = extraInfo;
    this.subtitle = subtitle;
    this.textDescription = textDescription;
    this.title = title;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogReadMoreBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent means no layout params from a container and no attaching, so the caller places
    // getRoot itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogReadMoreBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is applied by hand after inflating, and it requires parent to be non-null
    // when true.
    View root = inflater.inflate(R.layout.dialog_read_more, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogReadMoreBinding bind(@NonNull View rootView) {
    // A missing required view breaks out with its id set.
    int id;
    // Check order decides what is reported: if both extra_info and title are missing, extra_info
    // is found null first and its name is the one thrown.
    missingId: {
      id = R.id.close_window_btn;
      ImageButton closeWindowBtn = ViewBindings.findChildViewById(rootView, id);
      if (closeWindowBtn == null) {
        break missingId;
      }

      id = R.id.description_popup;
      ConstraintLayout descriptionPopup = ViewBindings.findChildViewById(rootView, id);
      if (descriptionPopup == null) {
        break missingId;
      }

      id = R.id.extra_info;
      TextView extraInfo = ViewBindings.findChildViewById(rootView, id);
      if (extraInfo == null) {
        break missingId;
      }

      id = R.id.subtitle;
      TextView subtitle = ViewBindings.findChildViewById(rootView, id);
      if (subtitle == null) {
        break missingId;
      }

      id = R.id.text_description;
      TextView textDescription = ViewBindings.findChildViewById(rootView, id);
      if (textDescription == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      // Every argument has passed the null checks above, and the cast needs a ConstraintLayout
      // root.
      return new DialogReadMoreBinding((ConstraintLayout) rootView, closeWindowBtn,
          descriptionPopup, extraInfo, subtitle, textDescription, title);
    }
    // getResourceName turns the failing id into its full resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
