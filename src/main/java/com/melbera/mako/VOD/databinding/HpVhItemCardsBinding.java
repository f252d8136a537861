/*
 * Gives typed access to the views of the card item layout. inflate builds the view tree from
 * R.layout.hp_vh_item_cards and passes its root to bind. bind looks up eleven child views by id
 * and hands them, with the root, to the private constructor. Every field is final and set once, so
 * callers read views from the fields instead of searching the tree again. If any required view is
 * missing, bind throws a NullPointerException naming the first missing id, so no binding is ever
 * built with a null field.
 */
package com.melbera.mako.VOD.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.textview.MaterialTextView;
import com.melbera.mako.VOD.R;

public final class HpVhItemCardsBinding implements ViewBinding {
    /**
     * The inflated layout root, returned by getRoot typed as ConstraintLayout; this is why bind
     * casts the root view it is given.
     */
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final ImageView bottomShadow;

    @NonNull
    public final ProgressBar btnProgressBar;

    @NonNull
    public final TextView caption;

    @NonNull
    public final MaterialTextView cardSubtitle;

    @NonNull
    public final MaterialTextView cardTitle;

    @NonNull
    public final ImageView cornerShadow;

    @NonNull
    public final TextView duration;

    @NonNull
    public final ImageView image;

    @NonNull
    public final ConstraintLayout imageLayout;

    @NonNull
    public final ImageView lockImage;

    @NonNull
    public final ImageView reduceLogo;

    /**
     * Private, so instances come only from bind, which has already checked that every argument is
     * non-null.
     */
    private HpVhItemCardsBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView bottomShadow,
            @NonNull ProgressBar btnProgressBar, @NonNull TextView caption,
            @NonNull MaterialTextView cardSubtitle, @NonNull MaterialTextView cardTitle,
            @NonNull ImageView cornerShadow, @NonNull TextView duration, @NonNull ImageView image,
            @NonNull ConstraintLayout imageLayout, @NonNull ImageView lockImage,
            @NonNull ImageView reduceLogo) {
        this.rootView = rootView;
        this.bottomShadow = bottomShadow;
        this.btnProgressBar = btnProgressBar;
        this.caption = caption;
        this.cardSubtitle = cardSubtitle;
        this.cardTitle = cardTitle;
        this.cornerShadow = cornerShadow;
        this.duration = duration;
        this.image = image;
        this.imageLayout = imageLayout;
        this.lockImage = lockImage;
        this.reduceLogo = reduceLogo;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static HpVhItemCardsBinding inflate(@NonNull LayoutInflater inflater) {
        // No parent is passed, so the root gets no layout params from a container and is not
        // attached anywhere.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static HpVhItemCardsBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Passing parent with attachToRoot false lets the inflater build layout params suited to
        // the parent's type without adding the view. Because attachment is done by hand, the
        // returned View is always the layout root and not the parent.
        View root = inflater.inflate(R.layout.hp_vh_item_cards, parent, false);
        // A caller that passes true must also pass a non-null parent, because addView is called on
        // it directly.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static HpVhItemCardsBinding bind(@NonNull View rootView) {
        // id of the view being looked up, reported if it is missing
        int id;
        missingId: {
            id = R.id.bottom_shadow;
            ImageView bottomShadow = ViewBindings.findChildViewById(rootView, id);
            if (bottomShadow == null) {
                break missingId;
            }

            id = R.id.btn_progress_bar;
            ProgressBar btnProgressBar = ViewBindings.findChildViewById(rootView, id);
            if (btnProgressBar == null) {
                break missingId;
            }

            id = R.id.caption;
            TextView caption = ViewBindings.findChildViewById(rootView, id);
            if (caption == null) {
                break missingId;
            }

            id = R.id.card_subtitle;
            MaterialTextView cardSubtitle = ViewBindings.findChildViewById(rootView, id);
            if (cardSubtitle == null) {
                break missingId;
            }

            id = R.id.card_title;
            MaterialTextView cardTitle = ViewBindings.findChildViewById(rootView, id);
            if (cardTitle == null) {
                break missingId;
            }

            id = R.id.corner_shadow;
            ImageView cornerShadow = ViewBindings.findChildViewById(rootView, id);
            if (cornerShadow == null) {
                break missingId;
            }

            id = R.id.duration;
            TextView duration = ViewBindings.findChildViewById(rootView, id);
            if (duration == null) {
                break missingId;
            }

            id = R.id.image;
            ImageView image = ViewBindings.findChildViewById(rootView, id);
            if (image == null) {
                break missingId;
            }

            id = R.id.image_layout;
            ConstraintLayout imageLayout = ViewBindings.findChildViewById(rootView, id);
            if (imageLayout == null) {
                break missingId;
            }

            id = R.id.lock_image;
            ImageView lockImage = ViewBindings.findChildViewById(rootView, id);
            if (lockImage == null) {
                break missingId;
            }

            id = R.id.reduceLogo;
            ImageView reduceLogo = ViewBindings.findChildViewById(rootView, id);
            if (reduceLogo == null) {
                break missingId;
            }

            // The cast requires the root to be a ConstraintLayout; a root of another type throws
            // ClassCastException here instead of the missing-view error.
            return new HpVhItemCardsBinding((ConstraintLayout) rootView, bottomShadow, btnProgressBar,
                    caption, cardSubtitle, cardTitle, cornerShadow, duration, image, imageLayout,
                    lockImage, reduceLogo);
        }
        // Reached only through break missingId. getResourceName turns the numeric id into its
        // package:type/name form for the message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
