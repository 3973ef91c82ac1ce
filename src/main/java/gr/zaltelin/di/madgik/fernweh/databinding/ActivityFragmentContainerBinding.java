/*
 * Wraps the fragment container activity layout, whose root view is itself a FragmentContainerView.
 * inflate builds R.layout.activity_fragment_container and passes the root to bind. bind does no
 * child lookups: it casts the root and uses that one view for both the root and the
 * fragmentContainerView field.
 */
package gr.zaltelin.di.madgik.fernweh.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentContainerView;
import androidx.viewbinding.ViewBinding;

import gr.zaltelin.di.madgik.fernweh.R;

public final class ActivityFragmentContainerBinding implements ViewBinding {
  @NonNull
  private final FragmentContainerView rootView;

  /**
   * This is the same object as rootView, because bind passes the root for both arguments.
   */
  @NonNull
  public final FragmentContainerView fragmentContainerView;

  private ActivityFragmentContainerBinding(@NonNull FragmentContainerView rootView,
      @NonNull FragmentContainerView fragmentContainerView) {
    this.rootView = rootView;
    this.fragmentContainerView = fragmentContainerView;
  }

  @Override
  @NonNull
  public FragmentContainerView getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityFragmentContainerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityFragmentContainerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The view is inflated detached and attached by hand below. The root given to bind is
    // therefore always the FragmentContainerView, never the parent.
    View root = inflater.inflate(R.layout.activity_fragment_container, parent, false);
    if (attachToParent) {
      // Throws NullPointerException if attachToParent is true but parent is null.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityFragmentContainerBinding bind(@NonNull View rootView) {
    // The NonNull annotation is not enforced at run time, so this check makes a null argument fail
    // early with the message "rootView".
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // The root itself is the container, so no id lookup happens. A root of any other type throws
    // ClassCastException here.
    FragmentContainerView fragmentContainerView = (FragmentContainerView) rootView;

    return new ActivityFragmentContainerBinding((FragmentContainerView) rootView,
        fragmentContainerView);
  }
}
