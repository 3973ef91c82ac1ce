/*
 * Inflates or wraps the quiz screen's view tree and holds its root frame together with six child
 * views as final fields, so callers can reach them without their own lookups. Both inflate
 * overloads create the tree and pass it to bind, and bind is the only place an instance is
 * constructed. bind searches for each child in a fixed order and either returns a binding with
 * every field non-null or throws a NullPointerException that names the first id it could not find.
 * It never returns a partly filled binding.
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

public final class FragmentPresentationQuizBinding implements ViewBinding {
  /**
   * Returned by getRoot. It is the same object that was passed to bind, cast to FrameLayout.
   */
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final RecyclerView quizAnswerlist;

  @NonNull
  public final TextView quizEmptyIndicator;

  @NonNull
  public final ImageView quizImage;

  @NonNull
  public final FrameLayout quizPopupRoot;

  @NonNull
  public final TextView quizQuestion;

  @NonNull
  public final Toolbar toolbar;

  /**
   * Private, so an instance exists only after bind has found every child view.
   */
  private FragmentPresentationQuizBinding(@NonNull FrameLayout rootView,
      @NonNull RecyclerView quizAnswerlist, @NonNull TextView quizEmptyIndicator,
      @NonNull ImageView quizImage, @NonNull FrameLayout quizPopupRoot,
      @NonNull TextView quizQuestion, @NonNull Toolbar toolbar) {
    this.rootView = rootView;
    this.quizAnswerlist = quizAnswerlist;
    this.quizEmptyIndicator = quizEmptyIndicator;
    this.quizImage = quizImage;
    this.quizPopupRoot = quizPopupRoot;
    this.quizQuestion = quizQuestion;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentPresentationQuizBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent the inflater has no container to build layout parameters for, so the
    // root's layout attributes are not turned into LayoutParams until something adds it to a
    // parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentPresentationQuizBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent lets the inflater create LayoutParams of the parent's type while attachToRoot
    // stays false. Attaching is then done by hand below, so that bind always receives the inflated
    // root rather than the parent. If attachToParent is true, parent must be non-null.
    View root = inflater.inflate(R.layout.fragment_presentation_quiz, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentPresentationQuizBinding bind(@NonNull View rootView) {
    // Each lookup records its id so that the first missing view can be reported by name.
    int id;
    // Each failed lookup breaks out of this labeled block to the throw below. The block can only
    // end by returning the binding or by such a break.
    missingId: {
      id = R.id.quiz_answerlist;
      RecyclerView quizAnswerlist = ViewBindings.findChildViewById(rootView, id);
      if (quizAnswerlist == null) {
        break missingId;
      }

      id = R.id.quiz_empty_indicator;
      TextView quizEmptyIndicator = ViewBindings.findChildViewById(rootView, id);
      if (quizEmptyIndicator == null) {
        break missingId;
      }

      id = R.id.quiz_image;
      ImageView quizImage = ViewBindings.findChildViewById(rootView, id);
      if (quizImage == null) {
        break missingId;
      }

      id = R.id.quiz_popup_root;
      FrameLayout quizPopupRoot = ViewBindings.findChildViewById(rootView, id);
      if (quizPopupRoot == null) {
        break missingId;
      }

      id = R.id.quiz_question;
      TextView quizQuestion = ViewBindings.findChildViewById(rootView, id);
      if (quizQuestion == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      // The layout's root must be a FrameLayout; binding a view of another type throws
      // ClassCastException here.
      return new FragmentPresentationQuizBinding((FrameLayout) rootView, quizAnswerlist,
          quizEmptyIndicator, quizImage, quizPopupRoot, quizQuestion, toolbar);
    }
    // id still holds the lookup that failed. For example, if the answer list is found but the
    // empty indicator is not, the message names quiz_empty_indicator in the resources'
    // "package:type/entry" form.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
