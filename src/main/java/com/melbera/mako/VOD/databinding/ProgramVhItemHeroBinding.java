/*
 * Wraps the program_vh_item_hero layout and exposes its seven required children as final fields:
 * description and extra-info texts, a gradient background LinearLayout, an inner ConstraintLayout,
 * logo and poster images, and a show button. Every inflate path ends in bind, which looks the
 * children up one at a time in a fixed order and either builds the binding with all of them or
 * throws naming the first one it could not find. Once built, the binding's fields never change.
 */
package com.melbera.mako.VOD.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.melbera.mako.VOD.R;

public final class ProgramVhItemHeroBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final TextView description;

    @NonNull
    public final TextView extraInfo;

    @NonNull
    public final LinearLayout gradientBackground;

    /**
     * An inner ConstraintLayout under the id layout; the lookup in bind searches below the root,
     * so this is never the root returned by getRoot.
     */
    @NonNull
    public final ConstraintLayout layout;

    @NonNull
    public final ImageView lobbyLogo;

    @NonNull
    public final ImageView poster;

    @NonNull
    public final Button showButton;

    private ProgramVhItemHeroBinding(@NonNull ConstraintLayout rootView, @NonNull TextView description,
            @NonNull TextView extraInfo, @NonNull LinearLayout gradientBackground,
            @NonNull ConstraintLayout layout, @NonNull ImageView lobbyLogo, @NonNull ImageView poster,
            @NonNull Button showButton) {
        this.rootView = rootView;
        this.description = description;
        this.extraInfo = extraInfo;
        this.gradientBackground = gradientBackground;
        this.layout = layout;
        this.lobbyLogo = lobbyLogo;
        this.poster = poster;
        this.showButton = showButton;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ProgramVhItemHeroBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ProgramVhItemHeroBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        // Attach is false here even when attachToParent is true, so the returned view is the
        // inflated root and the parent only lends its layout params.
        View root = inflater.inflate(R.layout.program_vh_item_hero, parent, false);
        if (attachToParent) {
            // parent must be non-null whenever attachToParent is true, or addView is called on
            // null.
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ProgramVhItemHeroBinding bind(@NonNull View rootView) {
        // id holds the view looked up last, so a missing one can be named in the exception.
        int id;
        // Each failed lookup breaks out of this labeled block to the throw after it, which reports
        // the id stored last. For example, if description and extra_info are found but
        // gradient_background is not, id holds R.id.gradient_background at the break, the message
        // names that resource, and layout, lobby_logo, poster and show_button are never looked up.
        missingId:
        {
            id = R.id.description;
            TextView description = ViewBindings.findChildViewById(rootView, id);
            if (description == null) {
                break missingId;
            }

            id = R.id.extra_info;
            TextView extraInfo = ViewBindings.findChildViewById(rootView, id);
            if (extraInfo == null) {
                break missingId;
            }

            id = R.id.gradient_background;
            LinearLayout gradientBackground = ViewBindings.findChildViewById(rootView, id);
            if (gradientBackground == null) {
                break missingId;
            }

            id = R.id.layout;
            ConstraintLayout layout = ViewBindings.findChildViewById(rootView, id);
            if (layout == null) {
                break missingId;
            }

            id = R.id.lobby_logo;
            ImageView lobbyLogo = ViewBindings.findChildViewById(rootView, id);
            if (lobbyLogo == null) {
                break missingId;
            }

            id = R.id.poster;
            ImageView poster = ViewBindings.findChildViewById(rootView, id);
            if (poster == null) {
                break missingId;
            }

            id = R.id.show_button;
            Button showButton = ViewBindings.findChildViewById(rootView, id);
            if (showButton == null) {
                break missingId;
            }

            // Reached only when all seven lookups succeeded; the root cast requires a
            // ConstraintLayout.
            return new ProgramVhItemHeroBinding((ConstraintLayout) rootView, description, extraInfo,
                    gradientBackground, layout, lobbyLogo, poster, showButton);
        }
        // getResourceName turns the numeric id into its full resource name, so the message is
        // readable.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
