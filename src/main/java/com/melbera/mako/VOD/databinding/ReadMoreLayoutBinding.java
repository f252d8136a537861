/*
 * Wraps the read_more_layout layout and exposes seven required children of its ConstraintLayout
 * root: a close image, credits, description, extra-info, subtitle and title texts, and a
 * ScrollView. All inflate paths end in bind, which looks the children up in a fixed order and
 * either returns a binding holding every one or throws naming the first that is absent. The fields
 * are final, so a binding keeps the views it was built with.
 */
package com.melbera.mako.VOD.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.melbera.mako.VOD.R;

public final class ReadMoreLayoutBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final ImageView closeBtn;

    @NonNull
    public final TextView credits;

    @NonNull
    public final TextView description;

    @NonNull
    public final TextView extraInfo;

    @NonNull
    public final ScrollView playerScrollView;

    @NonNull
    public final TextView subtitle;

    @NonNull
    public final TextView title;

    private ReadMoreLayoutBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView closeBtn,
            @NonNull TextView credits, @NonNull TextView description, @NonNull TextView extraInfo,
            @NonNull ScrollView playerScrollView, @NonNull TextView subtitle, @NonNull TextView title) {
        this.rootView = rootView;
        this.closeBtn = closeBtn;
        this.credits = credits;
        this.description = description;
        this.extraInfo = extraInfo;
        this.playerScrollView = playerScrollView;
        this.subtitle = subtitle;
        this.title = title;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ReadMoreLayoutBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ReadMoreLayoutBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        // Inflating against the parent without attaching gives correct layout params while the
        // method still returns the inflated root.
        View root = inflater.inflate(R.layout.read_more_layout, parent, false);
        if (attachToParent) {
            // attachToParent true with a null parent fails at this call, so parent must be given
            // in that case.
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ReadMoreLayoutBinding bind(@NonNull View rootView) {
        // id holds the view looked up last, so a missing one can be named in the exception.
        int id;
        // Lookups run in the order close_btn, credits, description, extra_info,
        // player_scroll_view, subtitle, title, and the first one to fail breaks to the throw with
        // its id still stored. For example, if close_btn and credits exist but description does
        // not, the message names description and the remaining four are never checked.
        missingId:
        {
            id = R.id.close_btn;
            ImageView closeBtn = ViewBindings.findChildViewById(rootView, id);
            if (closeBtn == null) {
                break missingId;
            }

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

            id = R.id.player_scroll_view;
            ScrollView playerScrollView = ViewBindings.findChildViewById(rootView, id);
            if (playerScrollView == null) {
                break missingId;
            }

            id = R.id.subtitle;
            TextView subtitle = ViewBindings.findChildViewById(rootView, id);
            if (subtitle == null) {
                break missingId;
            }

            id = R.id.title;
            TextView title = ViewBindings.findChildViewById(rootView, id);
            if (title == null) {
                break missingId;
            }

            // Reached only when all seven views were found; the root must be a ConstraintLayout
            // for the cast.
            return new ReadMoreLayoutBinding((ConstraintLayout) rootView, closeBtn, credits, description, extraInfo,
                    playerScrollView, subtitle, title);
        }
        // The numeric id is turned into its resource name so the exception states which view is
        // missing.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
