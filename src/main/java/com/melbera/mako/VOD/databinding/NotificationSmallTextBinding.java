/*
 * Binds the notification_small_text layout: a LinearLayout root with a description and a title
 * text view. inflate loads the layout and passes the root to bind. bind looks up both ids and
 * throws a NullPointerException naming the first one missing. Both fields are required, so a built
 * binding holds no nulls.
 */
package com.melbera.mako.VOD.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.melbera.mako.VOD.R;

public final class NotificationSmallTextBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView notificationDescription;

  @NonNull
  public final TextView title;

  /**
   * Private; only bind constructs this, after both lookups succeed.
   */
  private NotificationSmallTextBinding(@NonNull LinearLayout rootView,
      @NonNull TextView notificationDescription, @NonNull TextView title) {
    this.rootView = rootView;
    this.notificationDescription = notificationDescription;
    this.title = title;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static NotificationSmallTextBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * attachToParent true adds the root with addView, so it needs a non-null parent. The parent
   * otherwise only shapes the root's layout params.
   */
  @NonNull
  public static NotificationSmallTextBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.notification_small_text, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static NotificationSmallTextBinding bind(@NonNull View rootView) {
    // Leaves the block on the first missing required view; 'id' then names that view.
    int id;
    // notificationDescription is checked before title. If both are absent, the message names
    // notificationDescription.
    missingId: {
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

      // The cast requires the layout's top element to be a LinearLayout, otherwise
      // ClassCastException is thrown.
      return new NotificationSmallTextBinding((LinearLayout) rootView, notificationDescription,
          title);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
