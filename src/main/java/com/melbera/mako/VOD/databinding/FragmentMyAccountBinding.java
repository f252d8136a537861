/*
 * Gives typed access to the views of the fragment_my_account layout, whose root is a ScrollView.
 * The inflate methods build that tree and hand its root to bind, which looks up twenty children by
 * id in a fixed order and calls the private constructor once all are found. The child at
 * header_layout is not stored as a plain view but wrapped by HeaderSolidLayoutBinding.bind, so its
 * inner views are reached through the headerLayout field. The first absent id stops the lookups
 * and raises a NullPointerException naming it.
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
import androidx.constraintlayout.widget.Group;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.melbera.mako.VOD.R;

public final class FragmentMyAccountBinding implements ViewBinding {
    /**
     * Returned by getRoot. bind casts the given root to ScrollView only at the final return, so a
     * root of another type fails with ClassCastException after every lookup has passed.
     */
    @NonNull
    private final ScrollView rootView;

    @NonNull
    public final TextView accountInfoTitle;

    @NonNull
    public final TextView accountNameText;

    @NonNull
    public final TextView accountNameTitle;

    @NonNull
    public final ImageView avatar;

    @NonNull
    public final TextView cancelAccount;

    @NonNull
    public final TextView dateText;

    @NonNull
    public final TextView dateTitle;

    /**
     * Nested binding for the header child, built during bind from the view found at header_layout,
     * so its views belong to this binding's tree.
     */
    @NonNull
    public final HeaderSolidLayoutBinding headerLayout;

    @NonNull
    public final TextView mailText;

    @NonNull
    public final TextView mailTitle;

    @NonNull
    public final TextView mainTitle;

    @NonNull
    public final TextView nameText;

    @NonNull
    public final TextView nameTitle;

    /**
     * A ConstraintLayout Group, which can change the visibility of the views it references in one
     * call; which views those are is set in the layout, not in this class.
     */
    @NonNull
    public final Group paidViews;

    @NonNull
    public final TextView personalInfoTitle;

    @NonNull
    public final TextView priceText;

    @NonNull
    public final TextView priceTitle;

    @NonNull
    public final ImageView smallDeviderAccountName;

    @NonNull
    public final ImageView smallDeviderName;

    @NonNull
    public final ImageView smallDeviderPrice;

    /**
     * Private; only bind calls it, after every argument has been checked for null. The header
     * argument is already a binding, not the raw view.
     */
    private FragmentMyAccountBinding(@NonNull ScrollView rootView, @NonNull TextView accountInfoTitle,
                                     @NonNull TextView accountNameText, @NonNull TextView accountNameTitle,
                                     @NonNull ImageView avatar, @NonNull TextView cancelAccount,
                                     @NonNull TextView dateText, @NonNull TextView dateTitle,
                                     @NonNull HeaderSolidLayoutBinding headerLayout, @NonNull TextView mailText,
                                     @NonNull TextView mailTitle, @NonNull TextView mainTitle,
                                     @NonNull TextView nameText, @NonNull TextView nameTitle,
                                     @NonNull Group paidViews, @NonNull TextView personalInfoTitle,
                                     @NonNull TextView priceText, @NonNull TextView priceTitle,
                                     @NonNull ImageView smallDeviderAccountName,
                                     @NonNull ImageView smallDeviderName,
                                     @NonNull ImageView smallDeviderPrice) {
        this.rootView = rootView;
        this.accountInfoTitle = accountInfoTitle;
        this.accountNameText = accountNameText;
        this.accountNameTitle = accountNameTitle;
        this.avatar = avatar;
        this.cancelAccount = cancelAccount;
        this.dateText = dateText;
        this.dateTitle = dateTitle;
        this.headerLayout = headerLayout;
        this.mailText = mailText;
        this.mailTitle = mailTitle;
        this.mainTitle = mainTitle;
        this.nameText = nameText;
        this.nameTitle = nameTitle;
        this.paidViews = paidViews;
        this.personalInfoTitle = personalInfoTitle;
        this.priceText = priceText;
        this.priceTitle = priceTitle;
        this.smallDeviderAccountName = smallDeviderAccountName;
        this.smallDeviderName = smallDeviderName;
        this.smallDeviderPrice = smallDeviderPrice;
    }

    @Override
    @NonNull
    public ScrollView getRoot() {
        return rootView;
    }

    /**
     * Same as the three-argument inflate with no parent and no attach, so the returned tree is
     * detached.
     */
    @NonNull
    public static FragmentMyAccountBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FragmentMyAccountBinding inflate(@NonNull LayoutInflater inflater,
                                                   @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflates with attachToRoot false so the returned view is the layout root. The parent,
        // when given, only supplies layout params, and attaching is left to addView.
        View root = inflater.inflate(R.layout.fragment_my_account, parent, false);
        // Only in this case must parent be non-null, because addView is called on it.
        if (attachToParent) {
            parent.addView(root);
        }
        // bind runs after any attach, so a failed lookup throws with the tree already added to
        // parent.
        return bind(root);
    }

    @NonNull
    public static FragmentMyAccountBinding bind(@NonNull View rootView) {
        // Each lookup records its id so a missing view can be reported by name.
        int id;
        // Each failed lookup breaks out of this labeled block to the error lines below, skipping
        // the return, and id keeps the id of that lookup. For example, if mail_title is absent, id
        // is R.id.mail_title at the break, and the header binding already built is dropped.
        missingId:
        {
            id = R.id.account_info_title;
            TextView accountInfoTitle = ViewBindings.findChildViewById(rootView, id);
            if (accountInfoTitle == null) {
                break missingId;
            }

            id = R.id.account_name_text;
            TextView accountNameText = ViewBindings.findChildViewById(rootView, id);
            if (accountNameText == null) {
                break missingId;
            }

            id = R.id.account_name_title;
            TextView accountNameTitle = ViewBindings.findChildViewById(rootView, id);
            if (accountNameTitle == null) {
                break missingId;
            }

            id = R.id.avatar;
            ImageView avatar = ViewBindings.findChildViewById(rootView, id);
            if (avatar == null) {
                break missingId;
            }

            id = R.id.cancel_account;
            TextView cancelAccount = ViewBindings.findChildViewById(rootView, id);
            if (cancelAccount == null) {
                break missingId;
            }

            id = R.id.date_text;
            TextView dateText = ViewBindings.findChildViewById(rootView, id);
            if (dateText == null) {
                break missingId;
            }

            id = R.id.date_title;
            TextView dateTitle = ViewBindings.findChildViewById(rootView, id);
            if (dateTitle == null) {
                break missingId;
            }

            id = R.id.header_layout;
            // Looked up as a plain View because the header's binding type is applied in the next
            // step; it must be non-null before HeaderSolidLayoutBinding.bind sees it.
            View headerLayout = ViewBindings.findChildViewById(rootView, id);
            if (headerLayout == null) {
                break missingId;
            }
            // Called before the remaining lookups, so anything this call throws for the header's
            // own views propagates out of bind before mail_text and later ids are checked.
            HeaderSolidLayoutBinding binding_headerLayout = HeaderSolidLayoutBinding.bind(headerLayout);

            id = R.id.mail_text;
            TextView mailText = ViewBindings.findChildViewById(rootView, id);
            if (mailText == null) {
                break missingId;
            }

            id = R.id.mail_title;
            TextView mailTitle = ViewBindings.findChildViewById(rootView, id);
            if (mailTitle == null) {
                break missingId;
            }

            id = R.id.main_title;
            TextView mainTitle = ViewBindings.findChildViewById(rootView, id);
            if (mainTitle == null) {
                break missingId;
            }

            id = R.id.name_text;
            TextView nameText = ViewBindings.findChildViewById(rootView, id);
            if (nameText == null) {
                break missingId;
            }

            id = R.id.name_title;
            TextView nameTitle = ViewBindings.findChildViewById(rootView, id);
            if (nameTitle == null) {
                break missingId;
            }

            id = R.id.paid_views;
            Group paidViews = ViewBindings.findChildViewById(rootView, id);
            if (paidViews == null) {
                break missingId;
            }

            id = R.id.personal_info_title;
            TextView personalInfoTitle = ViewBindings.findChildViewById(rootView, id);
            if (personalInfoTitle == null) {
                break missingId;
            }

            id = R.id.price_text;
            TextView priceText = ViewBindings.findChildViewById(rootView, id);
            if (priceText == null) {
                break missingId;
            }

            id = R.id.price_title;
            TextView priceTitle = ViewBindings.findChildViewById(rootView, id);
            if (priceTitle == null) {
                break missingId;
            }

            id = R.id.small_devider_account_name;
            ImageView smallDeviderAccountName = ViewBindings.findChildViewById(rootView, id);
            if (smallDeviderAccountName == null) {
                break missingId;
            }

            id = R.id.small_devider_name;
            ImageView smallDeviderName = ViewBindings.findChildViewById(rootView, id);
            if (smallDeviderName == null) {
                break missingId;
            }

            id = R.id.small_devider_price;
            ImageView smallDeviderPrice = ViewBindings.findChildViewById(rootView, id);
            if (smallDeviderPrice == null) {
                break missingId;
            }

            // Reached only when all twenty lookups succeed. The arguments follow the constructor's
            // order, with the header binding in place of the raw header view.
            return new FragmentMyAccountBinding((ScrollView) rootView, accountInfoTitle,
                    accountNameText, accountNameTitle, avatar, cancelAccount, dateText, dateTitle,
                    binding_headerLayout, mailText, mailTitle, mainTitle, nameText, nameTitle,
                    paidViews, personalInfoTitle, priceText, priceTitle, smallDeviderAccountName,
                    smallDeviderName, smallDeviderPrice);
        }
        // Turns the id of the failed lookup into its full resource name for the message.
        String missingId = rootView.getResources().getResourceName(id);
        // Throwing keeps bind's result non-null; to handle an absent view a caller must catch
        // NullPointerException.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
