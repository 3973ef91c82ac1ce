/*
 * Holds a typed reference to the launch activity layout: a ConstraintLayout root and one error
 * TextView. inflate builds R.layout.activity_launch and passes the root to bind. bind finds the
 * text view by id and either returns the binding or throws a NullPointerException naming the
 * missing id. The only public field is fixed once construction is done.
 */
package gr.zaltelin.di.madgik.fernweh.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import gr.zaltelin.di.madgik.fernweh.R;

public final class ActivityLaunchBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * This is the only child view the binding exposes; other views in the layout are reachable only
   * through getRoot.
   */
  @NonNull
  public final TextView textViewError;

  private ActivityLaunchBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView textViewError) {
    this.rootView = rootView;
    this.textViewError = textViewError;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityLaunchBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityLaunchBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is always false here, with the view added manually below. This keeps the value
    // returned by inflate, and passed to bind, as the ConstraintLayout root.
    View root = inflater.inflate(R.layout.activity_launch, parent, false);
    if (attachToParent) {
      // parent must be non-null when attachToParent is true, or this line throws
      // NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityLaunchBinding bind(@NonNull View rootView) {
    // Looks up the required child; breaks out with its id if it is missing.
    TextView textViewError;
    int id;
    missingId: {
      // The lookup is confined to rootView's own subtree, so a text_view_error placed outside this
      // layout does not count.
      id = R.id.text_view_error;
      textViewError = ViewBindings.findChildViewById(rootView, id);
      if (textViewError == null) {
        break missingId;
      }

      // The root is cast to ConstraintLayout without a check. Another root type throws
      // ClassCastException.
      return new ActivityLaunchBinding((ConstraintLayout) rootView, textViewError);
    }
    // Resolves the numeric id to a name such as gr.zaltelin.di.madgik.fernweh:id/text_view_error
    // for the exception text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
