/*
 * Wraps the program_vh_item_hero_credits layout, a ConstraintLayout root holding one required
 * TextView with id credits. The inflate overloads and direct callers all go through bind, which
 * finds that TextView and either returns a binding holding it or throws an exception naming the
 * missing id.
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

public final class ProgramVhItemHeroCreditsBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final TextView credits;

    private ProgramVhItemHeroCreditsBinding(@NonNull ConstraintLayout rootView, @NonNull TextView credits) {
        this.rootView = rootView;
        this.credits = credits;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ProgramVhItemHeroCreditsBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ProgramVhItemHeroCreditsBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Passing the parent without attaching gives the view the parent's layout params while the
        // method still returns the inflated root.
        View root = inflater.inflate(R.layout.program_vh_item_hero_credits, parent, false);
        if (attachToParent) {
            // Only reached with attachToParent true, and then parent must not be null.
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ProgramVhItemHeroCreditsBinding bind(@NonNull View rootView) {
        // id holds the view looked up last, so a missing one can be named in the exception.
        int id;
        // A failed lookup breaks out of this block to the throw below; with a single child, the id
        // reported is always R.id.credits.
        missingId:
        {
            id = R.id.credits;
            TextView credits = ViewBindings.findChildViewById(rootView, id);
            if (credits == null) {
                break missingId;
            }

            return new ProgramVhItemHeroCreditsBinding((ConstraintLayout) rootView, credits);
        }
        // The id is turned into its resource name so the exception message says which view is
        // absent.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
