/*
 * Wraps the hp_vh_specials_recycler layout so callers reach its title text view and horizontal
 * RecyclerView through typed fields instead of repeated ID lookups. Either inflate overload
 * creates the view tree and hands it to bind, which resolves each required child and builds the
 * instance. bind can also be called on a view inflated elsewhere. nestedRecyclerViewLayout and the
 * root are the same ConstraintLayout object.
 */
package com.melbera.mako.VOD.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.textview.MaterialTextView;
import com.melbera.mako.VOD.R;

public final class HpVhSpecialsRecyclerBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final MaterialTextView horizontalRecyclerTitle;

  @NonNull
  public final ConstraintLayout nestedRecyclerViewLayout;

  @NonNull
  public final RecyclerView specialHorizontalRecycler;

  private HpVhSpecialsRecyclerBinding(@NonNull ConstraintLayout rootView,
      @NonNull MaterialTextView horizontalRecyclerTitle,
      @NonNull ConstraintLayout nestedRecyclerViewLayout,
      @NonNull RecyclerView specialHorizontalRecycler) {
    this.rootView = rootView;
    this.horizontalRecyclerTitle = horizontalRecyclerTitle;
    this.nestedRecyclerViewLayout = nestedRecyclerViewLayout;
    this.specialHorizontalRecycler = specialHorizontalRecycler;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static HpVhSpecialsRecyclerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static HpVhSpecialsRecyclerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater gets parent only so the root's layout parameters are built for that container.
    // Attaching is done by hand below, so parent must be non-null whenever attachToParent is true.
    View root = inflater.inflate(R.layout.hp_vh_specials_recycler, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static HpVhSpecialsRecyclerBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.horizontal_recycler_title;
      MaterialTextView horizontalRecyclerTitle = ViewBindings.findChildViewById(rootView, id);
      if (horizontalRecyclerTitle == null) {
        break missingId;
      }

      // No lookup is needed here because nestedRecyclerViewLayout is the root itself. The cast
      // throws ClassCastException if bind receives a view that is not a ConstraintLayout.
      ConstraintLayout nestedRecyclerViewLayout = (ConstraintLayout) rootView;

      id = R.id.special_horizontal_recycler;
      RecyclerView specialHorizontalRecycler = ViewBindings.findChildViewById(rootView, id);
      if (specialHorizontalRecycler == null) {
        break missingId;
      }

      return new HpVhSpecialsRecyclerBinding((ConstraintLayout) rootView, horizontalRecyclerTitle,
          nestedRecyclerViewLayout, specialHorizontalRecycler);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
