/*
 * Gives typed access to the children of the fragment_program_tablet layout: a gradient view, a
 * header wrapped as HeaderFadingLayoutBinding, a RecyclerView and an ImageView under a
 * CoordinatorLayout root. It matches FragmentProgramBinding field for field and looks up the same
 * ids, but it inflates a different layout. It shares no type with that class beyond ViewBinding,
 * so code written for one cannot take the other.
 */
package com.melbera.mako.VOD.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.melbera.mako.VOD.R;

public final class FragmentProgramTabletBinding implements ViewBinding {
    /**
     * Returned by getRoot; bind casts the given root to CoordinatorLayout at the final return.
     */
    @NonNull
    private final CoordinatorLayout rootView;

    @NonNull
    public final View gradientBackground;

    @NonNull
    public final HeaderFadingLayoutBinding headerLayout;

    @NonNull
    public final RecyclerView showPageRecyclerView;

    @NonNull
    public final ImageView skeletonLayout;

    /**
     * Private; bind is the only caller, after every argument has been checked for null.
     */
    private FragmentProgramTabletBinding(@NonNull CoordinatorLayout rootView,
                                         @NonNull View gradientBackground,
                                         @NonNull HeaderFadingLayoutBinding headerLayout,
                                         @NonNull RecyclerView showPageRecyclerView,
                                         @NonNull ImageView skeletonLayout) {
        this.rootView = rootView;
        this.gradientBackground = gradientBackground;
        this.headerLayout = headerLayout;
        this.showPageRecyclerView = showPageRecyclerView;
        this.skeletonLayout = skeletonLayout;
    }

    @Override
    @NonNull
    public CoordinatorLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static FragmentProgramTabletBinding inflate(@NonNull LayoutInflater inflater) {
        // Equivalent to the three-argument form with no parent and no attach, giving a detached
        // tree.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FragmentProgramTabletBinding inflate(@NonNull LayoutInflater inflater,
                                                       @Nullable ViewGroup parent,
                                                       boolean attachToParent) {
        // attachToRoot is false so the returned view is the layout root. Attaching happens only
        // through addView, which needs a non-null parent when attachToParent is true.
        View root = inflater.inflate(R.layout.fragment_program_tablet, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FragmentProgramTabletBinding bind(@NonNull View rootView) {
        // Each lookup records its id so a missing view can be reported by name.
        int id;
        // Any failed lookup breaks out to the lines after this block with id naming it; reaching
        // the return means all four children were found.
        missingId:
        {
            id = R.id.gradient_background;
            View gradientBackground = ViewBindings.findChildViewById(rootView, id);
            if (gradientBackground == null) {
                break missingId;
            }

            id = R.id.header_layout;
            View headerLayout = ViewBindings.findChildViewById(rootView, id);
            if (headerLayout == null) {
                break missingId;
            }
            // Wraps the header child before the list and skeleton lookups, so an exception from
            // the header's own bind propagates ahead of any missing-id error for them.
            HeaderFadingLayoutBinding binding_headerLayout = HeaderFadingLayoutBinding.bind(headerLayout);

            id = R.id.show_page_recycler_view;
            RecyclerView showPageRecyclerView = ViewBindings.findChildViewById(rootView, id);
            if (showPageRecyclerView == null) {
                break missingId;
            }

            id = R.id.skeleton_layout;
            ImageView skeletonLayout = ViewBindings.findChildViewById(rootView, id);
            if (skeletonLayout == null) {
                break missingId;
            }

            return new FragmentProgramTabletBinding((CoordinatorLayout) rootView, gradientBackground,
                    binding_headerLayout, showPageRecyclerView, skeletonLayout);
        }
        // Builds the error from the failed id's resource name, so bind never returns null.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
