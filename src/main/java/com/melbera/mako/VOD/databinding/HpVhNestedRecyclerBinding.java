/*
 * Gives typed access to a section layout made of a divider, a title, a horizontal RecyclerView and
 * an optional gradient image under a ConstraintLayout root. inflate creates
 * R.layout.hp_vh_nested_recycler and calls bind. bind requires divider, title and recycler, and
 * throws a NullPointerException naming the first missing one. grad is looked up without a check
 * and may stay null. nestedRecyclerViewLayout is not looked up by id; bind fills it from the root
 * itself.
 */
package com.melbera.mako.VOD.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.textview.MaterialTextView;
import com.melbera.mako.VOD.R;

public final class HpVhNestedRecyclerBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    /**
     * Declared as a plain View, so no specific widget type is assumed for the divider.
     */
    @NonNull
    public final View divider;

    @Nullable
    public final ImageView grad;

    @NonNull
    public final MaterialTextView horizontalRecyclerTitle;

    @NonNull
    public final RecyclerView nestedHorizontalRecycler;

    /**
     * Refers to the same object as rootView, because bind fills both from the one cast root.
     */
    @NonNull
    public final ConstraintLayout nestedRecyclerViewLayout;

    private HpVhNestedRecyclerBinding(@NonNull ConstraintLayout rootView, @NonNull View divider,
            @Nullable ImageView grad, @NonNull MaterialTextView horizontalRecyclerTitle,
            @NonNull RecyclerView nestedHorizontalRecycler,
            @NonNull ConstraintLayout nestedRecyclerViewLayout) {
        this.rootView = rootView;
        this.divider = divider;
        this.grad = grad;
        this.horizontalRecyclerTitle = horizontalRecyclerTitle;
        this.nestedHorizontalRecycler = nestedHorizontalRecycler;
        this.nestedRecyclerViewLayout = nestedRecyclerViewLayout;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static HpVhNestedRecyclerBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static HpVhNestedRecyclerBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // The parent only provides layout params here; attachToRoot false keeps the layout root as
        // the returned view.
        View root = inflater.inflate(R.layout.hp_vh_nested_recycler, parent, false);
        // With attachToParent true, parent must be non-null, because addView is called on it
        // directly.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static HpVhNestedRecyclerBinding bind(@NonNull View rootView) {
        // id of the view being looked up, reported if it is missing
        int id;
        missingId: {
            id = R.id.divider;
            View divider = ViewBindings.findChildViewById(rootView, id);
            if (divider == null) {
                break missingId;
            }

            // not present in every layout variant
            ImageView grad = ViewBindings.findChildViewById(rootView, R.id.grad);

            id = R.id.horizontal_recycler_title;
            MaterialTextView horizontalRecyclerTitle = ViewBindings.findChildViewById(rootView, id);
            if (horizontalRecyclerTitle == null) {
                break missingId;
            }

            id = R.id.nested_horizontal_recycler;
            RecyclerView nestedHorizontalRecycler = ViewBindings.findChildViewById(rootView, id);
            if (nestedHorizontalRecycler == null) {
                break missingId;
            }

            // Taken from the root rather than searched for, since findChildViewById looks only
            // among the root's descendants and would not match the root's own id.
            ConstraintLayout nestedRecyclerViewLayout = (ConstraintLayout) rootView;

            return new HpVhNestedRecyclerBinding((ConstraintLayout) rootView, divider, grad,
                    horizontalRecyclerTitle, nestedHorizontalRecycler, nestedRecyclerViewLayout);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
