/*
 * Wraps one inflated nav_header_presentation layout and holds a typed reference to its one named
 * LinearLayout child, linearLayout2. inflate inflates the layout and passes the root to bind. bind
 * looks up that child and is the only caller of the private constructor, so the field is never
 * null. getRoot returns the RelativeLayout that was bound.
 */
package gr.zaltelin.di.madgik.fernweh.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import gr.zaltelin.di.madgik.fernweh.R;

public final class NavHeaderPresentationBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final LinearLayout linearLayout2;

  private NavHeaderPresentationBinding(@NonNull RelativeLayout rootView,
      @NonNull LinearLayout linearLayout2) {
    this.rootView = rootView;
    this.linearLayout2 = linearLayout2;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static NavHeaderPresentationBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static NavHeaderPresentationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies layout params and false keeps the root detached. When attachToParent is
    // true, the root is added here, which needs a non-null parent.
    View root = inflater.inflate(R.layout.nav_header_presentation, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static NavHeaderPresentationBinding bind(@NonNull View rootView) {
    // Remember the id of each lookup so that a missing view can be reported by name.
    int id;
    // There is only one lookup, so a break here always reports R.id.linearLayout2.
    missingId: {
      id = R.id.linearLayout2;
      LinearLayout linearLayout2 = ViewBindings.findChildViewById(rootView, id);
      if (linearLayout2 == null) {
        break missingId;
      }

      // A root that is not a RelativeLayout makes this cast throw a ClassCastException after the
      // child was found.
      return new NavHeaderPresentationBinding((RelativeLayout) rootView, linearLayout2);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
