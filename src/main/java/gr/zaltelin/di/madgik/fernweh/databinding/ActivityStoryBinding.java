/*
 * Binds the activity_story layout: a CoordinatorLayout root with an AppBarLayout, a Toolbar, an
 * ImageView and a multiline CollapsingToolbarLayout from the net.opacapp package. Both inflate
 * methods inflate the layout and hand the root to bind, which resolves the four children by id in
 * a fixed order and keeps them in final fields. Any absent id stops the lookup and raises a
 * NullPointerException naming that id. A layout edit that removes or renames one of these views
 * therefore shows up as soon as the binding is built.
 */
package gr.zaltelin.di.madgik.fernweh.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.appbar.AppBarLayout;

import gr.zaltelin.di.madgik.fernweh.R;

import net.opacapp.multilinecollapsingtoolbar.CollapsingToolbarLayout;

public final class ActivityStoryBinding implements ViewBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final AppBarLayout storyAppbarLayout;

  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final ImageView toolbarImageView;

  @NonNull
  public final CollapsingToolbarLayout toolbarLayout;

  private ActivityStoryBinding(@NonNull CoordinatorLayout rootView,
      @NonNull AppBarLayout storyAppbarLayout, @NonNull Toolbar toolbar,
      @NonNull ImageView toolbarImageView, @NonNull CollapsingToolbarLayout toolbarLayout) {
    this.rootView = rootView;
    this.storyAppbarLayout = storyAppbarLayout;
    this.toolbar = toolbar;
    this.toolbarImageView = toolbarImageView;
    this.toolbarLayout = toolbarLayout;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityStoryBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityStoryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is not passed to the inflater. It only decides whether the root is added to
    // parent afterwards, and that happens before the children are bound.
    View root = inflater.inflate(R.layout.activity_story, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityStoryBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first required view that is missing.
    int id;
    missingId: {
      id = R.id.story_appbar_layout;
      AppBarLayout storyAppbarLayout = ViewBindings.findChildViewById(rootView, id);
      if (storyAppbarLayout == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.toolbar_image_view;
      ImageView toolbarImageView = ViewBindings.findChildViewById(rootView, id);
      if (toolbarImageView == null) {
        break missingId;
      }

      id = R.id.toolbar_layout;
      // This CollapsingToolbarLayout is the one imported from net.opacapp, not the Material class
      // of the same name, so the view in the layout must be of that type or the assignment throws
      // ClassCastException.
      CollapsingToolbarLayout toolbarLayout = ViewBindings.findChildViewById(rootView, id);
      if (toolbarLayout == null) {
        break missingId;
      }

      // The CoordinatorLayout cast happens only after all four children are found, so a missing
      // child is reported before a wrong root type would be.
      return new ActivityStoryBinding((CoordinatorLayout) rootView, storyAppbarLayout, toolbar,
          toolbarImageView, toolbarLayout);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
