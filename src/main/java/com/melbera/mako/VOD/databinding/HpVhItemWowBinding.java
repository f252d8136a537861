/*
 * Gives typed access to the wow item layout: a ConstraintLayout root with two required ImageViews,
 * image and lockImage. inflate creates R.layout.hp_vh_item_wow and passes the root to bind. bind
 * resolves both views in order and throws a NullPointerException naming the first missing id. Its
 * fields and lookup order are the same as in the program item binding; only the layout inflated
 * differs.
 */
package com.melbera.mako.VOD.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.melbera.mako.VOD.R;

public final class HpVhItemWowBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final ImageView image;

    @NonNull
    public final ImageView lockImage;

    /**
     * Only bind constructs instances, and it does so after both lookups return non-null.
     */
    private HpVhItemWowBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView image,
            @NonNull ImageView lockImage) {
        this.rootView = rootView;
        this.image = image;
        this.lockImage = lockImage;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static HpVhItemWowBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static HpVhItemWowBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflated against the parent for layout params only; attachToRoot false keeps the
        // returned view as the layout root.
        View root = inflater.inflate(R.layout.hp_vh_item_wow, parent, false);
        // Requires a non-null parent when attachToParent is true, since addView is called on it
        // directly.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static HpVhItemWowBinding bind(@NonNull View rootView) {
        // id of the view being looked up, reported if it is missing
        int id;
        missingId: {
            id = R.id.image;
            ImageView image = ViewBindings.findChildViewById(rootView, id);
            if (image == null) {
                break missingId;
            }

            id = R.id.lock_image;
            ImageView lockImage = ViewBindings.findChildViewById(rootView, id);
            if (lockImage == null) {
                break missingId;
            }

            // Fails with ClassCastException if the root is not a ConstraintLayout.
            return new HpVhItemWowBinding((ConstraintLayout) rootView, image, lockImage);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
