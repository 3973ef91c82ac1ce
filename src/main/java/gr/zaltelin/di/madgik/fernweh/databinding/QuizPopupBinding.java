/*
 * Holds typed references to the five child views of the quiz_popup layout, whose root must be a
 * CardView. Both inflate overloads inflate the layout without attaching it, add it to the parent
 * only when asked, and then pass it to bind. bind looks up each child by id and builds the binding
 * only if all five are found; otherwise it throws with the resource name of the first id it could
 * not find. Callers take the card from getRoot and the children from the public fields.
 */
package gr.zaltelin.di.madgik.fernweh.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import gr.zaltelin.di.madgik.fernweh.R;

public final class QuizPopupBinding implements ViewBinding {
  @NonNull
  private final CardView rootView;

  @NonNull
  public final ImageView quizPopupAnswerCheckmark;

  @NonNull
  public final ImageView quizPopupAnswerImage;

  @NonNull
  public final TextView quizPopupAnswerPrompt;

  @NonNull
  public final ImageButton quizPopupExitButton;

  @NonNull
  public final TextView quizPopupText;

  private QuizPopupBinding(@NonNull CardView rootView,
      @NonNull ImageView quizPopupAnswerCheckmark, @NonNull ImageView quizPopupAnswerImage,
      @NonNull TextView quizPopupAnswerPrompt, @NonNull ImageButton quizPopupExitButton,
      @NonNull TextView quizPopupText) {
    this.rootView = rootView;
    this.quizPopupAnswerCheckmark = quizPopupAnswerCheckmark;
    this.quizPopupAnswerImage = quizPopupAnswerImage;
    this.quizPopupAnswerPrompt = quizPopupAnswerPrompt;
    this.quizPopupExitButton = quizPopupExitButton;
    this.quizPopupText = quizPopupText;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static QuizPopupBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent the inflater has no parent to build the root's layout params from, and
    // the view is returned unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static QuizPopupBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches the view itself; a non-null parent is still passed so the root
    // gets layout params suited to it. When attachToParent is true, parent must be non-null or
    // addView fails.
    View root = inflater.inflate(R.layout.quiz_popup, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static QuizPopupBinding bind(@NonNull View rootView) {
    // Each lookup records its id first so a missing view can be reported by name.
    int id;
    // Every break leaves this block with id still holding the lookup that returned null, so
    // control skips the return and falls to the error path.
    missingId: {
      id = R.id.quiz_popup_answer_checkmark;
      ImageView quizPopupAnswerCheckmark = ViewBindings.findChildViewById(rootView, id);
      if (quizPopupAnswerCheckmark == null) {
        break missingId;
      }

      id = R.id.quiz_popup_answer_image;
      ImageView quizPopupAnswerImage = ViewBindings.findChildViewById(rootView, id);
      if (quizPopupAnswerImage == null) {
        break missingId;
      }

      id = R.id.quiz_popup_answer_prompt;
      TextView quizPopupAnswerPrompt = ViewBindings.findChildViewById(rootView, id);
      if (quizPopupAnswerPrompt == null) {
        break missingId;
      }

      id = R.id.quiz_popup_exit_button;
      ImageButton quizPopupExitButton = ViewBindings.findChildViewById(rootView, id);
      if (quizPopupExitButton == null) {
        break missingId;
      }

      id = R.id.quiz_popup_text;
      TextView quizPopupText = ViewBindings.findChildViewById(rootView, id);
      if (quizPopupText == null) {
        break missingId;
      }

      // Reached only when all five lookups succeeded; the cast throws ClassCastException if the
      // layout root is not a CardView.
      return new QuizPopupBinding((CardView) rootView, quizPopupAnswerCheckmark,
          quizPopupAnswerImage, quizPopupAnswerPrompt, quizPopupExitButton, quizPopupText);
    }
    // Turns the numeric id into its resource name, so the message names the view that is missing.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
