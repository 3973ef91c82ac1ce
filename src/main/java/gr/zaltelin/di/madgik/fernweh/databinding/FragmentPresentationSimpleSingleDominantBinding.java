/*
 * Wraps the layout whose root is a FrameLayout holding a toggle button, a touch-scrolling image, a
 * toggle container, a scroll view and a text view. Unlike the both-dominant layout, the
 * NestedScrollView here is a child found by lookup rather than the root. Either inflate overload
 * creates the tree and calls bind. bind resolves the five children one after another and
 * constructs the binding only if every one is present. On the first absent child it throws a
 * NullPointerException carrying that child's resource name.
 */
package gr.zaltelin.di.madgik.fernweh.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import gr.zaltelin.di.madgik.fernweh.R;
import gr.zaltelin.di.madgik.fernweh.player.ImageViewTouchScroll;

public final class FragmentPresentationSimpleSingleDominantBinding implements ViewBinding {
  /**
   * Same object as the view passed to bind; getRoot returns it.
   */
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ImageButton fragmentSimpleBtnToggleTextImage;

  @NonNull
  public final ImageViewTouchScroll fragmentSimpleImageviewTouch;

  @NonNull
  public final FrameLayout fragmentSimpleLayoutToggleTextImage;

  @NonNull
  public final NestedScrollView fragmentSimpleScrollview;

  @NonNull
  public final TextView fragmentSimpleText;

  /**
   * Private: only bind, after all five lookups return non-null views, creates an instance.
   */
  private FragmentPresentationSimpleSingleDominantBinding(@NonNull FrameLayout rootView,
      @NonNull ImageButton fragmentSimpleBtnToggleTextImage,
      @NonNull ImageViewTouchScroll fragmentSimpleImageviewTouch,
      @NonNull FrameLayout fragmentSimpleLayoutToggleTextImage,
      @NonNull NestedScrollView fragmentSimpleScrollview, @NonNull TextView fragmentSimpleText) {
    this.rootView = rootView;
    this.fragmentSimpleBtnToggleTextImage = fragmentSimpleBtnToggleTextImage;
    this.fragmentSimpleImageviewTouch = fragmentSimpleImageviewTouch;
    this.fragmentSimpleLayoutToggleTextImage = fragmentSimpleLayoutToggleTextImage;
    this.fragmentSimpleScrollview = fragmentSimpleScrollview;
    this.fragmentSimpleText = fragmentSimpleText;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentPresentationSimpleSingleDominantBinding inflate(
      @NonNull LayoutInflater inflater) {
    // Uses no parent, so the root's layout attributes are not turned into LayoutParams until it is
    // added somewhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentPresentationSimpleSingleDominantBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating against parent without attaching gives the root LayoutParams suited to that
    // parent, and the manual addView keeps bind working on the inflated root. A true
    // attachToParent needs a non-null parent.
    View root = inflater.inflate(R.layout.fragment_presentation_simple_single_dominant, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentPresentationSimpleSingleDominantBinding bind(@NonNull View rootView) {
    // Each lookup records its id so that the first missing view can be reported by name.
    int id;
    // A failed lookup breaks out of this block to the throw. Success leaves the block only through
    // the return.
    missingId: {
      // Lookups run in a fixed order and id is updated before each one, so the error names
      // whichever child fails first.
      id = R.id.fragment_simple_btn_toggle_text_image;
      ImageButton fragmentSimpleBtnToggleTextImage = ViewBindings.findChildViewById(rootView, id);
      if (fragmentSimpleBtnToggleTextImage == null) {
        break missingId;
      }

      id = R.id.fragment_simple_imageview_touch;
      ImageViewTouchScroll fragmentSimpleImageviewTouch = ViewBindings.findChildViewById(rootView, id);
      if (fragmentSimpleImageviewTouch == null) {
        break missingId;
      }

      id = R.id.fragment_simple_layout_toggle_text_image;
      FrameLayout fragmentSimpleLayoutToggleTextImage = ViewBindings.findChildViewById(rootView, id);
      if (fragmentSimpleLayoutToggleTextImage == null) {
        break missingId;
      }

      id = R.id.fragment_simple_scrollview;
      NestedScrollView fragmentSimpleScrollview = ViewBindings.findChildViewById(rootView, id);
      if (fragmentSimpleScrollview == null) {
        break missingId;
      }

      id = R.id.fragment_simple_text;
      TextView fragmentSimpleText = ViewBindings.findChildViewById(rootView, id);
      if (fragmentSimpleText == null) {
        break missingId;
      }

      // Requires the layout root to be a FrameLayout, or the cast throws ClassCastException.
      return new FragmentPresentationSimpleSingleDominantBinding((FrameLayout) rootView,
          fragmentSimpleBtnToggleTextImage, fragmentSimpleImageviewTouch,
          fragmentSimpleLayoutToggleTextImage, fragmentSimpleScrollview, fragmentSimpleText);
    }
    // For example, if the button, image and toggle frame are found but the scroll view is not, id
    // is fragment_simple_scrollview and the message reports that name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
