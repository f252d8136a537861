/*
 * Binds the program_vh_item_card layout, whose root is kept as a plain View rather than a specific
 * layout class. bind requires seven children and throws naming the first missing one, while
 * image_layout is looked up without a check and may be null. Three children (extra info, subtitle,
 * title) are typed only as View, so a caller needing a more specific type has to cast them.
 */
package com.melbera.mako.VOD.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.melbera.mako.VOD.R;

public final class ProgramVhItemCardBinding implements ViewBinding {
  /**
   * Typed View so any root class is accepted; bind does no cast.
   */
  @NonNull
  private final View rootView;

  @NonNull
  public final ImageView bottomShadow;

  /**
   * The only nullable field; null when rootView has no child with the image_layout id.
   */
  @Nullable
  public final CardView imageLayout;

  @NonNull
  public final ImageView lockImage;

  @NonNull
  public final ImageView programCardImage;

  /**
   * Declared as View, so any view class with this id satisfies bind.
   */
  @NonNull
  public final View programExtraInfo;

  @NonNull
  public final ProgressBar programProgressbar;

  @NonNull
  public final View programSubtitle;

  @NonNull
  public final View programTitle;

  private ProgramVhItemCardBinding(@NonNull View rootView, @NonNull ImageView bottomShadow,
      @Nullable CardView imageLayout, @NonNull ImageView lockImage,
      @NonNull ImageView programCardImage, @NonNull View programExtraInfo,
      @NonNull ProgressBar programProgressbar, @NonNull View programSubtitle,
      @NonNull View programTitle) {
    this.rootView = rootView;
    this.bottomShadow = bottomShadow;
    this.imageLayout = imageLayout;
    this.lockImage = lockImage;
    this.programCardImage = programCardImage;
    this.programExtraInfo = programExtraInfo;
    this.programProgressbar = programProgressbar;
    this.programSubtitle = programSubtitle;
    this.programTitle = programTitle;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static ProgramVhItemCardBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ProgramVhItemCardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent supplies layout params for the root without attaching it; the later addView attaches
    // it and requires a non-null parent.
    View root = inflater.inflate(R.layout.program_vh_item_card, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ProgramVhItemCardBinding bind(@NonNull View rootView) {
    // Stops at the first required child that is missing and reports its resource name;
    // image_layout is optional.
    int id;
    missingId: {
      id = R.id.bottom_shadow;
      ImageView bottomShadow = ViewBindings.findChildViewById(rootView, id);
      if (bottomShadow == null) {
        break missingId;
      }

      // There is no id assignment or break here, so a missing image_layout never reaches the error
      // path; id still holds bottom_shadow's id until the next lookup.
      CardView imageLayout = ViewBindings.findChildViewById(rootView, R.id.image_layout);

      // Lookup order decides the report: with image_layout and lock_image both missing, the search
      // passes image_layout without stopping and breaks at lock_image, naming it.
      id = R.id.lock_image;
      ImageView lockImage = ViewBindings.findChildViewById(rootView, id);
      if (lockImage == null) {
        break missingId;
      }

      id = R.id.program_card_image;
      ImageView programCardImage = ViewBindings.findChildViewById(rootView, id);
      if (programCardImage == null) {
        break missingId;
      }

      id = R.id.program_extra_info;
      View programExtraInfo = ViewBindings.findChildViewById(rootView, id);
      if (programExtraInfo == null) {
        break missingId;
      }

      id = R.id.program_progressbar;
      ProgressBar programProgressbar = ViewBindings.findChildViewById(rootView, id);
      if (programProgressbar == null) {
        break missingId;
      }

      id = R.id.program_subtitle;
      View programSubtitle = ViewBindings.findChildViewById(rootView, id);
      if (programSubtitle == null) {
        break missingId;
      }

      id = R.id.program_title;
      View programTitle = ViewBindings.findChildViewById(rootView, id);
      if (programTitle == null) {
        break missingId;
      }

      // Unlike the bindings with a ConstraintLayout root, the root is passed uncast, so any root
      // type works.
      return new ProgramVhItemCardBinding(rootView, bottomShadow, imageLayout, lockImage,
          programCardImage, programExtraInfo, programProgressbar, programSubtitle, programTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
