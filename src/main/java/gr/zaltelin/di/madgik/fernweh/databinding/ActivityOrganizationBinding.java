/*
 * Holds typed references to the organization activity layout: a CoordinatorLayout root with a
 * TabLayout, a Toolbar, a toolbar ImageView, a collapsing toolbar and a ViewPager2. inflate builds
 * R.layout.activity_organization and hands the root to bind. bind resolves the five children by id
 * in a fixed order and creates the binding only if all of them exist. Otherwise it throws, naming
 * the first id not found. Callers read the public final fields, which are set once in the private
 * constructor.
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
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;

import gr.zaltelin.di.madgik.fernweh.R;

import net.opacapp.multilinecollapsingtoolbar.CollapsingToolbarLayout;

public final class ActivityOrganizationBinding implements ViewBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final TabLayout orgTablayout;

  @NonNull
  public final Toolbar orgToolbar;

  @NonNull
  public final ImageView orgToolbarImageView;

  /**
   * The type comes from the net.opacapp multiline collapsing toolbar library, not the Material
   * components one. The view under this id must be of that class.
   */
  @NonNull
  public final CollapsingToolbarLayout orgToolbarLayout;

  /**
   * This is a ViewPager2, so it needs a RecyclerView-style adapter, unlike the older ViewPager.
   */
  @NonNull
  public final ViewPager2 orgViewpager;

  private ActivityOrganizationBinding(@NonNull CoordinatorLayout rootView,
      @NonNull TabLayout orgTablayout, @NonNull Toolbar orgToolbar,
      @NonNull ImageView orgToolbarImageView,
      @NonNull CollapsingToolbarLayout orgToolbarLayout, @NonNull ViewPager2 orgViewpager) {
    this.rootView = rootView;
    this.orgTablayout = orgTablayout;
    this.orgToolbar = orgToolbar;
    this.orgToolbarImageView = orgToolbarImageView;
    this.orgToolbarLayout = orgToolbarLayout;
    this.orgViewpager = orgViewpager;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityOrganizationBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityOrganizationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout is always inflated detached and then attached by hand, so bind gets the
    // CoordinatorLayout root rather than the parent that inflate would return.
    View root = inflater.inflate(R.layout.activity_organization, parent, false);
    if (attachToParent) {
      // Dereferences the Nullable parent, so attachToParent true with a null parent throws
      // NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityOrganizationBinding bind(@NonNull View rootView) {
    // Looks up each required child in turn; breaks out with the id of the first one missing.
    int id;
    missingId: {
      // Lookups run in field order, with the tab layout first. If the tab layout and the pager are
      // both missing, only org_tablayout appears in the error.
      id = R.id.org_tablayout;
      TabLayout orgTablayout = ViewBindings.findChildViewById(rootView, id);
      if (orgTablayout == null) {
        break missingId;
      }

      id = R.id.org_toolbar;
      Toolbar orgToolbar = ViewBindings.findChildViewById(rootView, id);
      if (orgToolbar == null) {
        break missingId;
      }

      id = R.id.org_toolbar_image_view;
      ImageView orgToolbarImageView = ViewBindings.findChildViewById(rootView, id);
      if (orgToolbarImageView == null) {
        break missingId;
      }

      id = R.id.org_toolbar_layout;
      CollapsingToolbarLayout orgToolbarLayout = ViewBindings.findChildViewById(rootView, id);
      if (orgToolbarLayout == null) {
        break missingId;
      }

      id = R.id.org_viewpager;
      ViewPager2 orgViewpager = ViewBindings.findChildViewById(rootView, id);
      if (orgViewpager == null) {
        break missingId;
      }

      // The root is cast to CoordinatorLayout unchecked. A layout with a different root type
      // throws ClassCastException after all five views were found.
      return new ActivityOrganizationBinding((CoordinatorLayout) rootView, orgTablayout, orgToolbar,
          orgToolbarImageView, orgToolbarLayout, orgViewpager);
    }
    // Turns the int id into a resource name such as gr.zaltelin.di.madgik.fernweh:id/org_viewpager
    // so the thrown message names the missing view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
