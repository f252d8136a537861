/*
 * Wraps the program_vh_item_season layout, whose ConstraintLayout root holds one required
 * MaterialButton under the id title, exposed here as the field title. All construction passes
 * through bind, which finds the button and throws naming the id when it is absent.
 */
package com.melbera.mako.VOD.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.melbera.mako.VOD.R;

public final class ProgramVhItemSeasonBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final MaterialButton title;

    private ProgramVhItemSeasonBinding(@NonNull ConstraintLayout rootView, @NonNull MaterialButton title) {
        this.rootView = rootView;
        this.title = title;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ProgramVhItemSeasonBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ProgramVhItemSeasonBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        // Inflating with the parent but not attaching keeps its layout params and returns the
        // inflated root itself.
        View root = inflater.inflate(R.layout.program_vh_item_season, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ProgramVhItemSeasonBinding bind(@NonNull View rootView) {
        // id holds the view looked up last, so a missing one can be named in the exception.
        int id;
        // Only one lookup sits in this labeled block, so on failure id is always R.id.title when
        // control jumps to the throw.
        missingId:
        {
            id = R.id.title;
            MaterialButton title = ViewBindings.findChildViewById(rootView, id);
            if (title == null) {
                break missingId;
            }

            return new ProgramVhItemSeasonBinding((ConstraintLayout) rootView, title);
        }
        // The id is resolved to its resource name for the message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
