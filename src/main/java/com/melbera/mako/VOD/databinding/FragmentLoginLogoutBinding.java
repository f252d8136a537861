/*
 * Wraps the fragment_login_logout view tree and exposes its back and logout buttons and its title
 * as fields. Both inflate overloads end in bind, which finds each id under the root in order and
 * throws with the name of the first one missing, so a returned binding has all three set.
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

public final class FragmentLoginLogoutBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final MaterialButton backButton;

  @NonNull
  public final MaterialButton logoutButton;

  @NonNull
  public final TextView title;

  private FragmentLoginLogoutBinding(@NonNull ConstraintLayout rootView,
      @NonNull MaterialButton backButton, @NonNull MaterialButton logoutButton,
      @NonNull TextView title) {
    this.rootView = rootView;
    this.backButton = backButton;
    this.logoutButton = logoutButton;
    this.title = title;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentLoginLogoutBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root is returned detached and without container layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentLoginLogoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is applied through the addView below, which needs parent to be non-null when
    // it is true.
    View root = inflater.inflate(R.layout.fragment_login_logout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentLoginLogoutBinding bind(@NonNull View rootView) {
    // A missing required view breaks out with its id set.
    int id;
    // The order is back_button, logout_button, title; for example, with logout_button missing, the
    // message names it and title is never searched.
    missingId: {
      id = R.id.back_button;
      MaterialButton backButton = ViewBindings.findChildViewById(rootView, id);
      if (backButton == null) {
        break missingId;
      }

      id = R.id.logout_button;
      MaterialButton logoutButton = ViewBindings.findChildViewById(rootView, id);
      if (logoutButton == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      // The cast requires the layout's root to be a ConstraintLayout.
      return new FragmentLoginLogoutBinding((ConstraintLayout) rootView, backButton, logoutButton,
          title);
    }
    // id still holds the failing lookup when a break lands here.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
