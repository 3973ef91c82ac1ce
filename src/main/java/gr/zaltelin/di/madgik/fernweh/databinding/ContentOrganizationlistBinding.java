/*
 * Wraps the content_organizationlist layout without exposing any child view, so the binding offers
 * only the inflated root through getRoot.
 */
package gr.zaltelin.di.madgik.fernweh.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import gr.zaltelin.di.madgik.fernweh.R;

public final class ContentOrganizationlistBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  private ContentOrganizationlistBinding(@NonNull View rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static ContentOrganizationlistBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ContentOrganizationlistBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // inflate still goes through bind, which for this layout only checks the root for null and
    // wraps it, so no id lookup can fail.
    View root = inflater.inflate(R.layout.content_organizationlist, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ContentOrganizationlistBinding bind(@NonNull View rootView) {
    // A null root throws a NullPointerException with the message "rootView". Any View type is
    // accepted, since the root is stored and returned as a plain View.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    return new ContentOrganizationlistBinding(rootView);
  }
}
