/*
 * Binds the app_bar_presentation layout, a CoordinatorLayout root that holds an AppBarLayout and a
 * Toolbar. The root is exposed twice, through getRoot and through presentationAppBarCoordinator,
 * and both point at the same view. The inflate methods build the tree and pass it to bind, which
 * checks for the two children by id and throws a NullPointerException naming the first one that is
 * missing.
 */
package gr.zaltelin.di.madgik.fernweh.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.appbar.AppBarLayout;

import gr.zaltelin.di.madgik.fernweh.R;

public final class AppBarPresentationBinding implements ViewBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final CoordinatorLayout presentationAppBarCoordinator;

  @NonNull
  public final AppBarLayout presentationAppBarLayout;

  @NonNull
  public final Toolbar toolbar;

  private AppBarPresentationBinding(@NonNull CoordinatorLayout rootView,
      @NonNull CoordinatorLayout presentationAppBarCoordinator,
      @NonNull AppBarLayout presentationAppBarLayout, @NonNull Toolbar toolbar) {
    this.rootView = rootView;
    this.presentationAppBarCoordinator = presentationAppBarCoordinator;
    this.presentationAppBarLayout = presentationAppBarLayout;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AppBarPresentationBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AppBarPresentationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.app_bar_presentation, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AppBarPresentationBinding bind(@NonNull View rootView) {
    // The root is cast before any lookup, so a root of the wrong type fails with a
    // ClassCastException even when both children exist. It is cast again below when the binding is
    // built, which yields the same object.
    CoordinatorLayout presentationAppBarCoordinator = (CoordinatorLayout) rootView;

    // Breaks out with the id of the first required view that is missing.
    int id;
    missingId: {
      id = R.id.presentation_app_bar_layout;
      AppBarLayout presentationAppBarLayout = ViewBindings.findChildViewById(rootView, id);
      if (presentationAppBarLayout == null) {
        break missingId;
      }

      // Several layouts in this package use the toolbar id, but findChildViewById searches only
      // the views below this root, so it cannot return a toolbar from another tree.
      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      return new AppBarPresentationBinding((CoordinatorLayout) rootView,
          presentationAppBarCoordinator, presentationAppBarLayout, toolbar);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
