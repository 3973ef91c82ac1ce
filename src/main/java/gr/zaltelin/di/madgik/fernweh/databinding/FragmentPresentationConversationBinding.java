/*
 * Gives typed handles to the fragment_presentation_conversation layout: an image and a
 * RecyclerView under a LinearLayout root. inflate builds the views and passes the root to bind.
 * bind searches for the two children in order and returns a holder, or raises a
 * NullPointerException carrying the resource name of whichever child was missing first.
 */
package gr.zaltelin.di.madgik.fernweh.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import gr.zaltelin.di.madgik.fernweh.R;

public final class FragmentPresentationConversationBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView image;

  @NonNull
  public final RecyclerView recyclerviewConversation;

  private FragmentPresentationConversationBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView image, @NonNull RecyclerView recyclerviewConversation) {
    this.rootView = rootView;
    this.image = image;
    this.recyclerviewConversation = recyclerviewConversation;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentPresentationConversationBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentPresentationConversationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is always false here so the code can attach explicitly below. The parent still lets
    // the inflater give the root fitting layout params.
    View root = inflater.inflate(R.layout.fragment_presentation_conversation, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentPresentationConversationBinding bind(@NonNull View rootView) {
    int id;
    // Only two lookups happen. If image is missing, the block breaks at once and
    // recyclerview_conversation is never searched, so the message names image.
    missingId: {
      id = R.id.image;
      ImageView image = ViewBindings.findChildViewById(rootView, id);
      if (image == null) {
        break missingId;
      }

      id = R.id.recyclerview_conversation;
      RecyclerView recyclerviewConversation = ViewBindings.findChildViewById(rootView, id);
      if (recyclerviewConversation == null) {
        break missingId;
      }

      // The cast requires the layout's root to be a LinearLayout; otherwise it throws
      // ClassCastException.
      return new FragmentPresentationConversationBinding((LinearLayout) rootView, image,
          recyclerviewConversation);
    }
    // id still holds whichever id failed, and getResourceName turns it into readable text for the
    // error.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
