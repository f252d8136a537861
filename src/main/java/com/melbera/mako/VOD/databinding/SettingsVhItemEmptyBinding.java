/*
 * Wraps the settings_vh_item_empty layout, whose ConstraintLayout root has no child views to bind,
 * so bind only rejects null and casts the root.
 */
package com.melbera.mako.VOD.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.melbera.mako.VOD.R;

public final class SettingsVhItemEmptyBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    private SettingsVhItemEmptyBinding(@NonNull ConstraintLayout rootView) {
        this.rootView = rootView;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static SettingsVhItemEmptyBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static SettingsVhItemEmptyBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        // Passing the parent without attaching gives the root the parent's layout params while
        // still returning the root itself.
        View root = inflater.inflate(R.layout.settings_vh_item_empty, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static SettingsVhItemEmptyBinding bind(@NonNull View rootView) {
        // Because nothing enforces the annotation at run time, a null root is rejected here with
        // the parameter name as the message.
        if (rootView == null) {
            throw new NullPointerException("rootView");
        }

        return new SettingsVhItemEmptyBinding((ConstraintLayout) rootView);
    }
}
