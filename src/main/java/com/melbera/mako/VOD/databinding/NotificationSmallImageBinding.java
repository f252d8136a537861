/*
 * Binds the notification_small_image layout: a LinearLayout root with an image, a description and
 * a title. inflate loads the layout detached and hands the root to bind. bind resolves each view
 * by id and throws a NullPointerException naming the first id it cannot find. All three fields are
 * required, so instances never carry a null view.
 */
package com.melbera.mako.VOD.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.melbera.mako.VOD.R;

public final class NotificationSmallImageBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView image;

  @NonNull
  public final TextView notificationDescription;

  @NonNull
  public final TextView title;

  /**
   * Private; bind is the only caller and passes only views it has already null-checked.
   */
  private NotificationSmallImageBinding(@NonNull LinearLayout rootView, @NonNull ImageView image,
      @NonNull TextView notificationDescription, @NonNull TextView title) {
    this.rootView = rootView;
    this.image = image;
    this.notificationDescription = notificationDescription;
    this.title = title;
  }

  /**
   * Returns the LinearLayout that bind cast the root to.
   */
  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static NotificationSmallImageBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Inflates with attach set to false so the parent only shapes layout params. addView then
   * attaches the root when asked, which requires parent to be non-null.
   */
  @NonNull
  public static NotificationSmallImageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.notification_small_image, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static NotificationSmallImageBinding bind(@NonNull View rootView) {
    // Leaves the block on the first missing required view; 'id' then names that view.
    int id;
    // The lookup order image, notificationDescription, title decides the error: with image and
    // title both absent, the message names image.
    missingId: {
      id = R.id.image;
      ImageView image = ViewBindings.findChildViewById(rootView, id);
      if (image == null) {
        break missingId;
      }

      id = R.id.notificationDescription;
      TextView notificationDescription = ViewBindings.findChildViewById(rootView, id);
      if (notificationDescription == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      // Reached only after all three lookups succeed; a root of another class throws
      // ClassCastException here.
      return new NotificationSmallImageBinding((LinearLayout) rootView, image,
          notificationDescription, title);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
