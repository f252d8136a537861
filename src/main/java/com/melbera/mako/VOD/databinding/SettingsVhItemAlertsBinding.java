/*
 * Wraps the settings_vh_item_alerts layout, exposing a title TextView, an icon ImageView and a
 * SwitchMaterial, all required children of its ConstraintLayout root. Every inflate overload hands
 * the inflated view to bind, which looks the three up in order and builds the binding only when
 * all exist, otherwise throwing an exception that names the first missing id.
 */
package com.melbera.mako.VOD.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.switchmaterial.SwitchMaterial;
import com.melbera.mako.VOD.R;

public final class SettingsVhItemAlertsBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final TextView alertsTitle;

    @NonNull
    public final ImageView settingsItemIcon;

    @NonNull
    public final SwitchMaterial switcher;

    private SettingsVhItemAlertsBinding(@NonNull ConstraintLayout rootView, @NonNull TextView alertsTitle,
            @NonNull ImageView settingsItemIcon, @NonNull SwitchMaterial switcher) {
        this.rootView = rootView;
        this.alertsTitle = alertsTitle;
        this.settingsItemIcon = settingsItemIcon;
        this.switcher = switcher;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static SettingsVhItemAlertsBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static SettingsVhItemAlertsBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        // The parent supplies layout params, but attaching is done separately so the returned view
        // is the inflated root.
        View root = inflater.inflate(R.layout.settings_vh_item_alerts, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static SettingsVhItemAlertsBinding bind(@NonNull View rootView) {
        // id holds the view looked up last, so a missing one can be named in the exception.
        int id;
        // id is updated before each lookup, so a break leaves the failing id for the message; if
        // alerts_title and settings_item_icon exist but switcher does not, the exception names
        // switcher.
        missingId:
        {
            id = R.id.alerts_title;
            TextView alertsTitle = ViewBindings.findChildViewById(rootView, id);
            if (alertsTitle == null) {
                break missingId;
            }

            id = R.id.settings_item_icon;
            ImageView settingsItemIcon = ViewBindings.findChildViewById(rootView, id);
            if (settingsItemIcon == null) {
                break missingId;
            }

            id = R.id.switcher;
            SwitchMaterial switcher = ViewBindings.findChildViewById(rootView, id);
            if (switcher == null) {
                break missingId;
            }

            // Reached only after all three lookups succeed; the root must be a ConstraintLayout.
            return new SettingsVhItemAlertsBinding((ConstraintLayout) rootView, alertsTitle, settingsItemIcon,
                    switcher);
        }
        // The id is resolved to its resource name for a readable message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
