/*
 * Binds the fragment_author_list layout, a RelativeLayout holding a ProgressBar, a RecyclerView
 * and an error TextView, with one field per view. Both inflate overloads lead into bind. bind
 * resolves the three ids in turn and builds the binding only when all exist; otherwise it throws
 * with the name of the first missing id.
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

public final class FragmentAuthorListBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final RecyclerView recyclerViewAuthors;

  @NonNull
  public final TextView textViewError;

  private FragmentAuthorListBinding(@NonNull RelativeLayout rootView,
      @NonNull ProgressBar progressBar, @NonNull RecyclerView recyclerViewAuthors,
      @NonNull TextView textViewError) {
    this.rootView = rootView;
    this.progressBar = progressBar;
    this.recyclerViewAuthors = recyclerViewAuthors;
    this.textViewError = textViewError;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentAuthorListBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root is created detached and without container LayoutParams.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentAuthorListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The new root, not parent, must reach bind, so inflate is told not to attach and addView
    // attaches instead.
    View root = inflater.inflate(R.layout.fragment_author_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentAuthorListBinding bind(@NonNull View rootView) {
    // Stops at the first missing child view and reports its id below.
    int id;
    missingId: {
      // Lookups run progress_bar, then recycler_view_authors, then text_view_error. A tree lacking
      // the RecyclerView reports recycler_view_authors even if text_view_error is also absent.
      id = R.id.progress_bar;
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.recycler_view_authors;
      RecyclerView recyclerViewAuthors = ViewBindings.findChildViewById(rootView, id);
      if (recyclerViewAuthors == null) {
        break missingId;
      }

      id = R.id.text_view_error;
      TextView textViewError = ViewBindings.findChildViewById(rootView, id);
      if (textViewError == null) {
        break missingId;
      }

      // The cast to RelativeLayout throws ClassCastException for a root of another type.
      return new FragmentAuthorListBinding((RelativeLayout) rootView, progressBar,
          recyclerViewAuthors, textViewError);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
