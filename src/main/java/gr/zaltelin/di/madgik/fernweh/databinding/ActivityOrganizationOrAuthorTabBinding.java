/*
 * Binds the views of the activity_organization_or_author_tab layout: a CoordinatorLayout root that
 * holds a TabLayout, a Toolbar and a ViewPager2. Callers either inflate the layout through one of
 * the two inflate methods, which both end in bind, or pass an already inflated root straight to
 * bind. bind looks up each child by id once and keeps the results in final fields, so later access
 * needs no further lookups. A layout that lacks any of the three ids fails in bind with a
 * NullPointerException naming that id.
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
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;

import gr.zaltelin.di.madgik.fernweh.R;

public final class ActivityOrganizationOrAuthorTabBinding implements ViewBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final TabLayout tabLayout;

  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final ViewPager2 viewpager2;

  private ActivityOrganizationOrAuthorTabBinding(@NonNull CoordinatorLayout rootView,
      @NonNull TabLayout tabLayout, @NonNull Toolbar toolbar, @NonNull ViewPager2 viewpager2) {
    this.rootView = rootView;
    this.tabLayout = tabLayout;
    this.toolbar = toolbar;
    this.viewpager2 = viewpager2;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityOrganizationOrAuthorTabBinding inflate(
      @NonNull LayoutInflater inflater) {
    // A null parent means the root is built without a parent's layout parameters and is never
    // attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityOrganizationOrAuthorTabBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so LayoutInflater can build matching layout parameters for the
    // root. Attaching is left to the explicit addView below, and bind runs after that either way.
    View root = inflater.inflate(R.layout.activity_organization_or_author_tab, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityOrganizationOrAuthorTabBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first required view that is missing.
    int id;
    missingId: {
      id = R.id.tab_layout;
      TabLayout tabLayout = ViewBindings.findChildViewById(rootView, id);
      if (tabLayout == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.viewpager2;
      ViewPager2 viewpager2 = ViewBindings.findChildViewById(rootView, id);
      if (viewpager2 == null) {
        break missingId;
      }

      return new ActivityOrganizationOrAuthorTabBinding((CoordinatorLayout) rootView, tabLayout,
          toolbar, viewpager2);
    }
    // Example: if the layout has tab_layout but no toolbar, id still holds R.id.toolbar here, so
    // the message ends in id/toolbar; viewpager2 is never looked up.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
