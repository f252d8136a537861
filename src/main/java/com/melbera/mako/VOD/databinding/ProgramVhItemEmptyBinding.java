/*
 * Wraps the program_vh_item_empty layout, whose ConstraintLayout root has no child views to bind,
 * so bind only checks the root for null and casts it.
 */
package com.melbera.mako.VOD.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.melbera.mako.VOD.R;

public final class ProgramVhItemEmptyBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    private ProgramVhItemEmptyBinding(@NonNull ConstraintLayout rootView) {
        this.rootView = rootView;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ProgramVhItemEmptyBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ProgramVhItemEmptyBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflating against the parent without attaching keeps the parent's layout params while
        // still returning the inflated root.
        View root = inflater.inflate(R.layout.program_vh_item_empty, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ProgramVhItemEmptyBinding bind(@NonNull View rootView) {
        // The annotation is not enforced at run time, so a null root is rejected here, with the
        // parameter name as the message.
        if (rootView == null) {
            throw new NullPointerException("rootView");
        }

        return new ProgramVhItemEmptyBinding((ConstraintLayout) rootView);
    }
}
