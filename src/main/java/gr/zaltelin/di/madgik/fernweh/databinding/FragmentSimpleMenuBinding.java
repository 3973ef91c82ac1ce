/*
 * Wraps the menu layout: a CoordinatorLayout root with one RecyclerView beneath it. Either inflate
 * overload builds the tree and calls bind. bind finds the list, casts the root and returns the
 * binding, or throws a NullPointerException naming the list's id when it is absent.
 */
package gr.zaltelin.di.madgik.fernweh.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import gr.zaltelin.di.madgik.fernweh.R;

public final class FragmentSimpleMenuBinding implements ViewBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final RecyclerView bpChoicesRecyclerview;

  /**
   * Private, so every instance comes from a successful bind.
   */
  private FragmentSimpleMenuBinding(@NonNull CoordinatorLayout rootView,
      @NonNull RecyclerView bpChoicesRecyclerview) {
    this.rootView = rootView;
    this.bpChoicesRecyclerview = bpChoicesRecyclerview;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentSimpleMenuBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent, so no LayoutParams are built for the root at this point.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentSimpleMenuBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with parent but attachToRoot false gives matching LayoutParams, and bind still
    // gets the root. A true attachToParent requires a non-null parent.
    View root = inflater.inflate(R.layout.fragment_simple_menu, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentSimpleMenuBinding bind(@NonNull View rootView) {
    // Each lookup records its id so that the first missing view can be reported by name.
    int id;
    missingId: {
      // The single required child. If it is missing, the message names bp_choices_recyclerview.
      id = R.id.bp_choices_recyclerview;
      RecyclerView bpChoicesRecyclerview = ViewBindings.findChildViewById(rootView, id);
      if (bpChoicesRecyclerview == null) {
        break missingId;
      }

      // The root must be a CoordinatorLayout, or this cast throws ClassCastException.
      return new FragmentSimpleMenuBinding((CoordinatorLayout) rootView, bpChoicesRecyclerview);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
