/*
 * Gives typed access to the eight child views of the hero item layout plus its ConstraintLayout
 * root. Callers either inflate R.layout.hp_vh_item_hero through inflate, which then calls bind, or
 * call bind on a root they already have. bind resolves each view by id in a fixed sequence and
 * stops at the first one missing, throwing with that view's resource name. Only a complete set of
 * views reaches the private constructor, so every public field is non-null once an instance
 * exists.
 */
package com.melbera.mako.VOD.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.melbera.mako.VOD.R;

public final class HpVhItemHeroBinding implements ViewBinding {
    /**
     * Layout root returned by getRoot; bind casts to ConstraintLayout before storing it here.
     */
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final TextView extraInfo;

    @NonNull
    public final LinearLayout gradientBackground;

    @NonNull
    public final FrameLayout liveInHeroShadow;

    @NonNull
    public final ImageView lobbyLogo;

    @NonNull
    public final FrameLayout lobbyPlayerContainer;

    @NonNull
    public final ImageView poster;

    /**
     * Typed as Button here, while the tablet hero layout binds the same id as an ImageButton, so
     * code that uses this field depends on which layout was inflated.
     */
    @NonNull
    public final Button showButton;

    @NonNull
    public final TextView title;

    /**
     * Only bind calls this, after every lookup has succeeded.
     */
    private HpVhItemHeroBinding(@NonNull ConstraintLayout rootView, @NonNull TextView extraInfo,
            @NonNull LinearLayout gradientBackground, @NonNull FrameLayout liveInHeroShadow,
            @NonNull ImageView lobbyLogo, @NonNull FrameLayout lobbyPlayerContainer,
            @NonNull ImageView poster, @NonNull Button showButton, @NonNull TextView title) {
        this.rootView = rootView;
        this.extraInfo = extraInfo;
        this.gradientBackground = gradientBackground;
        this.liveInHeroShadow = liveInHeroShadow;
        this.lobbyLogo = lobbyLogo;
        this.lobbyPlayerContainer = lobbyPlayerContainer;
        this.poster = poster;
        this.showButton = showButton;
        this.title = title;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static HpVhItemHeroBinding inflate(@NonNull LayoutInflater inflater) {
        // Shortcut that inflates with no parent and no attachment.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static HpVhItemHeroBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // The parent is still given to the inflater so it can size the root with the parent's
        // layout params, but attachToRoot is false so the inflater returns the root itself.
        View root = inflater.inflate(R.layout.hp_vh_item_hero, parent, false);
        // If attachToParent is true the parent must not be null, since addView is called on it
        // without a check.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static HpVhItemHeroBinding bind(@NonNull View rootView) {
        // id of the view being looked up, reported if it is missing
        int id;
        missingId: {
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

            id = R.id.title;
            TextView title = ViewBindings.findChildViewById(rootView, id);
            if (title == null) {
                break missingId;
            }

            // Casting the root is the last step, so a root of the wrong type fails with
            // ClassCastException only after all children were found.
            return new HpVhItemHeroBinding((ConstraintLayout) rootView, extraInfo, gradientBackground,
                    liveInHeroShadow, lobbyLogo, lobbyPlayerContainer, poster, showButton, title);
        }
        // Only reached through a break. The numeric id is turned into its resource name so the
        // message identifies the view.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
