/*
 * Binds the exhibit_browser_info_box layout, a LinearLayout root holding a text TextView and a
 * title TextView, and exposes both as fields. inflate builds the tree and delegates to bind. bind
 * finds both ids among the root's children or throws, naming the missing one.
 */
package gr.zaltelin.di.madgik.fernweh.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import gr.zaltelin.di.madgik.fernweh.R;

public final class ExhibitBrowserInfoBoxBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView exhibitBrowserBubbleText;

  @NonNull
  public final TextView exhibitBrowserBubbleTitle;

  private ExhibitBrowserInfoBoxBinding(@NonNull LinearLayout rootView,
      @NonNull TextView exhibitBrowserBubbleText, @NonNull TextView exhibitBrowserBubbleTitle) {
    this.rootView = rootView;
    this.exhibitBrowserBubbleText = exhibitBrowserBubbleText;
    this.exhibitBrowserBubbleTitle = exhibitBrowserBubbleTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ExhibitBrowserInfoBoxBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ExhibitBrowserInfoBoxBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false even when attachToParent is true, so bind receives the LinearLayout
    // root it casts. A null parent with attachToParent true fails at addView.
    View root = inflater.inflate(R.layout.exhibit_browser_info_box, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ExhibitBrowserInfoBoxBinding bind(@NonNull View rootView) {
    // Stops at the first missing child view and reports its id below.
    int id;
    missingId: {
      // Text is looked up before title, so a tree missing both reports
      // exhibit_browser_bubble_text.
      id = R.id.exhibit_browser_bubble_text;
      TextView exhibitBrowserBubbleText = ViewBindings.findChildViewById(rootView, id);
      if (exhibitBrowserBubbleText == null) {
        break missingId;
      }

      id = R.id.exhibit_browser_bubble_title;
      TextView exhibitBrowserBubbleTitle = ViewBindings.findChildViewById(rootView, id);
      if (exhibitBrowserBubbleTitle == null) {
        break missingId;
      }

      return new ExhibitBrowserInfoBoxBinding((LinearLayout) rootView, exhibitBrowserBubbleText,
          exhibitBrowserBubbleTitle);
    }
    // The message carries the resource name of the failing id rather than its number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
