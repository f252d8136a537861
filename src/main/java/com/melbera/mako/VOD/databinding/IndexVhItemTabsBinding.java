/*
 * Binds the index_vh_item_tabs layout to typed fields. inflate expands the layout, adds it to a
 * parent if asked, and passes the root to bind. bind looks up the divider image and the tab layout
 * by id and keeps them with the root, or throws if either is absent.
 */
package com.melbera.mako.VOD.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.tabs.TabLayout;
import com.melbera.mako.VOD.R;

public final class IndexVhItemTabsBinding implements ViewBinding {
    private final ConstraintLayout rootView;

    public final ImageView divider;

    public final TabLayout tabLayout;

    private IndexVhItemTabsBinding(ConstraintLayout rootView, ImageView divider,
            TabLayout tabLayout) {
        this.rootView = rootView;
        this.divider = divider;
        this.tabLayout = tabLayout;
    }

    @Override
    public ConstraintLayout getRoot() {
        return rootView;
    }

    public static IndexVhItemTabsBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static IndexVhItemTabsBinding inflate(LayoutInflater inflater, ViewGroup parent,
            boolean attachToParent) {
        // Passing parent with attach false lets the parent supply layout params while this method
        // decides on attaching just below.
        View root = inflater.inflate(R.layout.index_vh_item_tabs, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static IndexVhItemTabsBinding bind(View rootView) {
        // Tracks the id of the first required child that is missing
        int id;
        // Setting id before each lookup means that breaking out leaves id naming the first missing
        // child, checked in the order divider, then tab_layout.
        missingId: {
            id = R.id.divider;
            ImageView divider = ViewBindings.findChildViewById(rootView, id);
            if (divider == null) {
                break missingId;
            }

            id = R.id.tab_layout;
            TabLayout tabLayout = ViewBindings.findChildViewById(rootView, id);
            if (tabLayout == null) {
                break missingId;
            }

            // The cast requires the root to be a ConstraintLayout; any other root type fails here.
            return new IndexVhItemTabsBinding((ConstraintLayout) rootView, divider, tabLayout);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
