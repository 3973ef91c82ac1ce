/*
 * Binds the fragment_book_page layout, a FrameLayout root with a single ImageMapView, and exposes
 * that view as bookPageImagemapview. inflate produces the tree and passes its root to bind. bind
 * performs the one lookup and throws, naming book_page_imagemapview, when the view is absent.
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

public final class FragmentBookPageBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ImageMapView bookPageImagemapview;

  private FragmentBookPageBinding(@NonNull FrameLayout rootView,
      @NonNull ImageMapView bookPageImagemapview) {
    this.rootView = rootView;
    this.bookPageImagemapview = bookPageImagemapview;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentBookPageBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentBookPageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated with attachToRoot false so that the FrameLayout root, not parent, reaches bind.
    // addView handles attaching and needs a non-null parent.
    View root = inflater.inflate(R.layout.fragment_book_page, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentBookPageBinding bind(@NonNull View rootView) {
    // Stops at the first missing child view and reports its id below.
    int id;
    missingId: {
      id = R.id.book_page_imagemapview;
      // A null result, meaning the id was not found under rootView, takes the break. A view with
      // this id that is not an ImageMapView throws ClassCastException at this assignment instead.
      ImageMapView bookPageImagemapview = ViewBindings.findChildViewById(rootView, id);
      if (bookPageImagemapview == null) {
        break missingId;
      }

      return new FragmentBookPageBinding((FrameLayout) rootView, bookPageImagemapview);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
