/*
 * Wraps the fragment_lobby view tree, rooted in a CoordinatorLayout. It exposes a fade background,
 * a recycler and a swipe-refresh layout directly, and two included sub-layouts as bindings of
 * their own. bind looks each id up under the root in a fixed order, and for the two included roots
 * it hands the found view to that binding's bind before going on. A view missing at this level
 * makes bind throw, naming it.
 */
package com.melbera.mako.VOD.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.melbera.mako.VOD.R;

public final class FragmentLobbyBinding implements ViewBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final View headerFadeBackground;

  /**
   * A nested binding built from the header_layout view, so its own fields are reached through this
   * one.
   */
  @NonNull
  public final HeaderCollapsingLayoutBinding headerLayout;

  @NonNull
  public final RecyclerView hpRecyclerView;

  @NonNull
  public final HomepageSkeletonLayoutBinding skeletonLayout;

  @NonNull
  public final SwipeRefreshLayout swipeRefreshLayout;

  private FragmentLobbyBinding(@NonNull CoordinatorLayout rootView,
      @NonNull View headerFadeBackground, @NonNull HeaderCollapsingLayoutBinding headerLayout,
      @NonNull RecyclerView hpRecyclerView, @NonNull HomepageSkeletonLayoutBinding skeletonLayout,
      @NonNull SwipeRefreshLayout swipeRefreshLayout) {
    this.rootView = rootView;
    this.headerFadeBackground = headerFadeBackground;
    this.headerLayout = headerLayout;
    this.hpRecyclerView = hpRecyclerView;
    this.skeletonLayout = skeletonLayout;
    this.swipeRefreshLayout = swipeRefreshLayout;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentLobbyBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentLobbyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is done by the addView below, so attachToParent true needs a non-null parent.
    View root = inflater.inflate(R.layout.fragment_lobby, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentLobbyBinding bind(@NonNull View rootView) {
    // A missing required view breaks out with its id set.
    int id;
    missingId: {
      id = R.id.header_fade_background;
      View headerFadeBackground = ViewBindings.findChildViewById(rootView, id);
      if (headerFadeBackground == null) {
        break missingId;
      }

      id = R.id.header_layout;
      // Found as a plain View first; only after the null check is it bound to its own binding
      // type.
      View headerLayout = ViewBindings.findChildViewById(rootView, id);
      if (headerLayout == null) {
        break missingId;
      }
      // Runs before hp_recycler_view is checked, so anything this nested bind throws surfaces
      // ahead of any later missing view.
      HeaderCollapsingLayoutBinding binding_headerLayout = HeaderCollapsingLayoutBinding.bind(headerLayout);

      id = R.id.hp_recycler_view;
      RecyclerView hpRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (hpRecyclerView == null) {
        break missingId;
      }

      id = R.id.skeleton_layout;
      View skeletonLayout = ViewBindings.findChildViewById(rootView, id);
      if (skeletonLayout == null) {
        break missingId;
      }
      HomepageSkeletonLayoutBinding binding_skeletonLayout = HomepageSkeletonLayoutBinding.bind(skeletonLayout);

      id = R.id.swipe_refresh_layout;
      SwipeRefreshLayout swipeRefreshLayout = ViewBindings.findChildViewById(rootView, id);
      if (swipeRefreshLayout == null) {
        break missingId;
      }

      // The cast needs the layout root to be a CoordinatorLayout.
      return new FragmentLobbyBinding((CoordinatorLayout) rootView, headerFadeBackground,
          binding_headerLayout, hpRecyclerView, binding_skeletonLayout, swipeRefreshLayout);
    }
    // id names the last lookup tried, for example skeleton_layout if that view alone is absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
