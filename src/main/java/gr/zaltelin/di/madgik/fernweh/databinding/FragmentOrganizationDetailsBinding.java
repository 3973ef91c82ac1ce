/*
 * Binds the fragment_organization_details layout, whose NestedScrollView root holds a progress
 * bar, an error text and a description text. inflate creates the view tree and hands its root to
 * bind. bind checks the three children in a fixed order and returns a holder exposing them, or
 * throws a NullPointerException carrying the resource name of the first one missing. The root is
 * exposed twice, through getRoot and through a public field.
 */
package gr.zaltelin.di.madgik.fernweh.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import gr.zaltelin.di.madgik.fernweh.R;

public final class FragmentOrganizationDetailsBinding implements ViewBinding {
  @NonNull
  private final NestedScrollView rootView;

  /**
   * This is the same object as rootView, because bind takes the root itself for this field instead
   * of searching the children for it.
   */
  @NonNull
  public final NestedScrollView fragmentOrganizationDetails;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final TextView textViewError;

  @NonNull
  public final TextView textviewOrganizationDescription;

  private FragmentOrganizationDetailsBinding(@NonNull NestedScrollView rootView,
      @NonNull NestedScrollView fragmentOrganizationDetails, @NonNull ProgressBar progressBar,
      @NonNull TextView textViewError, @NonNull TextView textviewOrganizationDescription) {
    this.rootView = rootView;
    this.fragmentOrganizationDetails = fragmentOrganizationDetails;
    this.progressBar = progressBar;
    this.textViewError = textViewError;
    this.textviewOrganizationDescription = textviewOrganizationDescription;
  }

  @Override
  @NonNull
  public NestedScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentOrganizationDetailsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentOrganizationDetailsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing the parent with attach set to false still lets the inflater create layout params
    // suited to that parent. The manual addView that follows needs a non-null parent when
    // attachToParent is true.
    View root = inflater.inflate(R.layout.fragment_organization_details, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentOrganizationDetailsBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // The cast runs before any lookup, so a root that is not a NestedScrollView fails with
      // ClassCastException even when all three children exist.
      NestedScrollView fragmentOrganizationDetails = (NestedScrollView) rootView;

      // The lookups run in the order progress_bar, text_view_error,
      // textview_organization_description. If the first two are found and the description is
      // absent, id still holds the description's id when the block breaks.
      id = R.id.progress_bar;
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.text_view_error;
      TextView textViewError = ViewBindings.findChildViewById(rootView, id);
      if (textViewError == null) {
        break missingId;
      }

      id = R.id.textview_organization_description;
      TextView textviewOrganizationDescription = ViewBindings.findChildViewById(rootView, id);
      if (textviewOrganizationDescription == null) {
        break missingId;
      }

      return new FragmentOrganizationDetailsBinding((NestedScrollView) rootView,
          fragmentOrganizationDetails, progressBar, textViewError, textviewOrganizationDescription);
    }
    // This is reached only through a break. getResourceName turns the int id into its
    // package:type/entry name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
