/*
 * Wraps one inflated list_item_question_answer layout and holds typed references to its EditText
 * and RadioButton. inflate inflates the layout and then calls bind. bind finds both children by
 * id, and it is the only caller of the private constructor, so any instance has both views set.
 * getRoot returns the LinearLayout that was given to bind.
 */
package gr.zaltelin.di.madgik.fernweh.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import gr.zaltelin.di.madgik.fernweh.R;

public final class ListItemQuestionAnswerBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final EditText questionAnswerEditText;

  @NonNull
  public final RadioButton questionAnswerRadioButton;

  private ListItemQuestionAnswerBinding(@NonNull LinearLayout rootView,
      @NonNull EditText questionAnswerEditText,
      @NonNull RadioButton questionAnswerRadioButton) {
    this.rootView = rootView;
    this.questionAnswerEditText = questionAnswerEditText;
    this.questionAnswerRadioButton = questionAnswerRadioButton;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ListItemQuestionAnswerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ListItemQuestionAnswerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is used only to build layout params, because the false argument keeps the root
    // detached. The root is attached afterwards if attachToParent is true, which needs a non-null
    // parent.
    View root = inflater.inflate(R.layout.list_item_question_answer, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ListItemQuestionAnswerBinding bind(@NonNull View rootView) {
    // Remember the id of each lookup so that a missing view can be reported by name.
    int id;
    // The EditText is looked up first. If it is missing, id still names it and the radio button is
    // never searched for. The error then gives the resource name of the EditText.
    missingId: {
      id = R.id.question_answer_editText;
      EditText questionAnswerEditText = ViewBindings.findChildViewById(rootView, id);
      if (questionAnswerEditText == null) {
        break missingId;
      }

      id = R.id.question_answer_radioButton;
      RadioButton questionAnswerRadioButton = ViewBindings.findChildViewById(rootView, id);
      if (questionAnswerRadioButton == null) {
        break missingId;
      }

      // The cast comes after both lookups. A layout whose root is not a LinearLayout therefore
      // fails here with a ClassCastException, not with the missing-view error.
      return new ListItemQuestionAnswerBinding((LinearLayout) rootView, questionAnswerEditText,
          questionAnswerRadioButton);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
