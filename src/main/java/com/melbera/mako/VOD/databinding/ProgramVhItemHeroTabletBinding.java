/*
 * Wraps the program_vh_item_hero_tablet layout and exposes eight required children of its
 * ConstraintLayout root: credits, description and extra-info texts, logo and poster images, a show
 * button, and separate mute and unmute image buttons. Whichever inflate overload is used, the work
 * ends in bind, which finds the children in a fixed order and builds the binding only if every one
 * exists. A missing child stops the search at once and raises an exception that names it.
 */
package com.melbera.mako.VOD.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.melbera.mako.VOD.R;

public final class ProgramVhItemHeroTabletBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final TextView credits;

    @NonNull
    public final TextView description;

    @NonNull
    public final TextView extraInfo;

    @NonNull
    public final ImageView lobbyLogo;

    @NonNull
    public final ImageButton muteBtn;

    @NonNull
    public final ImageView poster;

    @NonNull
    public final Button showButton;

    @NonNull
    public final ImageButton unmuteBtn;

    private ProgramVhItemHeroTabletBinding(@NonNull ConstraintLayout rootView, @NonNull TextView credits,
            @NonNull TextView description, @NonNull TextView extraInfo, @NonNull ImageView lobbyLogo,
            @NonNull ImageButton muteBtn, @NonNull ImageView poster, @NonNull Button showButton,
            @NonNull ImageButton unmuteBtn) {
        this.rootView = rootView;
        this.credits = credits;
        this.description = description;
        this.extraInfo = extraInfo;
        this.lobbyLogo = lobbyLogo;
        this.muteBtn = muteBtn;
        this.poster = poster;
        this.showButton = showButton;
        this.unmuteBtn = unmuteBtn;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ProgramVhItemHeroTabletBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ProgramVhItemHeroTabletBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Attach stays false so the inflated root, not the parent, is what gets bound; the parent
        // still supplies layout params.
        View root = inflater.inflate(R.layout.program_vh_item_hero_tablet, parent, false);
        if (attachToParent) {
            // parent must be non-null when attachToParent is true, or this call fails.
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ProgramVhItemHeroTabletBinding bind(@NonNull View rootView) {
        // id holds the view looked up last, so a missing one can be named in the exception.
        int id;
        // Each lookup stores its id first, so a break out of this labeled block leaves the failing
        // id for the message. For example, if the first six views exist but show_button does not,
        // id is R.id.show_button at the break and unmute_btn is never searched for.
        missingId:
        {
            id = R.id.credits;
            TextView credits = ViewBindings.findChildViewById(rootView, id);
            if (credits == null) {
                break missingId;
            }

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

            id = R.id.lobby_logo;
            ImageView lobbyLogo = ViewBindings.findChildViewById(rootView, id);
            if (lobbyLogo == null) {
                break missingId;
            }

            // Mute and unmute are two distinct required buttons; the layout must contain both, or
            // bind fails on whichever is missing first.
            id = R.id.mute_btn;
            ImageButton muteBtn = ViewBindings.findChildViewById(rootView, id);
            if (muteBtn == null) {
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

            id = R.id.unmute_btn;
            ImageButton unmuteBtn = ViewBindings.findChildViewById(rootView, id);
            if (unmuteBtn == null) {
                break missingId;
            }

            // Reached only after all eight lookups succeeded; the root must be a ConstraintLayout
            // for this cast.
            return new ProgramVhItemHeroTabletBinding((ConstraintLayout) rootView, credits, description, extraInfo,
                    lobbyLogo, muteBtn, poster, showButton, unmuteBtn);
        }
        // The resource name, not the bare number, goes into the exception text.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
