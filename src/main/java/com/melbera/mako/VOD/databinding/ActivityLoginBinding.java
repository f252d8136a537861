/*
 * Gives typed access to the login screen's views. The inflate overloads build the tree from
 * R.layout.activity_login and pass its root to bind. bind finds the back-arrow button, the exit
 * button and the fragment container by id, in that order, and only then builds an immutable
 * binding. Callers read the views through the public fields and hand getRoot to the activity or
 * parent.
 */
package com.melbera.mako.VOD.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.melbera.mako.VOD.R;

/**
 * Holds the views of R.layout.activity_login; all three children are required.
 */
public final class ActivityLoginBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView backArrowBtn;

  @NonNull
  public final ImageView exitBtn;

  @NonNull
  public final FrameLayout fragmentContainer;

  /**
   * Private, so bind is the only way in, and every instance holds all three views non-null.
   */
  private ActivityLoginBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView backArrowBtn,
      @NonNull ImageView exitBtn, @NonNull FrameLayout fragmentContainer) {
    this.rootView = rootView;
    this.backArrowBtn = backArrowBtn;
    this.exitBtn = exitBtn;
    this.fragmentContainer = fragmentContainer;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityLoginBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root's layout_ attributes have nothing to apply to, and the tree stays
    // unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityLoginBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated detached so parent only supplies layout params; attaching with a null parent
    // throws.
    View root = inflater.inflate(R.layout.activity_login, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityLoginBinding bind(@NonNull View rootView) {
    // A missing view breaks out with id still set to it, so the error names that view.
    int id;
    missingId: {
      id = R.id.back_arrow_btn;
      // The generic lookup casts to the declared type, so a view with this id but of another class
      // throws ClassCastException here instead of breaking out.
      ImageView backArrowBtn = ViewBindings.findChildViewById(rootView, id);
      if (backArrowBtn == null) {
        break missingId;
      }

      id = R.id.exit_btn;
      ImageView exitBtn = ViewBindings.findChildViewById(rootView, id);
      if (exitBtn == null) {
        break missingId;
      }

      id = R.id.fragment_container;
      FrameLayout fragmentContainer = ViewBindings.findChildViewById(rootView, id);
      if (fragmentContainer == null) {
        break missingId;
      }

      // The root must be a ConstraintLayout, or this cast throws ClassCastException.
      return new ActivityLoginBinding((ConstraintLayout) rootView, backArrowBtn, exitBtn,
          fragmentContainer);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
