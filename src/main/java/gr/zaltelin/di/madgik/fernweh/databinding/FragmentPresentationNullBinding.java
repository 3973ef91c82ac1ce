/*
 * Binds the fragment_presentation_null layout: a FrameLayout root holding one TextView. inflate
 * builds the views and calls bind. bind finds the text view by id and exposes the root both
 * through getRoot and through a public field.
 */
package gr.zaltelin.di.madgik.fernweh.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import gr.zaltelin.di.madgik.fernweh.R;

public final class FragmentPresentationNullBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final TextView textView;

  /**
   * This is the same object as rootView; bind assigns the root to it instead of searching for it.
   */
  @NonNull
  public final FrameLayout view;

  private FragmentPresentationNullBinding(@NonNull FrameLayout rootView,
      @NonNull TextView textView, @NonNull FrameLayout view) {
    this.rootView = rootView;
    this.textView = textView;
    this.view = view;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentPresentationNullBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentPresentationNullBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent provides layout params only. Attaching relies on the addView below, which needs a
    // non-null parent when requested.
    View root = inflater.inflate(R.layout.fragment_presentation_null, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentPresentationNullBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.textView;
      TextView textView = ViewBindings.findChildViewById(rootView, id);
      if (textView == null) {
        break missingId;
      }

      // The root is not looked up, so textView is the only child that can be missing and the throw
      // below can only name R.id.textView. A non-FrameLayout root throws ClassCastException here.
      FrameLayout view = (FrameLayout) rootView;

      return new FragmentPresentationNullBinding((FrameLayout) rootView, textView, view);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
