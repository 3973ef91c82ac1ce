/*
 * Binds the dialog_session_login_object_scan layout, rooted in a RelativeLayout, to a hint
 * TextView, a prompt ImageView and a prompt TextView. Inflating hands the new root to bind. bind
 * checks the three ids in order and throws on the first absent one, so a returned binding has all
 * three views.
 */
package gr.zaltelin.di.madgik.fernweh.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import gr.zaltelin.di.madgik.fernweh.R;

public final class DialogSessionLoginObjectScanBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView sessionLoginObjectScanHint;

  @NonNull
  public final ImageView sessionLoginObjectScanPromptImg;

  @NonNull
  public final TextView sessionLoginObjectScanPromptText;

  private DialogSessionLoginObjectScanBinding(@NonNull RelativeLayout rootView,
      @NonNull TextView sessionLoginObjectScanHint,
      @NonNull ImageView sessionLoginObjectScanPromptImg,
      @NonNull TextView sessionLoginObjectScanPromptText) {
    this.rootView = rootView;
    this.sessionLoginObjectScanHint = sessionLoginObjectScanHint;
    this.sessionLoginObjectScanPromptImg = sessionLoginObjectScanPromptImg;
    this.sessionLoginObjectScanPromptText = sessionLoginObjectScanPromptText;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogSessionLoginObjectScanBinding inflate(@NonNull LayoutInflater inflater) {
    // Builds a detached tree: no parent supplies LayoutParams and nothing is added, so the caller
    // places getRoot() where it belongs.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogSessionLoginObjectScanBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent is used only for LayoutParams, because attaching through inflate would return parent
    // instead of the new root. Attachment is done by addView afterwards and needs a non-null
    // parent.
    View root = inflater.inflate(R.layout.dialog_session_login_object_scan, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogSessionLoginObjectScanBinding bind(@NonNull View rootView) {
    // Stops at the first missing child view and reports its id below.
    int id;
    // id is assigned before each lookup so the exception below can name it. If the hint is present
    // but the prompt image is absent, the second break runs with id set to
    // session_login_object_scan_prompt_img.
    missingId: {
      id = R.id.session_login_object_scan_hint;
      TextView sessionLoginObjectScanHint = ViewBindings.findChildViewById(rootView, id);
      if (sessionLoginObjectScanHint == null) {
        break missingId;
      }

      id = R.id.session_login_object_scan_prompt_img;
      ImageView sessionLoginObjectScanPromptImg = ViewBindings.findChildViewById(rootView, id);
      if (sessionLoginObjectScanPromptImg == null) {
        break missingId;
      }

      id = R.id.session_login_object_scan_prompt_text;
      TextView sessionLoginObjectScanPromptText = ViewBindings.findChildViewById(rootView, id);
      if (sessionLoginObjectScanPromptText == null) {
        break missingId;
      }

      // The cast to RelativeLayout throws ClassCastException if bind received a root of another
      // type.
      return new DialogSessionLoginObjectScanBinding((RelativeLayout) rootView,
          sessionLoginObjectScanHint, sessionLoginObjectScanPromptImg,
          sessionLoginObjectScanPromptText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
