/*
 * Exposes the views of the fragment_organizationlist layout: a progress bar, a RecyclerView of
 * organizations and an error text inside a RelativeLayout root. inflate builds the layout,
 * attaching it to a parent only on request, then calls bind. bind locates each child by id and
 * either returns a holder of all three or stops at the first missing one and throws a
 * NullPointerException naming it.
 */
package gr.zaltelin.di.madgik.fernweh.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import gr.zaltelin.di.madgik.fernweh.R;

public final class FragmentOrganizationlistBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final RecyclerView recyclerviewOrganizations;

  @NonNull
  public final TextView textViewError;

  private FragmentOrganizationlistBinding(@NonNull RelativeLayout rootView,
      @NonNull ProgressBar progressBar, @NonNull RecyclerView recyclerviewOrganizations,
      @NonNull TextView textViewError) {
    this.rootView = rootView;
    this.progressBar = progressBar;
    this.recyclerviewOrganizations = recyclerviewOrganizations;
    this.textViewError = textViewError;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentOrganizationlistBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentOrganizationlistBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies layout params only, because inflation itself never attaches. The
    // explicit addView below does the attaching and requires a non-null parent when asked to
    // attach.
    View root = inflater.inflate(R.layout.fragment_organizationlist, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentOrganizationlistBinding bind(@NonNull View rootView) {
    int id;
    // Each step sets id before searching, so when a search returns null and breaks, id identifies
    // that exact view. For example, a missing recyclerview_organizations is reported even though
    // progress_bar was already found.
    missingId: {
      id = R.id.progress_bar;
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.recyclerview_organizations;
      RecyclerView recyclerviewOrganizations = ViewBindings.findChildViewById(rootView, id);
      if (recyclerviewOrganizations == null) {
        break missingId;
      }

      id = R.id.text_view_error;
      TextView textViewError = ViewBindings.findChildViewById(rootView, id);
      if (textViewError == null) {
        break missingId;
      }

      // The root must be a RelativeLayout or this cast throws ClassCastException.
      return new FragmentOrganizationlistBinding((RelativeLayout) rootView, progressBar,
          recyclerviewOrganizations, textViewError);
    }
    // getResourceName converts the numeric id held in id into a readable resource name for the
    // exception text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
