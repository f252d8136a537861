/*
 * Binds the homepage_skeleton_layout placeholder screen, whose root is a ScrollView, to fields for
 * its cards, titles, dividers and inner layouts. inflate builds the tree and bind collects each
 * child by ID. Unlike the header bindings, no child is required, so binding never stops on a
 * missing ID and any absent child is left null. The only hard requirement is that the root be a
 * ScrollView, which is exposed both as the root and as skeletonLayout.
 */
package com.melbera.mako.VOD.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.melbera.mako.VOD.R;

public final class HomepageSkeletonLayoutBinding implements ViewBinding {
  @NonNull
  private final ScrollView rootView;

  /**
   * Every field from here on except skeletonLayout may be null when the inflated layout has no
   * view with that ID, so code that shows, hides or animates these placeholders must null-check
   * each one.
   */
  @Nullable
  public final View cardImage;

  @Nullable
  public final View cardSubtitle;

  @Nullable
  public final View cardTitle;

  @Nullable
  public final ConstraintLayout cardsLayout;

  @Nullable
  public final LinearLayout demoRecyclerLayout;

  @Nullable
  public final View divider;

  @Nullable
  public final View extraInfo;

  @Nullable
  public final View leftCardImage;

  @Nullable
  public final View leftCardSubtitle;

  @Nullable
  public final View leftCardTitle;

  @Nullable
  public final ConstraintLayout leftCardsLayout;

  @Nullable
  public final View lobbyLogo;

  @Nullable
  public final View recyclerTitle;

  @Nullable
  public final View secondCardImage;

  @Nullable
  public final View secondCardSubtitle;

  @Nullable
  public final View secondCardTitle;

  @Nullable
  public final ConstraintLayout secondCardsLayout;

  @Nullable
  public final LinearLayout secondDemoRecyclerLayout;

  @Nullable
  public final View secondDivider;

  @Nullable
  public final View secondLeftCardImage;

  @Nullable
  public final View secondLeftCardSubtitle;

  @Nullable
  public final View secondLeftCardTitle;

  @Nullable
  public final ConstraintLayout secondLeftCardsLayout;

  @Nullable
  public final View secondRecyclerTitle;

  @Nullable
  public final ImageView skeletonItems;

  /**
   * The same object as rootView: bind casts the root once for this field and again for the root,
   * so it is never null.
   */
  @NonNull
  public final ScrollView skeletonLayout;

  @Nullable
  public final LinearLayout specialsLayout;

  @Nullable
  public final View title;

  /**
   * Private, so instances come only from bind, which passes the lookups in field order; the
   * arguments are long and positional, so adding or reordering a field means changing this
   * signature and the call in bind together.
   */
  private HomepageSkeletonLayoutBinding(@NonNull ScrollView rootView, @Nullable View cardImage,
      @Nullable View cardSubtitle, @Nullable View cardTitle,
      @Nullable ConstraintLayout cardsLayout, @Nullable LinearLayout demoRecyclerLayout,
      @Nullable View divider, @Nullable View extraInfo, @Nullable View leftCardImage,
      @Nullable View leftCardSubtitle, @Nullable View leftCardTitle,
      @Nullable ConstraintLayout leftCardsLayout, @Nullable View lobbyLogo,
      @Nullable View recyclerTitle, @Nullable View secondCardImage,
      @Nullable View secondCardSubtitle, @Nullable View secondCardTitle,
      @Nullable ConstraintLayout secondCardsLayout,
      @Nullable LinearLayout secondDemoRecyclerLayout, @Nullable View secondDivider,
      @Nullable View secondLeftCardImage, @Nullable View secondLeftCardSubtitle,
      @Nullable View secondLeftCardTitle, @Nullable ConstraintLayout secondLeftCardsLayout,
      @Nullable View secondRecyclerTitle, @Nullable ImageView skeletonItems,
      @NonNull ScrollView skeletonLayout, @Nullable LinearLayout specialsLayout,
      @Nullable View title) {
    this.rootView = rootView;
    this.cardImage = cardImage;
    this.cardSubtitle = cardSubtitle;
    this.cardTitle = cardTitle;
    this.cardsLayout = cardsLayout;
    this.demoRecyclerLayout = demoRecyclerLayout;
    this.divider = divider;
    this.extraInfo = extraInfo;
    this.leftCardImage = leftCardImage;
    this.leftCardSubtitle = leftCardSubtitle;
    this.leftCardTitle = leftCardTitle;
    this.leftCardsLayout = leftCardsLayout;
    this.lobbyLogo = lobbyLogo;
    this.recyclerTitle = recyclerTitle;
    this.secondCardImage = secondCardImage;
    this.secondCardSubtitle = secondCardSubtitle;
    this.secondCardTitle = secondCardTitle;
    this.secondCardsLayout = secondCardsLayout;
    this.secondDemoRecyclerLayout = secondDemoRecyclerLayout;
    this.secondDivider = secondDivider;
    this.secondLeftCardImage = secondLeftCardImage;
    this.secondLeftCardSubtitle = secondLeftCardSubtitle;
    this.secondLeftCardTitle = secondLeftCardTitle;
    this.secondLeftCardsLayout = secondLeftCardsLayout;
    this.secondRecyclerTitle = secondRecyclerTitle;
    this.skeletonItems = skeletonItems;
    this.skeletonLayout = skeletonLayout;
    this.specialsLayout = specialsLayout;
    this.title = title;
  }

  /**
   * Returns the root typed as a ScrollView, so callers can scroll it or add it to a parent without
   * a cast.
   */
  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  /**
   * For use without a parent: the root stays detached and gets no parent-specific layout params.
   */
  @NonNull
  public static HomepageSkeletonLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * With attachToParent true, the root is added to parent after inflation, so parent must then be
   * non-null; the inflater itself never attaches.
   */
  @NonNull
  public static HomepageSkeletonLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.homepage_skeleton_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Because every lookup accepts null, binding a tree that lacks, say, second_divider and
   * lobby_logo still returns a binding, with just those two fields null.
   */
  @NonNull
  public static HomepageSkeletonLayoutBinding bind(@NonNull View rootView) {
    // Every child view is optional in this layout, so none is checked for null.
    View cardImage = ViewBindings.findChildViewById(rootView, R.id.card_image);

    View cardSubtitle = ViewBindings.findChildViewById(rootView, R.id.card_subtitle);

    View cardTitle = ViewBindings.findChildViewById(rootView, R.id.card_title);

    ConstraintLayout cardsLayout = ViewBindings.findChildViewById(rootView, R.id.cards_layout);

    LinearLayout demoRecyclerLayout = ViewBindings.findChildViewById(rootView, R.id.demo_recycler_layout);

    View divider = ViewBindings.findChildViewById(rootView, R.id.divider);

    View extraInfo = ViewBindings.findChildViewById(rootView, R.id.extra_info);

    View leftCardImage = ViewBindings.findChildViewById(rootView, R.id.left_card_image);

    View leftCardSubtitle = ViewBindings.findChildViewById(rootView, R.id.left_card_subtitle);

    View leftCardTitle = ViewBindings.findChildViewById(rootView, R.id.left_card_title);

    ConstraintLayout leftCardsLayout = ViewBindings.findChildViewById(rootView, R.id.left_cards_layout);

    View lobbyLogo = ViewBindings.findChildViewById(rootView, R.id.lobby_logo);

    View recyclerTitle = ViewBindings.findChildViewById(rootView, R.id.recycler_title);

    View secondCardImage = ViewBindings.findChildViewById(rootView, R.id.second_card_image);

    View secondCardSubtitle = ViewBindings.findChildViewById(rootView, R.id.second_card_subtitle);

    View secondCardTitle = ViewBindings.findChildViewById(rootView, R.id.second_card_title);

    ConstraintLayout secondCardsLayout = ViewBindings.findChildViewById(rootView, R.id.second_cards_layout);

    LinearLayout secondDemoRecyclerLayout = ViewBindings.findChildViewById(rootView, R.id.second_demo_recycler_layout);

    View secondDivider = ViewBindings.findChildViewById(rootView, R.id.second_divider);

    View secondLeftCardImage = ViewBindings.findChildViewById(rootView, R.id.second_left_card_image);

    View secondLeftCardSubtitle = ViewBindings.findChildViewById(rootView, R.id.second_left_card_subtitle);

    View secondLeftCardTitle = ViewBindings.findChildViewById(rootView, R.id.second_left_card_title);

    ConstraintLayout secondLeftCardsLayout = ViewBindings.findChildViewById(rootView, R.id.second_left_cards_layout);

    View secondRecyclerTitle = ViewBindings.findChildViewById(rootView, R.id.second_recycler_title);

    ImageView skeletonItems = ViewBindings.findChildViewById(rootView, R.id.skeleton_items);

    // The one step in bind that can fail: a root of any other type throws ClassCastException here.
    ScrollView skeletonLayout = (ScrollView) rootView;

    LinearLayout specialsLayout = ViewBindings.findChildViewById(rootView, R.id.specials_layout);

    // The search is limited to views under this rootView, so a view with the same title ID
    // elsewhere, such as the solid header's title, is not picked up.
    View title = ViewBindings.findChildViewById(rootView, R.id.title);

    // rootView is cast again for the root field, so the root and skeletonLayout end up as the same
    // ScrollView.
    return new HomepageSkeletonLayoutBinding((ScrollView) rootView, cardImage, cardSubtitle,
        cardTitle, cardsLayout, demoRecyclerLayout, divider, extraInfo, leftCardImage,
        leftCardSubtitle, leftCardTitle, leftCardsLayout, lobbyLogo, recyclerTitle,
        secondCardImage, secondCardSubtitle, secondCardTitle, secondCardsLayout,
        secondDemoRecyclerLayout, secondDivider, secondLeftCardImage, secondLeftCardSubtitle,
        secondLeftCardTitle, secondLeftCardsLayout, secondRecyclerTitle, skeletonItems,
        skeletonLayout, specialsLayout, title);
  }
}
