/*
 * Exposes the views of the fragment_presentation_nfc layout: hint text, self-resizing prompt text,
 * prompt image and a rescan button inside a RelativeLayout root. The inflate overloads create the
 * views and hand the root to bind. bind checks the four children one after another, returns a
 * holder when all are present, and otherwise throws a NullPointerException naming the first
 * missing one. It has the same children as the NFC menu binding plus the rescan button.
 */
package gr.zaltelin.di.madgik.fernweh.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import gr.zaltelin.di.madgik.fernweh.R;
import gr.zaltelin.di.madgik.fernweh.widgets.AutoResizeTextView;

public final class FragmentPresentationNfcBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView nfcHint;

  @NonNull
  public final AutoResizeTextView nfcPrompt;

  @NonNull
  public final ImageView nfcPromptImg;

  @NonNull
  public final Button nfcRescanBtn;

  private FragmentPresentationNfcBinding(@NonNull RelativeLayout rootView,
      @NonNull TextView nfcHint, @NonNull AutoResizeTextView nfcPrompt,
      @NonNull ImageView nfcPromptImg, @NonNull Button nfcRescanBtn) {
    this.rootView = rootView;
    this.nfcHint = nfcHint;
    this.nfcPrompt = nfcPrompt;
    this.nfcPromptImg = nfcPromptImg;
    this.nfcRescanBtn = nfcRescanBtn;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentPresentationNfcBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentPresentationNfcBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only shapes the root's layout params here. Attaching is done by the explicit
    // addView, which fails on a null parent if attaching is requested.
    View root = inflater.inflate(R.layout.fragment_presentation_nfc, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentPresentationNfcBinding bind(@NonNull View rootView) {
    int id;
    // Lookups stop at the first null. For example, if the first three children exist but
    // nfc_rescan_btn does not, id holds nfc_rescan_btn's id and the message names it.
    missingId: {
      id = R.id.nfc_hint;
      TextView nfcHint = ViewBindings.findChildViewById(rootView, id);
      if (nfcHint == null) {
        break missingId;
      }

      id = R.id.nfc_prompt;
      AutoResizeTextView nfcPrompt = ViewBindings.findChildViewById(rootView, id);
      if (nfcPrompt == null) {
        break missingId;
      }

      id = R.id.nfc_prompt_img;
      ImageView nfcPromptImg = ViewBindings.findChildViewById(rootView, id);
      if (nfcPromptImg == null) {
        break missingId;
      }

      id = R.id.nfc_rescan_btn;
      Button nfcRescanBtn = ViewBindings.findChildViewById(rootView, id);
      if (nfcRescanBtn == null) {
        break missingId;
      }

      // This cast requires a RelativeLayout root and throws ClassCastException otherwise.
      return new FragmentPresentationNfcBinding((RelativeLayout) rootView, nfcHint, nfcPrompt,
          nfcPromptImg, nfcRescanBtn);
    }
    // The throw is reached only by a break, with id set to the child that was not found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
