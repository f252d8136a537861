/*
 * Gives typed access to the tablet hero layout: eleven required child views plus the
 * ConstraintLayout root. inflate creates R.layout.hp_vh_item_hero_tablet and delegates to bind,
 * which resolves each child by id in a fixed order. On the first id that is not found, bind throws
 * a NullPointerException carrying that view's resource name, so every field is set and non-null
 * once a binding exists. Compared with the phone hero binding, this one also holds mute and unmute
 * buttons and a RecyclerView. It binds gradient_background as a ConstraintLayout and show_button
 * as an ImageButton.
 */
package com.melbera.mako.VOD.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.melbera.mako.VOD.R;

public final class HpVhItemHeroTabletBinding implements ViewBinding {
    /**
     * Root of the inflated tablet layout, exposed by getRoot and filled from the cast in bind.
     */
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final TextView extraInfo;

    /**
     * Bound as a ConstraintLayout for this layout; the same id is a LinearLayout in the phone hero
     * layout, so the declared type here must match the tablet XML.
     */
    @NonNull
    public final ConstraintLayout gradientBackground;

    @NonNull
    public final FrameLayout liveInHeroShadow;

    @NonNull
    public final ImageView lobbyLogo;

    @NonNull
    public final FrameLayout lobbyPlayerContainer;

    /**
     * muteBtn and unmuteBtn are both required, so bind fails if either button is missing from the
     * layout.
     */
    @NonNull
    public final ImageButton muteBtn;

    @NonNull
    public final ImageView poster;

    @NonNull
    public final ImageButton showButton;

    /**
     * RecyclerView child found by id like the others; bind leaves its adapter and layout manager
     * unset.
     */
    @NonNull
    public final RecyclerView specialHorizontalRecycler;

    @NonNull
    public final TextView title;

    @NonNull
    public final ImageButton unmuteBtn;

    /**
     * Private; bind is the only path that builds an instance, and it does so only after all eleven
     * lookups succeed.
     */
    private HpVhItemHeroTabletBinding(@NonNull ConstraintLayout rootView, @NonNull TextView extraInfo,
            @NonNull ConstraintLayout gradientBackground, @NonNull FrameLayout liveInHeroShadow,
            @NonNull ImageView lobbyLogo, @NonNull FrameLayout lobbyPlayerContainer,
            @NonNull ImageButton muteBtn, @NonNull ImageView poster, @NonNull ImageButton showButton,
            @NonNull RecyclerView specialHorizontalRecycler, @NonNull TextView title,
            @NonNull ImageButton unmuteBtn) {
        this.rootView = rootView;
        this.extraInfo = extraInfo;
        this.gradientBackground = gradientBackground;
        this.liveInHeroShadow = liveInHeroShadow;
        this.lobbyLogo = lobbyLogo;
        this.lobbyPlayerContainer = lobbyPlayerContainer;
        this.muteBtn = muteBtn;
        this.poster = poster;
        this.showButton = showButton;
        this.specialHorizontalRecycler = specialHorizontalRecycler;
        this.title = title;
        this.unmuteBtn = unmuteBtn;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static HpVhItemHeroTabletBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflates without a container, so the root is neither attached nor given parent layout
        // params.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static HpVhItemHeroTabletBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // The parent is used only to produce layout params; attachToRoot stays false so the
        // inflater returns the root view, which bind needs.
        View root = inflater.inflate(R.layout.hp_vh_item_hero_tablet, parent, false);
        // With attachToParent true the parent is required to be non-null, because addView is
        // called on it directly.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static HpVhItemHeroTabletBinding bind(@NonNull View rootView) {
        // id of the view being looked up, reported if it is missing
        int id;
        missingId: {
            id = R.id.extra_info;
            TextView extraInfo = ViewBindings.findChildViewById(rootView, id);
            if (extraInfo == null) {
                break missingId;
            }

            id = R.id.gradient_background;
            ConstraintLayout gradientBackground = ViewBindings.findChildViewById(rootView, id);
            if (gradientBackground == null) {
                break missingId;
            }

            id = R.id.live_in_hero_shadow;
            FrameLayout liveInHeroShadow = ViewBindings.findChildViewById(rootView, id);
            if (liveInHeroShadow == null) {
                break missingId;
            }

            id = R.id.lobby_logo;
            ImageView lobbyLogo = ViewBindings.findChildViewById(rootView, id);
            if (lobbyLogo == null) {
                break missingId;
            }

            id = R.id.lobby_player_container;
            FrameLayout lobbyPlayerContainer = ViewBindings.findChildViewById(rootView, id);
            if (lobbyPlayerContainer == null) {
                break missingId;
            }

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
            ImageButton showButton = ViewBindings.findChildViewById(rootView, id);
            if (showButton == null) {
                break missingId;
            }

            id = R.id.special_horizontal_recycler;
            RecyclerView specialHorizontalRecycler = ViewBindings.findChildViewById(rootView, id);
            if (specialHorizontalRecycler == null) {
                break missingId;
            }

            id = R.id.title;
            TextView title = ViewBindings.findChildViewById(rootView, id);
            if (title == null) {
                break missingId;
            }

            id = R.id.unmute_btn;
            ImageButton unmuteBtn = ViewBindings.findChildViewById(rootView, id);
            if (unmuteBtn == null) {
                break missingId;
            }

            // Casting the root happens only after every child lookup has passed; a root that is
            // not a ConstraintLayout throws ClassCastException here.
            return new HpVhItemHeroTabletBinding((ConstraintLayout) rootView, extraInfo,
                    gradientBackground, liveInHeroShadow, lobbyLogo, lobbyPlayerContainer, muteBtn,
                    poster, showButton, specialHorizontalRecycler, title, unmuteBtn);
        }
        // Reached only via break missingId; the numeric id is resolved to its resource name for
        // the error text.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
