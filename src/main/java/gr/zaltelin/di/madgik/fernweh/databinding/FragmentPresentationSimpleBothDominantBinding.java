/*
 * Wraps the layout whose root is a NestedScrollView, exposing a touch-scrolling image view and a
 * text view found beneath it. Either inflate overload creates the tree and hands it to bind. bind
 * looks up the two children in turn, building the binding only when both exist and otherwise
 * throwing a NullPointerException that names the first missing id.
 */
package gr.zaltelin.di.madgik.fernweh.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import gr.zaltelin.di.madgik.fernweh.R;
import gr.zaltelin.di.madgik.fernweh.player.ImageViewTouchScroll;

public final class FragmentPresentationSimpleBothDominantBinding implements ViewBinding {
  @NonNull
  private final NestedScrollView rootView;

  @NonNull
  public final ImageViewTouchScroll fragmentSimpleImageviewTouch;

  @NonNull
  public final TextView fragmentSimpleText;

  /**
   * Private, so instances come only from bind once both lookups have succeeded.
   */
  private FragmentPresentationSimpleBothDominantBinding(@NonNull NestedScrollView rootView,
      @NonNull ImageViewTouchScroll fragmentSimpleImageviewTouch,
      @NonNull TextView fragmentSimpleText) {
    this.rootView = rootView;
    this.fragmentSimpleImageviewTouch = fragmentSimpleImageviewTouch;
    this.fragmentSimpleText = fragmentSimpleText;
  }

  @Override
  @NonNull
  public NestedScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentPresentationSimpleBothDominantBinding inflate(
      @NonNull LayoutInflater inflater) {
    // Inflates without a parent, so the root's layout attributes produce no LayoutParams here.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentPresentationSimpleBothDominantBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout is inflated against parent only to get matching LayoutParams. Attaching happens
    // separately so bind gets the root itself, and attachToParent true requires a non-null parent.
    View root = inflater.inflate(R.layout.fragment_presentation_simple_both_dominant, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentPresentationSimpleBothDominantBinding bind(@NonNull View rootView) {
    // Each lookup records its id so that the first missing view can be reported by name.
    int id;
    missingId: {
      id = R.id.fragment_simple_imageview_touch;
      // The image view is checked first, so when both children are absent the exception names
      // fragment_simple_imageview_touch.
      ImageViewTouchScroll fragmentSimpleImageviewTouch = ViewBindings.findChildViewById(rootView, id);
      if (fragmentSimpleImageviewTouch == null) {
        break missingId;
      }

      id = R.id.fragment_simple_text;
      TextView fragmentSimpleText = ViewBindings.findChildViewById(rootView, id);
      if (fragmentSimpleText == null) {
        break missingId;
      }

      // bind expects the root to be a NestedScrollView; any other root type fails this cast with
      // ClassCastException.
      return new FragmentPresentationSimpleBothDominantBinding((NestedScrollView) rootView,
          fragmentSimpleImageviewTouch, fragmentSimpleText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
