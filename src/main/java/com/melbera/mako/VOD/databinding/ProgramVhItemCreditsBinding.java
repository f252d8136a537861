/*
 * Wraps the program_vh_item_credits layout, a ConstraintLayout root with one required TextView
 * under the id credits, and gives typed access to both. Both inflate overloads end in bind, so a
 * view built by either path gets the same lookup, and bind throws rather than return a binding
 * with a missing child.
 */
package com.melbera.mako.VOD.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.melbera.mako.VOD.R;

public final class ProgramVhItemCreditsBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final TextView credits;

    private ProgramVhItemCreditsBinding(@NonNull ConstraintLayout rootView, @NonNull TextView credits) {
        this.rootView = rootView;
        this.credits = credits;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ProgramVhItemCreditsBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ProgramVhItemCreditsBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // The parent is passed so it can supply layout params, but attaching is left false so the
        // result is the inflated root rather than the parent; attaching is then done by hand
        // below.
        View root = inflater.inflate(R.layout.program_vh_item_credits, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ProgramVhItemCreditsBinding bind(@NonNull View rootView) {
        // id holds the view looked up last, so a missing one can be named in the exception.
        int id;
        missingId:
        {
            id = R.id.credits;
            TextView credits = ViewBindings.findChildViewById(rootView, id);
            if (credits == null) {
                break missingId;
            }

            // Reached only when credits was found; the cast needs the root to be a
            // ConstraintLayout, so any other root type throws ClassCastException.
            return new ProgramVhItemCreditsBinding((ConstraintLayout) rootView, credits);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
