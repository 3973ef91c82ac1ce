/*
 * Gives typed access to the fragment_presentation_question layout: an answer RecyclerView, an
 * empty-list indicator text, a question image, the question text and an androidx Toolbar, all
 * under a FrameLayout root. The inflate overloads build the views and delegate to bind. bind
 * resolves the five children in a fixed order and returns a holder when every one is present.
 * Otherwise it throws a NullPointerException with the resource name of the first one not found.
 */
package gr.zaltelin.di.madgik.fernweh.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import gr.zaltelin.di.madgik.fernweh.R;

public final class FragmentPresentationQuestionBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final RecyclerView questionAnswerlist;

  @NonNull
  public final TextView questionEmptyIndicator;

  @NonNull
  public final ImageView questionImage;

  @NonNull
  public final TextView questionQuestion;

  @NonNull
  public final Toolbar toolbar;

  private FragmentPresentationQuestionBinding(@NonNull FrameLayout rootView,
      @NonNull RecyclerView questionAnswerlist, @NonNull TextView questionEmptyIndicator,
      @NonNull ImageView questionImage, @NonNull TextView questionQuestion,
      @NonNull Toolbar toolbar) {
    this.rootView = rootView;
    this.questionAnswerlist = questionAnswerlist;
    this.questionEmptyIndicator = questionEmptyIndicator;
    this.questionImage = questionImage;
    this.questionQuestion = questionQuestion;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentPresentationQuestionBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentPresentationQuestionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing the parent with attach set to false gives the root matching layout params while
    // leaving attachment to the addView below. That call requires a non-null parent when
    // attachToParent is true.
    View root = inflater.inflate(R.layout.fragment_presentation_question, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentPresentationQuestionBinding bind(@NonNull View rootView) {
    int id;
    // The lookup order is question_answerlist, question_empty_indicator, question_image,
    // question_question, toolbar. For example, if question_image is absent, id holds its id at the
    // break, and question_question and toolbar are never searched.
    missingId: {
      id = R.id.question_answerlist;
      RecyclerView questionAnswerlist = ViewBindings.findChildViewById(rootView, id);
      if (questionAnswerlist == null) {
        break missingId;
      }

      id = R.id.question_empty_indicator;
      TextView questionEmptyIndicator = ViewBindings.findChildViewById(rootView, id);
      if (questionEmptyIndicator == null) {
        break missingId;
      }

      id = R.id.question_image;
      ImageView questionImage = ViewBindings.findChildViewById(rootView, id);
      if (questionImage == null) {
        break missingId;
      }

      id = R.id.question_question;
      TextView questionQuestion = ViewBindings.findChildViewById(rootView, id);
      if (questionQuestion == null) {
        break missingId;
      }

      // The result is assigned to an androidx.appcompat Toolbar, so a view with this id of another
      // type throws ClassCastException rather than reaching the null check.
      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      // The root must be a FrameLayout or this cast throws ClassCastException.
      return new FragmentPresentationQuestionBinding((FrameLayout) rootView, questionAnswerlist,
          questionEmptyIndicator, questionImage, questionQuestion, toolbar);
    }
    // getResourceName turns the failing id into a readable name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
