/*
 * Wraps the activity_presentation layout, whose root is itself the DrawerLayout, so no child
 * lookups are needed and rootView and presentationDrawerLayout refer to the same object.
 */
package gr.zaltelin.di.madgik.fernweh.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.viewbinding.ViewBinding;

import gr.zaltelin.di.madgik.fernweh.R;

public final class ActivityPresentationBinding implements ViewBinding {
  @NonNull
  private final DrawerLayout rootView;

  @NonNull
  public final DrawerLayout presentationDrawerLayout;

  private ActivityPresentationBinding(@NonNull DrawerLayout rootView,
      @NonNull DrawerLayout presentationDrawerLayout) {
    this.rootView = rootView;
    this.presentationDrawerLayout = presentationDrawerLayout;
  }

  @Override
  @NonNull
  public DrawerLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityPresentationBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityPresentationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_presentation, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityPresentationBinding bind(@NonNull View rootView) {
    // A null root fails here with a NullPointerException whose message is just "rootView", before
    // the cast is reached. A non-null root that is not a DrawerLayout fails at the cast with a
    // ClassCastException instead.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // The drawer field is the root itself cast once more, not a separate child found by id.
    DrawerLayout presentationDrawerLayout = (DrawerLayout) rootView;

    return new ActivityPresentationBinding((DrawerLayout) rootView, presentationDrawerLayout);
  }
}
