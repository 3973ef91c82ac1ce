/*
 * Binds the fragment_interactive_image_menu layout, whose CoordinatorLayout root contains one
 * ImageMapView, exposed as bpChoicesImagemapview. inflate builds the tree, adds it to a parent
 * when asked, then calls bind. bind checks that single child and throws, naming
 * bp_choices_imagemapview, if it is missing.
 */
package gr.zaltelin.di.madgik.fernweh.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import gr.zaltelin.di.madgik.fernweh.R;
import gr.zaltelin.di.madgik.fernweh.player.ImageMapView;

public final class FragmentInteractiveImageMenuBinding implements ViewBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final ImageMapView bpChoicesImagemapview;

  private FragmentInteractiveImageMenuBinding(@NonNull CoordinatorLayout rootView,
      @NonNull ImageMapView bpChoicesImagemapview) {
    this.rootView = rootView;
    this.bpChoicesImagemapview = bpChoicesImagemapview;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentInteractiveImageMenuBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentInteractiveImageMenuBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so this returns the CoordinatorLayout root that bind casts.
    // Attaching through inflate would hand bind the parent instead.
    View root = inflater.inflate(R.layout.fragment_interactive_image_menu, parent, false);
    if (attachToParent) {
      // parent must be non-null here; the new view is appended after any children parent already
      // has.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentInteractiveImageMenuBinding bind(@NonNull View rootView) {
    // Stops at the first missing child view and reports its id below.
    int id;
    missingId: {
      id = R.id.bp_choices_imagemapview;
      ImageMapView bpChoicesImagemapview = ViewBindings.findChildViewById(rootView, id);
      if (bpChoicesImagemapview == null) {
        break missingId;
      }

      // Reached only after the lookup succeeded, so bpChoicesImagemapview is never null in a
      // returned binding.
      return new FragmentInteractiveImageMenuBinding((CoordinatorLayout) rootView,
          bpChoicesImagemapview);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
