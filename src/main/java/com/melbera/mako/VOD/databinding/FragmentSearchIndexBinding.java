/*
 * Gives typed access to the views of the fragment_search_index layout, whose root is a
 * ConstraintLayout. inflate builds the tree and passes the root to bind, which finds each child by
 * id and wraps the header_layout child with HeaderSolidLayoutBinding.bind. It constructs the
 * binding once all are found. searchIndexFragment is not looked up: it is the root itself, so it
 * and getRoot return the same object. The first absent id raises a NullPointerException naming it.
 */
package com.melbera.mako.VOD.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.melbera.mako.VOD.R;

public final class FragmentSearchIndexBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final Button cancelBtn;

    @NonNull
    public final HeaderSolidLayoutBinding headerLayout;

    @NonNull
    public final RecyclerView recyclerView;

    /**
     * Same object as rootView; bind fills it by casting the root, not by an id lookup.
     */
    @NonNull
    public final ConstraintLayout searchIndexFragment;

    @NonNull
    public final ImageView skeletonImage;

    /**
     * The Material text field's edit view, found by its own id rather than through
     * textInputLayout.
     */
    @NonNull
    public final TextInputEditText textInputEt;

    @NonNull
    public final TextInputLayout textInputLayout;

    /**
     * Private; only bind calls it, with rootView and searchIndexFragment both set to the passed
     * root.
     */
    private FragmentSearchIndexBinding(@NonNull ConstraintLayout rootView, @NonNull Button cancelBtn,
                                       @NonNull HeaderSolidLayoutBinding headerLayout,
                                       @NonNull RecyclerView recyclerView,
                                       @NonNull ConstraintLayout searchIndexFragment,
                                       @NonNull ImageView skeletonImage,
                                       @NonNull TextInputEditText textInputEt,
                                       @NonNull TextInputLayout textInputLayout) {
        this.rootView = rootView;
        this.cancelBtn = cancelBtn;
        this.headerLayout = headerLayout;
        this.recyclerView = recyclerView;
        this.searchIndexFragment = searchIndexFragment;
        this.skeletonImage = skeletonImage;
        this.textInputEt = textInputEt;
        this.textInputLayout = textInputLayout;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static FragmentSearchIndexBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FragmentSearchIndexBinding inflate(@NonNull LayoutInflater inflater,
                                                     @Nullable ViewGroup parent,
                                                     boolean attachToParent) {
        // attachToRoot is false so the layout root is returned. The parent only supplies layout
        // params, and addView below needs it non-null when attachToParent is true.
        View root = inflater.inflate(R.layout.fragment_search_index, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FragmentSearchIndexBinding bind(@NonNull View rootView) {
        // Each lookup records its id so a missing view can be reported by name.
        int id;
        // A failed lookup breaks out to the error lines with id set to that lookup. For example, a
        // missing text_input_et leaves id as R.id.text_input_et after cancel_btn, header_layout,
        // recycler_view and skeleton_image were found.
        missingId:
        {
            id = R.id.cancel_btn;
            Button cancelBtn = ViewBindings.findChildViewById(rootView, id);
            if (cancelBtn == null) {
                break missingId;
            }

            id = R.id.header_layout;
            View headerLayout = ViewBindings.findChildViewById(rootView, id);
            if (headerLayout == null) {
                break missingId;
            }
            // Runs before the later lookups, so an exception from the header's own bind escapes
            // before their ids are checked.
            HeaderSolidLayoutBinding binding_headerLayout = HeaderSolidLayoutBinding.bind(headerLayout);

            id = R.id.recycler_view;
            RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
            if (recyclerView == null) {
                break missingId;
            }

            // Casting the root here throws ClassCastException if it is not a ConstraintLayout,
            // before the remaining lookups run; id is not updated because no search is made.
            ConstraintLayout searchIndexFragment = (ConstraintLayout) rootView;

            id = R.id.skeleton_image;
            ImageView skeletonImage = ViewBindings.findChildViewById(rootView, id);
            if (skeletonImage == null) {
                break missingId;
            }

            id = R.id.text_input_et;
            TextInputEditText textInputEt = ViewBindings.findChildViewById(rootView, id);
            if (textInputEt == null) {
                break missingId;
            }

            id = R.id.text_input_layout;
            TextInputLayout textInputLayout = ViewBindings.findChildViewById(rootView, id);
            if (textInputLayout == null) {
                break missingId;
            }

            return new FragmentSearchIndexBinding((ConstraintLayout) rootView, cancelBtn,
                    binding_headerLayout, recyclerView, searchIndexFragment, skeletonImage,
                    textInputEt, textInputLayout);
        }
        // id holds the failed lookup's id, turned into its resource name so the exception shows
        // which view is absent.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
