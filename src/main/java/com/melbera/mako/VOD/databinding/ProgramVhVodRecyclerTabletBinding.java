/*
 * Wraps the program_vh_vod_recycler_tablet layout: a ConstraintLayout root and one required
 * RecyclerView under the id horizontal_recycler. The binding only exposes that RecyclerView;
 * nothing here sets its adapter or layout manager, so callers must configure it after inflate or
 * bind returns.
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

import com.melbera.mako.VOD.R;

public final class ProgramVhVodRecyclerTabletBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final RecyclerView horizontalRecycler;

    private ProgramVhVodRecyclerTabletBinding(@NonNull ConstraintLayout rootView,
            @NonNull RecyclerView horizontalRecycler) {
        this.rootView = rootView;
        this.horizontalRecycler = horizontalRecycler;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ProgramVhVodRecyclerTabletBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ProgramVhVodRecyclerTabletBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // The parent lends layout params but is not attached to here, so the inflated root is what
        // gets returned and bound.
        View root = inflater.inflate(R.layout.program_vh_vod_recycler_tablet, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ProgramVhVodRecyclerTabletBinding bind(@NonNull View rootView) {
        // id holds the view looked up last, so a missing one can be named in the exception.
        int id;
        // If the RecyclerView is not found beneath the root, control leaves this block with id
        // still set to R.id.horizontal_recycler, and the code after it throws.
        missingId:
        {
            id = R.id.horizontal_recycler;
            RecyclerView horizontalRecycler = ViewBindings.findChildViewById(rootView, id);
            if (horizontalRecycler == null) {
                break missingId;
            }

            // The cast needs the layout's root to be a ConstraintLayout.
            return new ProgramVhVodRecyclerTabletBinding((ConstraintLayout) rootView, horizontalRecycler);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
