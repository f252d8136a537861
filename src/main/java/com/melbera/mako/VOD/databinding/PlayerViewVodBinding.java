/*
 * Wraps the player_view_vod layout, whose root is itself a VodPlayerView and which exposes no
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
import com.melbera.mako.VOD.view.player.VodPlayerView;

public final class PlayerViewVodBinding implements ViewBinding {
  @NonNull
  private final VodPlayerView rootView;

  private PlayerViewVodBinding(@NonNull VodPlayerView rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public VodPlayerView getRoot() {
    return rootView;
  }

  @NonNull
  public static PlayerViewVodBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PlayerViewVodBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.player_view_vod, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PlayerViewVodBinding bind(@NonNull View rootView) {
    // The explicit check makes a null argument fail here with a message naming rootView, instead
    // of storing null.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // Any root that is not a VodPlayerView throws ClassCastException.
    return new PlayerViewVodBinding((VodPlayerView) rootView);
  }
}
