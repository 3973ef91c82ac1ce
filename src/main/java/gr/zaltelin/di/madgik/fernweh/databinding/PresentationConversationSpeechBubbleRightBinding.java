/*
 * Wraps one inflated presentation_conversation_speech_bubble_right layout, exposing its avatar
 * image, its text and the bubble container. It binds the same ids in the same way as the left-hand
 * speech-bubble binding, and only the layout resource differs. bind looks up the avatar and the
 * text and treats the root as the bubble, so speechBubble and getRoot refer to one object. bind is
 * the only caller of the private constructor, so no field of an instance is null.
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

public final class PresentationConversationSpeechBubbleRightBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView speechAvatar;

  @NonNull
  public final RelativeLayout speechBubble;

  @NonNull
  public final TextView speechText;

  private PresentationConversationSpeechBubbleRightBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageView speechAvatar, @NonNull RelativeLayout speechBubble,
      @NonNull TextView speechText) {
    this.rootView = rootView;
    this.speechAvatar = speechAvatar;
    this.speechBubble = speechBubble;
    this.speechText = speechText;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PresentationConversationSpeechBubbleRightBinding inflate(
      @NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PresentationConversationSpeechBubbleRightBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent lets the inflater build layout params, and false keeps the root detached.
    // attachToParent then adds it, which needs a non-null parent.
    View root = inflater.inflate(R.layout.presentation_conversation_speech_bubble_right, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PresentationConversationSpeechBubbleRightBinding bind(@NonNull View rootView) {
    // Remember the id of each lookup so that a missing view can be reported by name.
    int id;
    // The lookups run in the order avatar, then text. If, for example, the avatar is present but
    // speech_text is absent, id is left at R.id.speech_text and that name appears in the message.
    missingId: {
      id = R.id.speech_avatar;
      ImageView speechAvatar = ViewBindings.findChildViewById(rootView, id);
      if (speechAvatar == null) {
        break missingId;
      }

      // No lookup is done here because the bubble is the root itself. A root that is not a
      // RelativeLayout makes this cast throw a ClassCastException before the text lookup runs.
      RelativeLayout speechBubble = (RelativeLayout) rootView;

      id = R.id.speech_text;
      TextView speechText = ViewBindings.findChildViewById(rootView, id);
      if (speechText == null) {
        break missingId;
      }

      return new PresentationConversationSpeechBubbleRightBinding((RelativeLayout) rootView,
          speechAvatar, speechBubble, speechText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
