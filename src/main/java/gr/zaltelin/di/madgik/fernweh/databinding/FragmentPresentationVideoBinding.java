/*
 * Wraps the video layout, whose root is a NestedScrollView containing a TextureView. Either
 * inflate overload builds the tree and passes it to bind. bind makes a single child lookup and
 * then stores the root twice, as the getRoot value and as the public view field. If the
 * TextureView is absent, bind throws a NullPointerException naming it.
 */
package gr.zaltelin.di.madgik.fernweh.databinding;

import android.view.LayoutInflater;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import gr.zaltelin.di.madgik.fernweh.R;

public final class FragmentPresentationVideoBinding implements ViewBinding {
  @NonNull
  private final NestedScrollView rootView;

  @NonNull
  public final TextureView video;

  @NonNull
  public final NestedScrollView view;

  /**
   * In bind, rootView and view always receive the same object.
   */
  private FragmentPresentationVideoBinding(@NonNull NestedScrollView rootView,
      @NonNull TextureView video, @NonNull NestedScrollView view) {
    this.rootView = rootView;
    this.video = video;
    this.view = view;
  }

  @Override
  @NonNull
  public NestedScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentPresentationVideoBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so the root's layout attributes produce no LayoutParams yet.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentPresentationVideoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent is used only to derive LayoutParams; attaching is separate so bind sees the inflated
    // root. A true attachToParent needs a non-null parent.
    View root = inflater.inflate(R.layout.fragment_presentation_video, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentPresentationVideoBinding bind(@NonNull View rootView) {
    // Each lookup records its id so that the first missing view can be reported by name.
    int id;
    missingId: {
      // This is the only lookup, so the only id the exception below can report is video.
      id = R.id.video;
      TextureView video = ViewBindings.findChildViewById(rootView, id);
      if (video == null) {
        break missingId;
      }

      // The root scroll view doubles as the "view" binding.
      NestedScrollView view = (NestedScrollView) rootView;
      // Because the same object is passed twice, binding.view and getRoot() are identical. The
      // cast just above throws ClassCastException if the root is not a NestedScrollView.
      return new FragmentPresentationVideoBinding(view, video, view);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
