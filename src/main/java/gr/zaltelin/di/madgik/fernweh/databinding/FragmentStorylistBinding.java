/*
 * Wraps the story list screen: a RelativeLayout root holding a progress bar, a RecyclerView and an
 * error text view. Either inflate overload creates the tree and passes it to bind. bind finds the
 * three children in order and returns a binding only when all are present; otherwise it throws a
 * NullPointerException naming the first absent id.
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

public final class FragmentStorylistBinding implements ViewBinding {
  /**
   * Returned by getRoot; it is the view given to bind, cast to RelativeLayout.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final RecyclerView storylistRecyclerview;

  @NonNull
  public final TextView textViewError;

  /**
   * Private: instances come only from bind after all three lookups succeed.
   */
  private FragmentStorylistBinding(@NonNull RelativeLayout rootView,
      @NonNull ProgressBar progressBar, @NonNull RecyclerView storylistRecyclerview,
      @NonNull TextView textViewError) {
    this.rootView = rootView;
    this.progressBar = progressBar;
    this.storylistRecyclerview = storylistRecyclerview;
    this.textViewError = textViewError;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentStorylistBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root's layout attributes yield no LayoutParams yet.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentStorylistBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent supplies LayoutParams while attaching is done manually, keeping the inflated root as
    // bind's argument. A true attachToParent needs a non-null parent.
    View root = inflater.inflate(R.layout.fragment_storylist, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentStorylistBinding bind(@NonNull View rootView) {
    // Each lookup records its id so that the first missing view can be reported by name.
    int id;
    missingId: {
      // Lookup order is progress bar, list, then error text. When several are absent, the first in
      // this order is the one reported.
      id = R.id.progress_bar;
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.storylist_recyclerview;
      RecyclerView storylistRecyclerview = ViewBindings.findChildViewById(rootView, id);
      if (storylistRecyclerview == null) {
        break missingId;
      }

      id = R.id.text_view_error;
      TextView textViewError = ViewBindings.findChildViewById(rootView, id);
      if (textViewError == null) {
        break missingId;
      }

      // A root that is not a RelativeLayout makes this cast throw ClassCastException.
      return new FragmentStorylistBinding((RelativeLayout) rootView, progressBar,
          storylistRecyclerview, textViewError);
    }
    // For example, if only text_view_error is absent, both earlier lookups pass, id ends as
    // text_view_error, and that name is reported.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
