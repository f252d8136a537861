/*
 * Binds the fragment_settings layout to typed fields. inflate builds the view tree and passes its
 * root to bind, which finds each child by ID and wraps the included header in a
 * HeaderSolidLayoutBinding. The header, the recycler view and the version text are required and
 * are checked in that order. The first one missing stops binding with a NullPointerException that
 * names it, and only the bottom guideline may be absent.
 */
package com.melbera.mako.VOD.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.Guideline;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.melbera.mako.VOD.R;

public final class FragmentSettingsBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  @Nullable
  public final Guideline bottomGuidline;

  /**
   * Holds a nested binding rather than a raw view, so the header's back arrow, title and media
   * route button are reached through this field.
   */
  @NonNull
  public final HeaderSolidLayoutBinding headerLayout;

  @NonNull
  public final RecyclerView settingsRecyclerView;

  @NonNull
  public final TextView version;

  private FragmentSettingsBinding(@NonNull View rootView, @Nullable Guideline bottomGuidline,
      @NonNull HeaderSolidLayoutBinding headerLayout,
      @NonNull RecyclerView settingsRecyclerView, @NonNull TextView version) {
    this.rootView = rootView;
    this.bottomGuidline = bottomGuidline;
    this.headerLayout = headerLayout;
    this.settingsRecyclerView = settingsRecyclerView;
    this.version = version;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentSettingsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentSettingsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_settings, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentSettingsBinding bind(@NonNull View rootView) {
    int id;
    // Each required lookup stores its ID in id before the null check, so a break leaves id naming
    // the missing view; for example, a layout without settings_recycler_view breaks at the second
    // check with id = R.id.settings_recycler_view.
    missingId: {
      // The guideline is optional in this layout.
      Guideline bottomGuidline = ViewBindings.findChildViewById(rootView, R.id.bottom_guidline);

      View headerLayout = ViewBindings.findChildViewById(rootView, R.id.header_layout);
      id = R.id.header_layout;
      if (headerLayout == null) {
        break missingId;
      }
      // A missing view inside the header throws from this nested bind before the recycler view and
      // version text are looked up.
      HeaderSolidLayoutBinding binding_headerLayout = HeaderSolidLayoutBinding.bind(headerLayout);

      RecyclerView settingsRecyclerView = ViewBindings.findChildViewById(rootView, R.id.settings_recycler_view);
      id = R.id.settings_recycler_view;
      if (settingsRecyclerView == null) {
        break missingId;
      }

      TextView version = ViewBindings.findChildViewById(rootView, R.id.version);
      id = R.id.version;
      if (version == null) {
        break missingId;
      }

      return new FragmentSettingsBinding(rootView, bottomGuidline, binding_headerLayout,
          settingsRecyclerView, version);
    }
    // Reached only through a break; getResourceName turns the int ID into its package:type/entry
    // name, ending in id/settings_recycler_view for the example above.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
