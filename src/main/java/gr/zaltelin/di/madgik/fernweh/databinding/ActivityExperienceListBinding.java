/*
 * Holds typed references to the experience list activity layout: a RelativeLayout root with a
 * ProgressBar, a RecyclerView and an error TextView. inflate builds
 * R.layout.activity_experience_list and hands the root to bind. bind looks up the three children
 * by id in a fixed order and builds the binding only when all are present. Otherwise it throws a
 * NullPointerException naming the first id it could not find. The public final fields are set once
 * and read directly by callers.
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

public final class ActivityExperienceListBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final RecyclerView recyclerViewExperiences;

  @NonNull
  public final TextView textViewError;

  /**
   * This constructor is private and only reached from bind after every view reference has been
   * checked as non-null.
   */
  private ActivityExperienceListBinding(@NonNull RelativeLayout rootView,
      @NonNull ProgressBar progressBar, @NonNull RecyclerView recyclerViewExperiences,
      @NonNull TextView textViewError) {
    this.rootView = rootView;
    this.progressBar = progressBar;
    this.recyclerViewExperiences = recyclerViewExperiences;
    this.textViewError = textViewError;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityExperienceListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityExperienceListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The root is always inflated detached and attached by hand afterwards. This is why bind
    // receives the layout root itself and not the parent that inflate returns when attaching.
    View root = inflater.inflate(R.layout.activity_experience_list, parent, false);
    if (attachToParent) {
      // Needs a non-null parent whenever attachToParent is true, since the Nullable parent is used
      // here without a check.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityExperienceListBinding bind(@NonNull View rootView) {
    // Looks up each required child in turn; breaks out with the id of the first one missing.
    int id;
    missingId: {
      // The progress bar is checked first, so if it and the RecyclerView are both absent, only
      // progress_bar is reported.
      id = R.id.progress_bar;
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.recycler_view_experiences;
      RecyclerView recyclerViewExperiences = ViewBindings.findChildViewById(rootView, id);
      if (recyclerViewExperiences == null) {
        break missingId;
      }

      // text_view_error is a resource id name also used by other layouts; the search runs only
      // under this rootView, so the view must be inside this layout.
      id = R.id.text_view_error;
      TextView textViewError = ViewBindings.findChildViewById(rootView, id);
      if (textViewError == null) {
        break missingId;
      }

      // The root is cast to RelativeLayout unchecked. A differently rooted layout throws
      // ClassCastException here.
      return new ActivityExperienceListBinding((RelativeLayout) rootView, progressBar,
          recyclerViewExperiences, textViewError);
    }
    // Maps the failing int id to its full resource name, such as
    // gr.zaltelin.di.madgik.fernweh:id/text_view_error, for the error message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
