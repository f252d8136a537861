/*
 * Binds the header_solid_layout bar to typed fields. Its ConstraintLayout root is exposed as both
 * the root and appBar, with a back arrow, an optional black bar, a media route button and a title.
 * bind checks the required children in that order and throws a NullPointerException naming the
 * first one missing. FragmentSettingsBinding calls this bind on its included header, so a failure
 * here also stops that screen's binding.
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
import com.jalnovan.kscore.ksplayer.view.KsPlayerMediaRouteButton;

public final class HeaderSolidLayoutBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout appBar;

  @NonNull
  public final ImageButton backArrowBtn;

  /**
   * Null when the inflated layout has no black_bar, so every use needs a null check.
   */
  @Nullable
  public final View blackBar;

  @NonNull
  public final KsPlayerMediaRouteButton mediaRouteButton;

  @NonNull
  public final TextView title;

  private HeaderSolidLayoutBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout appBar, @NonNull ImageButton backArrowBtn,
      @Nullable View blackBar, @NonNull KsPlayerMediaRouteButton mediaRouteButton,
      @NonNull TextView title) {
    this.rootView = rootView;
    this.appBar = appBar;
    this.backArrowBtn = backArrowBtn;
    this.blackBar = blackBar;
    this.mediaRouteButton = mediaRouteButton;
    this.title = title;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static HeaderSolidLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static HeaderSolidLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.header_solid_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static HeaderSolidLayoutBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // Casting rootView fixes the root type; any other root throws ClassCastException instead of
      // the missing-view exception below.
      ConstraintLayout appBar = (ConstraintLayout) rootView;

      ImageButton backArrowBtn = ViewBindings.findChildViewById(rootView, R.id.back_arrow_btn);
      id = R.id.back_arrow_btn;
      if (backArrowBtn == null) {
        break missingId;
      }

      // Looked up without touching id, so a null black bar is stored as it is and a later failure
      // still reports its own ID.
      View blackBar = ViewBindings.findChildViewById(rootView, R.id.black_bar);

      KsPlayerMediaRouteButton mediaRouteButton = ViewBindings.findChildViewById(rootView, R.id.media_route_button);
      id = R.id.media_route_button;
      if (mediaRouteButton == null) {
        break missingId;
      }

      TextView title = ViewBindings.findChildViewById(rootView, R.id.title);
      id = R.id.title;
      if (title == null) {
        break missingId;
      }

      return new HeaderSolidLayoutBinding((ConstraintLayout) rootView, appBar, backArrowBtn,
          blackBar, mediaRouteButton, title);
    }
    // For example, a layout lacking title breaks at the last check with id = R.id.title, giving a
    // message that ends in id/title.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
