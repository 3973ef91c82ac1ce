/*
 * Gives typed access to the children of the fragment_nfc_menu layout: a hint text, a self-resizing
 * prompt text and a prompt image under a RelativeLayout root. Both inflate overloads build the
 * view tree and pass its root to bind. bind finds each required child by id and wraps them in a
 * holder, or throws a NullPointerException naming the first child it could not find.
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
import gr.zaltelin.di.madgik.fernweh.widgets.AutoResizeTextView;

public final class FragmentNfcMenuBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView nfcHint;

  @NonNull
  public final AutoResizeTextView nfcPrompt;

  @NonNull
  public final ImageView nfcPromptImg;

  private FragmentNfcMenuBinding(@NonNull RelativeLayout rootView, @NonNull TextView nfcHint,
      @NonNull AutoResizeTextView nfcPrompt, @NonNull ImageView nfcPromptImg) {
    this.rootView = rootView;
    this.nfcHint = nfcHint;
    this.nfcPrompt = nfcPrompt;
    this.nfcPromptImg = nfcPromptImg;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentNfcMenuBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentNfcMenuBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the inflater can build matching layout params for the root.
    // Attaching is done by hand below, which needs a non-null parent whenever attachToParent is
    // true.
    View root = inflater.inflate(R.layout.fragment_nfc_menu, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentNfcMenuBinding bind(@NonNull View rootView) {
    int id;
    // id keeps the last id searched, so a break reports that child. For example, if nfc_hint is
    // found but nfc_prompt is absent, the message names nfc_prompt and nfc_prompt_img is never
    // searched.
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

      // This cast requires the layout's root to be a RelativeLayout; any other root type throws
      // ClassCastException here.
      return new FragmentNfcMenuBinding((RelativeLayout) rootView, nfcHint, nfcPrompt, nfcPromptImg);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
