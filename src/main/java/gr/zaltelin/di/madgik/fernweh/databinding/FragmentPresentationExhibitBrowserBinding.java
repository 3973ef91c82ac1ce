/*
 * Binds the fragment_presentation_exhibit_browser layout, a FrameLayout root holding a single
 * ImageMapView. inflate builds the views and calls bind. bind finds that one child by id, or
 * throws a NullPointerException naming it when it is absent.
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

public final class FragmentPresentationExhibitBrowserBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ImageMapView exhibitBrowserImagemapview;

  private FragmentPresentationExhibitBrowserBinding(@NonNull FrameLayout rootView,
      @NonNull ImageMapView exhibitBrowserImagemapview) {
    this.rootView = rootView;
    this.exhibitBrowserImagemapview = exhibitBrowserImagemapview;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentPresentationExhibitBrowserBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentPresentationExhibitBrowserBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is used for layout params only. Attaching is done by the addView call, which
    // needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.fragment_presentation_exhibit_browser, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentPresentationExhibitBrowserBinding bind(@NonNull View rootView) {
    int id;
    // There is a single lookup, so a failure here always reports exhibit_browser_imagemapview.
    missingId: {
      id = R.id.exhibit_browser_imagemapview;
      ImageMapView exhibitBrowserImagemapview = ViewBindings.findChildViewById(rootView, id);
      if (exhibitBrowserImagemapview == null) {
        break missingId;
      }

      // A root that is not a FrameLayout makes this cast throw ClassCastException.
      return new FragmentPresentationExhibitBrowserBinding((FrameLayout) rootView,
          exhibitBrowserImagemapview);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
