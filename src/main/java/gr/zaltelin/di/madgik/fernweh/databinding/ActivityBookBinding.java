/*
 * Holds typed references to the book activity layout: a FrameLayout root, a FrameLayout for
 * content and a ScrollableViewPager. inflate builds R.layout.activity_book and passes its root to
 * bind. bind finds both children by id and creates the binding only if neither is missing;
 * otherwise it throws, naming the first missing id.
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
import gr.zaltelin.di.madgik.fernweh.player.ScrollableViewPager;

public final class ActivityBookBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final FrameLayout bookContent;

  /**
   * This is the app's own pager class, so the layout must declare a ScrollableViewPager under this
   * id, not a plain pager.
   */
  @NonNull
  public final ScrollableViewPager bookViewpager;

  private ActivityBookBinding(@NonNull FrameLayout rootView, @NonNull FrameLayout bookContent,
      @NonNull ScrollableViewPager bookViewpager) {
    this.rootView = rootView;
    this.bookContent = bookContent;
    this.bookViewpager = bookViewpager;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityBookBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityBookBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is always false here, and the view is added manually below. This keeps the value
    // handed to bind as the inflated root rather than the parent.
    View root = inflater.inflate(R.layout.activity_book, parent, false);
    if (attachToParent) {
      // A null parent with attachToParent true throws NullPointerException at this line.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityBookBinding bind(@NonNull View rootView) {
    // Looks up each required child in turn; breaks out with the id of the first one missing.
    int id;
    missingId: {
      id = R.id.book_content;
      FrameLayout bookContent = ViewBindings.findChildViewById(rootView, id);
      if (bookContent == null) {
        break missingId;
      }

      // Reached only after book_content was found, so when both views are missing the error names
      // book_content.
      id = R.id.book_viewpager;
      ScrollableViewPager bookViewpager = ViewBindings.findChildViewById(rootView, id);
      if (bookViewpager == null) {
        break missingId;
      }

      // An unchecked cast: the layout root must be a FrameLayout, or this throws
      // ClassCastException.
      return new ActivityBookBinding((FrameLayout) rootView, bookContent, bookViewpager);
    }
    // getResourceName turns the int id into a readable name such as
    // gr.zaltelin.di.madgik.fernweh:id/book_viewpager for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
