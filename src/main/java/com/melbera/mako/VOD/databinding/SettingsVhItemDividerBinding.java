/*
 * Wraps the settings_vh_item_divider layout, a ConstraintLayout root with no child views to bind,
 * so bind only rejects a null root and casts it.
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

public final class SettingsVhItemDividerBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    private SettingsVhItemDividerBinding(@NonNull ConstraintLayout rootView) {
        this.rootView = rootView;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static SettingsVhItemDividerBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static SettingsVhItemDividerBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        // Inflating with the parent but without attaching keeps its layout params and returns the
        // inflated root, not the parent.
        View root = inflater.inflate(R.layout.settings_vh_item_divider, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static SettingsVhItemDividerBinding bind(@NonNull View rootView) {
        // The annotation alone does not stop a null at run time, so it is checked here, with the
        // parameter name as the message.
        if (rootView == null) {
            throw new NullPointerException("rootView");
        }

        return new SettingsVhItemDividerBinding((ConstraintLayout) rootView);
    }
}
