/*
 * Wraps the fragment_login_mail view tree and exposes its twelve named views as fields, among them
 * a progress bar, a logo, a login button, a text input field with its layout and several text
 * views. Both inflate overloads end in bind, which looks the ids up under the root one by one in a
 * fixed order. All twelve are required: the first one not found stops further lookups and makes
 * bind throw with its resource name, so a returned binding never carries a null field.
 */
package com.melbera.mako.VOD.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.melbera.mako.VOD.R;

public final class FragmentLoginMailBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ProgressBar contentLoadingProgressBar;

  @NonNull
  public final TextView info;

  @NonNull
  public final TextView info2;

  @NonNull
  public final ImageView lobbyLogo;

  @NonNull
  public final MaterialButton login;

  /**
   * The editable input itself; outlinedTextField is a separate TextInputLayout lookup.
   */
  @NonNull
  public final TextInputEditText mail;

  @NonNull
  public final TextView mailError;

  @NonNull
  public final TextInputLayout outlinedTextField;

  @NonNull
  public final TextView signUp;

  @NonNull
  public final TextView subtitle;

  @NonNull
  public final TextView syntaxError;

  @NonNull
  public final TextView title;

  private FragmentLoginMailBinding(@NonNull ConstraintLayout rootView,
      @NonNull ProgressBar contentLoadingProgressBar, @NonNull TextView info, @NonNull TextView info2,
      @NonNull ImageView lobbyLogo, @NonNull MaterialButton login,
      @NonNull TextInputEditText mail, @NonNull TextView mailError,
      @NonNull TextInputLayout outlinedTextField, @NonNull TextView signUp,
      @NonNull TextView subtitle, @NonNull TextView syntaxError, @NonNull TextView title) {
    this.rootView = rootView;
    this.contentLoadingProgressBar = contentLoadingProgressBar;
    this.info = info;
    this.info2 = info2;
    this.lobbyLogo = lobbyLogo;
    this.login = login;
    this.mail = mail;
    this.mailError = mailError;
    this.outlinedTextField = outlinedTextField;
    this.signUp = signUp;
    this.subtitle = subtitle;
    this.syntaxError = syntaxError;
    this.title = title;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentLoginMailBinding inflate(@NonNull LayoutInflater inflater) {
    // Leaves the root detached and without container layout params, so the caller places getRoot.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentLoginMailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation never attaches by itself: the addView below does, and it needs a non-null parent
    // when attachToParent is true.
    View root = inflater.inflate(R.layout.fragment_login_mail, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentLoginMailBinding bind(@NonNull View rootView) {
    // A missing required view breaks out with its id set.
    int id;
    // Each step sets id before its lookup, so a break always leaves id naming the view that was
    // null. For example, with mail absent, the five views checked before it are found and the six
    // after it are never searched.
    missingId: {
      id = R.id.contentLoadingProgressBar;
      ProgressBar contentLoadingProgressBar = ViewBindings.findChildViewById(rootView, id);
      if (contentLoadingProgressBar == null) {
        break missingId;
      }

      id = R.id.info;
      TextView info = ViewBindings.findChildViewById(rootView, id);
      if (info == null) {
        break missingId;
      }

      id = R.id.info2;
      TextView info2 = ViewBindings.findChildViewById(rootView, id);
      if (info2 == null) {
        break missingId;
      }

      id = R.id.lobby_logo;
      ImageView lobbyLogo = ViewBindings.findChildViewById(rootView, id);
      if (lobbyLogo == null) {
        break missingId;
      }

      id = R.id.login;
      MaterialButton login = ViewBindings.findChildViewById(rootView, id);
      if (login == null) {
        break missingId;
      }

      id = R.id.mail;
      // The found view must be a TextInputEditText; a view of another type under this id fails the
      // cast at this assignment.
      TextInputEditText mail = ViewBindings.findChildViewById(rootView, id);
      if (mail == null) {
        break missingId;
      }

      id = R.id.mailError;
      TextView mailError = ViewBindings.findChildViewById(rootView, id);
      if (mailError == null) {
        break missingId;
      }

      id = R.id.outlinedTextField;
      // Looked up independently of mail, so finding one does not guarantee the other.
      TextInputLayout outlinedTextField = ViewBindings.findChildViewById(rootView, id);
      if (outlinedTextField == null) {
        break missingId;
      }

      id = R.id.signUp;
      TextView signUp = ViewBindings.findChildViewById(rootView, id);
      if (signUp == null) {
        break missingId;
      }

      id = R.id.subtitle;
      TextView subtitle = ViewBindings.findChildViewById(rootView, id);
      if (subtitle == null) {
        break missingId;
      }

      id = R.id.syntaxError;
      TextView syntaxError = ViewBindings.findChildViewById(rootView, id);
      if (syntaxError == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      // Reached only after all twelve lookups succeed; the cast needs the layout root to be a
      // ConstraintLayout.
      return new FragmentLoginMailBinding((ConstraintLayout) rootView, contentLoadingProgressBar,
          info, info2, lobbyLogo, login, mail, mailError, outlinedTextField, signUp, subtitle,
          syntaxError, title);
    }
    // getResourceName expands the failing id into its full resource name for the exception text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
