/*
 * Binds the lobby_message layout: a title, a subtitle and two MaterialButtons exposed as cancelBtn
 * and updateBtn. inflate builds the view tree and passes it to bind, which looks up all four
 * children in a fixed order. bind either returns a binding whose fields are all non-null or throws
 * a NullPointerException naming the first ID it could not find.
 */
package com.melbera.mako.VOD.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.melbera.mako.VOD.R;

public final class LobbyMessageBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final MaterialButton cancelBtn;

  @NonNull
  public final TextView messageTitle;

  @NonNull
  public final TextView subtitle;

  @NonNull
  public final MaterialButton updateBtn;

  private LobbyMessageBinding(@NonNull ConstraintLayout rootView,
      @NonNull MaterialButton cancelBtn, @NonNull TextView messageTitle,
      @NonNull TextView subtitle, @NonNull MaterialButton updateBtn) {
    this.rootView = rootView;
    this.cancelBtn = cancelBtn;
    this.messageTitle = messageTitle;
    this.subtitle = subtitle;
    this.updateBtn = updateBtn;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LobbyMessageBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LobbyMessageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The view is inflated without attaching, so parent only contributes layout parameters. A null
    // parent with attachToParent true fails at addView below.
    View root = inflater.inflate(R.layout.lobby_message, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LobbyMessageBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup sets id before searching, so breaking out of this block leaves id at the view
    // that was not found.
    missingId: {
      id = R.id.cancel_btn;
      MaterialButton cancelBtn = ViewBindings.findChildViewById(rootView, id);
      if (cancelBtn == null) {
        break missingId;
      }

      id = R.id.message_title;
      TextView messageTitle = ViewBindings.findChildViewById(rootView, id);
      if (messageTitle == null) {
        break missingId;
      }

      id = R.id.subtitle;
      TextView subtitle = ViewBindings.findChildViewById(rootView, id);
      if (subtitle == null) {
        break missingId;
      }

      id = R.id.update_btn;
      MaterialButton updateBtn = ViewBindings.findChildViewById(rootView, id);
      if (updateBtn == null) {
        break missingId;
      }

      // The root is cast to ConstraintLayout here, so any other root type throws
      // ClassCastException instead of the missing-view error.
      return new LobbyMessageBinding((ConstraintLayout) rootView, cancelBtn, messageTitle, subtitle,
          updateBtn);
    }
    // For example, a layout without subtitle stops at that lookup and reports the name of
    // R.id.subtitle, even if update_btn is also absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
