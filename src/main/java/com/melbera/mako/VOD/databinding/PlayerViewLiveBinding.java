/*
 * Wraps the player_view_live layout, whose root is itself a LivePlayerView and which exposes no
 * child views. inflate creates the layout and bind casts the root, so the binding is only a typed
 * handle returned by getRoot.
 */
package com.melbera.mako.VOD.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.melbera.mako.VOD.R;
import com.melbera.mako.VOD.view.player.LivePlayerView;

public final class PlayerViewLiveBinding implements ViewBinding {
  @NonNull
  private final LivePlayerView rootView;

  private PlayerViewLiveBinding(@NonNull LivePlayerView rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public LivePlayerView getRoot() {
    return rootView;
  }

  @NonNull
  public static PlayerViewLiveBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PlayerViewLiveBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.player_view_live, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PlayerViewLiveBinding bind(@NonNull View rootView) {
    // The explicit check makes a null argument fail here with a message naming rootView, instead
    // of storing null.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // Any root that is not a LivePlayerView throws ClassCastException.
    return new PlayerViewLiveBinding((LivePlayerView) rootView);
  }
}
