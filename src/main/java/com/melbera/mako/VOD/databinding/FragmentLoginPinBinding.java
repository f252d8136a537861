/*
 * Gives typed access to the views of the fragment_login_pin layout. The inflate methods build the
 * view tree from that layout and pass its root to bind. bind looks up each required child by id in
 * a fixed order and calls the private constructor only when every lookup succeeds. The first
 * absent id ends the lookups and raises a NullPointerException carrying that id's resource name,
 * so a binding never holds a null view. All fields are final and set once, so each inflated tree
 * needs its own binding.
 */
package com.melbera.mako.VOD.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.melbera.mako.VOD.R;

/**
 * Binding class for the fragment_login_pin layout.
 */
public final class FragmentLoginPinBinding implements ViewBinding {
    /**
     * Top view of the layout, returned by getRoot. bind casts whatever view it is given to
     * ConstraintLayout only at the final return, so a root of another type fails with
     * ClassCastException after all lookups pass.
     */
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final ProgressBar contentLoadingProgressBar;

    @NonNull
    public final Guideline guidelineTop;

    @NonNull
    public final TextView info;

    @NonNull
    public final ImageView lobbyLogo;

    @NonNull
    public final TextView mail;

    /**
     * pin1 through pin6 are six separate EditText views, each with its own id. bind looks them up
     * in order from pin1 to pin6, so when several are absent the error names the lowest-numbered
     * one.
     */
    @NonNull
    public final EditText pin1;

    @NonNull
    public final EditText pin2;

    @NonNull
    public final EditText pin3;

    @NonNull
    public final EditText pin4;

    @NonNull
    public final EditText pin5;

    @NonNull
    public final EditText pin6;

    @NonNull
    public final TextView pinValidationError;

    @NonNull
    public final TextView pinValidationResentTxt;

    @NonNull
    public final TextView reSend;

    @NonNull
    public final TextView subtitle;

    @NonNull
    public final TextView title;

    /**
     * Private, so instances come only from bind, which has already checked every argument for
     * null.
     */
    private FragmentLoginPinBinding(@NonNull ConstraintLayout rootView,
                                    @NonNull ProgressBar contentLoadingProgressBar, @NonNull Guideline guidelineTop,
                                    @NonNull TextView info, @NonNull ImageView lobbyLogo, @NonNull TextView mail,
                                    @NonNull EditText pin1, @NonNull EditText pin2, @NonNull EditText pin3,
                                    @NonNull EditText pin4, @NonNull EditText pin5, @NonNull EditText pin6,
                                    @NonNull TextView pinValidationError, @NonNull TextView pinValidationResentTxt,
                                    @NonNull TextView reSend, @NonNull TextView subtitle, @NonNull TextView title) {
        this.rootView = rootView;
        this.contentLoadingProgressBar = contentLoadingProgressBar;
        this.guidelineTop = guidelineTop;
        this.info = info;
        this.lobbyLogo = lobbyLogo;
        this.mail = mail;
        this.pin1 = pin1;
        this.pin2 = pin2;
        this.pin3 = pin3;
        this.pin4 = pin4;
        this.pin5 = pin5;
        this.pin6 = pin6;
        this.pinValidationError = pinValidationError;
        this.pinValidationResentTxt = pinValidationResentTxt;
        this.reSend = reSend;
        this.subtitle = subtitle;
        this.title = title;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    /**
     * Passes a null parent and false, so the returned tree is detached and, as LayoutInflater
     * works, its root gets no layout params from a parent.
     */
    @NonNull
    public static FragmentLoginPinBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FragmentLoginPinBinding inflate(@NonNull LayoutInflater inflater,
                                                  @Nullable ViewGroup parent, boolean attachToParent) {
        // attachToRoot is always false here. The parent is passed only so the root's layout params
        // are generated from it, and attaching is done by addView below so that the value returned
        // is the layout root rather than the parent.
        View root = inflater.inflate(R.layout.fragment_login_pin, parent, false);
        // attachToParent set to true requires a non-null parent, since addView is then called on
        // it.
        if (attachToParent) {
            parent.addView(root);
        }
        // bind runs after any attach, on the same root, so a lookup failure leaves the tree
        // already added to parent.
        return bind(root);
    }

    @NonNull
    public static FragmentLoginPinBinding bind(@NonNull View rootView) {
        // Each lookup records its id so a missing view can be reported by name.
        int id;
        // A failed lookup breaks out of this labeled block to the error lines after it, skipping
        // the constructor; only reaching the return means all sixteen views were found. For
        // example, if info is absent, the break happens with id equal to R.id.info, and the
        // progress bar and guideline found before it are discarded.
        missingId:
        {
            id = R.id.contentLoadingProgressBar;
            ProgressBar contentLoadingProgressBar = ViewBindings.findChildViewById(rootView, id);
            if (contentLoadingProgressBar == null) {
                break missingId;
            }

            id = R.id.guidelineTop;
            Guideline guidelineTop = ViewBindings.findChildViewById(rootView, id);
            if (guidelineTop == null) {
                break missingId;
            }

            id = R.id.info;
            TextView info = ViewBindings.findChildViewById(rootView, id);
            if (info == null) {
                break missingId;
            }

            id = R.id.lobby_logo;
            ImageView lobbyLogo = ViewBindings.findChildViewById(rootView, id);
            if (lobbyLogo == null) {
                break missingId;
            }

            id = R.id.mail;
            TextView mail = ViewBindings.findChildViewById(rootView, id);
            if (mail == null) {
                break missingId;
            }

            id = R.id.pin1;
            EditText pin1 = ViewBindings.findChildViewById(rootView, id);
            if (pin1 == null) {
                break missingId;
            }

            id = R.id.pin2;
            EditText pin2 = ViewBindings.findChildViewById(rootView, id);
            if (pin2 == null) {
                break missingId;
            }

            id = R.id.pin3;
            EditText pin3 = ViewBindings.findChildViewById(rootView, id);
            if (pin3 == null) {
                break missingId;
            }

            id = R.id.pin4;
            EditText pin4 = ViewBindings.findChildViewById(rootView, id);
            if (pin4 == null) {
                break missingId;
            }

            id = R.id.pin5;
            EditText pin5 = ViewBindings.findChildViewById(rootView, id);
            if (pin5 == null) {
                break missingId;
            }

            id = R.id.pin6;
            EditText pin6 = ViewBindings.findChildViewById(rootView, id);
            if (pin6 == null) {
                break missingId;
            }

            id = R.id.pinValidationError;
            TextView pinValidationError = ViewBindings.findChildViewById(rootView, id);
            if (pinValidationError == null) {
                break missingId;
            }

            id = R.id.pinValidationResentTxt;
            TextView pinValidationResentTxt = ViewBindings.findChildViewById(rootView, id);
            if (pinValidationResentTxt == null) {
                break missingId;
            }

            id = R.id.reSend;
            TextView reSend = ViewBindings.findChildViewById(rootView, id);
            if (reSend == null) {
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

            return new FragmentLoginPinBinding((ConstraintLayout) rootView, contentLoadingProgressBar,
                    guidelineTop, info, lobbyLogo, mail, pin1, pin2, pin3, pin4, pin5, pin6,
                    pinValidationError, pinValidationResentTxt, reSend, subtitle, title);
        }
        // id still holds the value set by the lookup that failed, and getResourceName turns it
        // into the full resource name used in the message.
        String missingId = rootView.getResources().getResourceName(id);
        // Throwing instead of returning null keeps bind's @NonNull result true; a caller that
        // wants to handle a missing view must catch NullPointerException.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
