/*
 * Gives typed access to the special item layout, whose root is a RelativeLayout holding one
 * ShapeableImageView. inflate creates R.layout.hp_vh_item_special and calls bind, which looks up
 * that image by id. If the image is not found, bind throws a NullPointerException with its
 * resource name.
 */
package com.melbera.mako.VOD.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.imageview.ShapeableImageView;
import com.melbera.mako.VOD.R;

public final class HpVhItemSpecialBinding implements ViewBinding {
    /**
     * Typed as RelativeLayout, unlike the other item bindings here, so bind casts the root to
     * RelativeLayout.
     */
    @NonNull
    private final RelativeLayout rootView;

    @NonNull
    public final ShapeableImageView image;

    private HpVhItemSpecialBinding(@NonNull RelativeLayout rootView,
            @NonNull ShapeableImageView image) {
        this.rootView = rootView;
        this.image = image;
    }

    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static HpVhItemSpecialBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static HpVhItemSpecialBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.hp_vh_item_special, parent, false);
        // attachToParent true requires a non-null parent, because addView is called on it
        // directly.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static HpVhItemSpecialBinding bind(@NonNull View rootView) {
        // Set before the single lookup so the error path below can name it.
        int id;
        missingId: {
            id = R.id.image;
            ShapeableImageView image = ViewBindings.findChildViewById(rootView, id);
            if (image == null) {
                break missingId;
            }

            // A root that is not a RelativeLayout fails this cast with ClassCastException.
            return new HpVhItemSpecialBinding((RelativeLayout) rootView, image);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
