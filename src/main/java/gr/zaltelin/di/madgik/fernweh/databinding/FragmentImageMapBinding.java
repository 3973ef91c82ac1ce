/*
 * Binds the fragment_image_map layout, a FrameLayout root holding one ImageMapView, which is
 * exposed as viewImagemap. Either inflate overload hands the inflated root to bind. bind looks up
 * view_imagemap and throws with that name if it is missing.
 */
package gr.zaltelin.di.madgik.fernweh.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import gr.zaltelin.di.madgik.fernweh.R;
import gr.zaltelin.di.madgik.fernweh.player.ImageMapView;

public final class FragmentImageMapBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ImageMapView viewImagemap;

  private FragmentImageMapBinding(@NonNull FrameLayout rootView,
      @NonNull ImageMapView viewImagemap) {
    this.rootView = rootView;
    this.viewImagemap = viewImagemap;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentImageMapBinding inflate(@NonNull LayoutInflater inflater) {
    // Builds a detached tree: nothing is added to a parent, and the root gets no container
    // LayoutParams.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentImageMapBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_image_map, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentImageMapBinding bind(@NonNull View rootView) {
    // Stops at the first missing child view and reports its id below.
    int id;
    // With a single lookup, id can only be view_imagemap when a break leaves this block, so the
    // message always names that id.
    missingId: {
      id = R.id.view_imagemap;
      ImageMapView viewImagemap = ViewBindings.findChildViewById(rootView, id);
      if (viewImagemap == null) {
        break missingId;
      }

      // The lookup runs before this cast, so a missing ImageMapView is reported first. A root that
      // is not a FrameLayout then throws ClassCastException here.
      return new FragmentImageMapBinding((FrameLayout) rootView, viewImagemap);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
