/*
 * Wraps one inflated list_item_quiz_answer_images layout and exposes its card, wrapper, image,
 * checkmark and prompt views. It looks up the same five ids in the same order as
 * ListItemQuizAnswerBinding, and its only difference is the layout resource it inflates. inflate
 * hands the root to bind, and bind resolves each child or throws. bind is the only caller of the
 * private constructor, so an instance never holds a null view.
 */
package gr.zaltelin.di.madgik.fernweh.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import gr.zaltelin.di.madgik.fernweh.R;

public final class ListItemQuizAnswerImagesBinding implements ViewBinding {
  /**
   * This is the same object that was passed to bind. It must be a FrameLayout for the cast in bind
   * to succeed.
   */
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final CardView quizAnswerCardview;

  @NonNull
  public final ImageView quizAnswerCheckmark;

  @NonNull
  public final ImageView quizAnswerImage;

  @NonNull
  public final TextView quizAnswerPrompt;

  @NonNull
  public final RelativeLayout quizAnswerWrapper;

  private ListItemQuizAnswerImagesBinding(@NonNull FrameLayout rootView,
      @NonNull CardView quizAnswerCardview, @NonNull ImageView quizAnswerCheckmark,
      @NonNull ImageView quizAnswerImage, @NonNull TextView quizAnswerPrompt,
      @NonNull RelativeLayout quizAnswerWrapper) {
    this.rootView = rootView;
    this.quizAnswerCardview = quizAnswerCardview;
    this.quizAnswerCheckmark = quizAnswerCheckmark;
    this.quizAnswerImage = quizAnswerImage;
    this.quizAnswerPrompt = quizAnswerPrompt;
    this.quizAnswerWrapper = quizAnswerWrapper;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ListItemQuizAnswerImagesBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ListItemQuizAnswerImagesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent lets the inflater build layout params for the root, and false keeps the root
    // detached. attachToParent adds it afterwards, and that step requires a non-null parent.
    View root = inflater.inflate(R.layout.list_item_quiz_answer_images, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ListItemQuizAnswerImagesBinding bind(@NonNull View rootView) {
    // Remember the id of each lookup so that a missing view can be reported by name.
    int id;
    // Only the first missing id in the order card, checkmark, image, prompt, wrapper gets
    // reported, because id is overwritten just before each search and a break skips the rest. For
    // example, if only quiz_answer_wrapper is missing, all four earlier lookups succeed and id is
    // left at R.id.quiz_answer_wrapper for the message.
    missingId: {
      id = R.id.quiz_answer_cardview;
      CardView quizAnswerCardview = ViewBindings.findChildViewById(rootView, id);
      if (quizAnswerCardview == null) {
        break missingId;
      }

      id = R.id.quiz_answer_checkmark;
      ImageView quizAnswerCheckmark = ViewBindings.findChildViewById(rootView, id);
      if (quizAnswerCheckmark == null) {
        break missingId;
      }

      id = R.id.quiz_answer_image;
      ImageView quizAnswerImage = ViewBindings.findChildViewById(rootView, id);
      if (quizAnswerImage == null) {
        break missingId;
      }

      id = R.id.quiz_answer_prompt;
      TextView quizAnswerPrompt = ViewBindings.findChildViewById(rootView, id);
      if (quizAnswerPrompt == null) {
        break missingId;
      }

      id = R.id.quiz_answer_wrapper;
      RelativeLayout quizAnswerWrapper = ViewBindings.findChildViewById(rootView, id);
      if (quizAnswerWrapper == null) {
        break missingId;
      }

      // All five views were found by this point. If the root is not a FrameLayout, the cast throws
      // a ClassCastException.
      return new ListItemQuizAnswerImagesBinding((FrameLayout) rootView, quizAnswerCardview,
          quizAnswerCheckmark, quizAnswerImage, quizAnswerPrompt, quizAnswerWrapper);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
