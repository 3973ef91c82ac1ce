package gr.zaltelin.di.madgik.fernweh.player.screen;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.RadioButton;

import androidx.recyclerview.widget.RecyclerView;

import gr.zaltelin.di.madgik.fernweh.R;

import java.util.List;

/* Adapter class to populate the data of each list item to the RecyclerView in PageFragmentQuestion */

public class QuestionAnswerListAdapter extends RecyclerView.Adapter<QuestionAnswerListAdapter.ViewHolder> {

  private static final String TAG = "gr.zaltelin.di.madgik.fernweh.player.screen.QuestionAnswerListAdapter";

  /**
   * The interface that receives onClick messages.
   */
  interface OnAnswerSelected {
    void onAnswerSelected(int position);
  }

  private Context context;
  private final List<String> answers;

  private OnAnswerSelected onAnswerSelectedListener;
  private OnSelectedTextUpdated onSelectedTextUpdatedListener;
  private OnOtherTextUpdated onOtherTextUpdatedListener;
  private OnEmptyAreaTouched onEmptyAreaTouchedListener;

  /**
   * -1 means no answer is chosen; setSelectedTextFromPosition leaves selectedText untouched while
   * it stays negative.
   */
  private int selectedPosition = -1;
  private String selectedText = "";
  private String otherText = "";
  /**
   * Kept so the previously checked button can be unchecked directly, without rebinding the whole
   * list.
   */
  private RadioButton selectedRadioButton = null;
  /**
   * Holds the editText of the row bound most recently for the "other" answer, until its holder is
   * bound to another answer; the focus and keyboard calls act on it.
   */
  private EditText otherEditText = null;

  /**
   * Provide a reference to the type of views that you are using
   * (custom ViewHolder).
   */
  static class ViewHolder extends RecyclerView.ViewHolder {

    private final RadioButton radioButton;
    private final EditText editText;
    /** The watcher that the "other" row's bind put on editText, replaced at each such bind. */
    private TextWatcher otherTextWatcher;

    ViewHolder(View v) {
      super(v);

      radioButton = v.findViewById(R.id.question_answer_radioButton);
      editText = v.findViewById(R.id.question_answer_editText);
    }
  }

  /**
   * Initialize the dataset of the Adapter.
   *
   * @param dataSet List<String> containing the data to populate each item in RecyclerView
   */
  QuestionAnswerListAdapter(List<String> dataSet) {
    answers = dataSet;

    // Null answers become "" so later equals() calls in onBindViewHolder and
    // setSelectedTextFromPosition cannot throw. The caller's list is changed in place.
    for (int i=0; i<answers.size();i++){
      if (answers.get(i) == null)
        answers.set(i, "");
    }
  }

  @Override
  public int getItemCount() {
    // The constructor has already called answers.size(), so a null list fails there before this
    // check is reached.
    return (answers != null) ? answers.size() : 0;
  }

  /* Create new views (invoked by the layout manager) */
  @Override
  public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
    /* Create a new view, which defines the UI of the list item */
    context = viewGroup.getContext();
    View view = LayoutInflater.from(context)
            .inflate(R.layout.list_item_question_answer, viewGroup, false);

    return new ViewHolder(view);
  }

  /* Replace the contents of a view (invoked by the layout manager) */
  @Override
  public void onBindViewHolder(final ViewHolder viewHolder, final int position) {

    /* Get element from your dataset at this position and replace the
     * contents of the view with that element
     */
    String answer = answers.get(position);

    // The literal answer "other" marks the free-text option; its row gets the prefix label and a
    // visible editText instead of the answer text.
    if (answer.equals("other")){
      viewHolder.radioButton.setText(R.string.question_other_option_prefix);
      ViewGroup.LayoutParams params = viewHolder.radioButton.getLayoutParams();
      params.width = ViewGroup.LayoutParams.WRAP_CONTENT;
      viewHolder.radioButton.setLayoutParams(params);
      otherEditText = viewHolder.editText;
      // The typed text lives in the adapter, not in the view, so it is restored whenever the row
      // is rebound or recycled.
      viewHolder.editText.setText(otherText);
      viewHolder.editText.setVisibility(View.VISIBLE);
      viewHolder.editText.clearFocus();

      // Handing the touch back on ACTION_UP lets the parent scroll again once the finger is
      // lifted.
      viewHolder.editText.setOnTouchListener((v, event) -> {
        /* Disable ScrollView touch event listener in case touch event is within editText */
        v.getParent().requestDisallowInterceptTouchEvent(true);

        /* Re-enable ScrollView touch event listener once the touch is released */
        if ((event.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_UP) {
          v.getParent().requestDisallowInterceptTouchEvent(false);
        }

        /* Return false to let the touch event propagate */
        return false;
      });

      // Each bind replaces the watcher of an earlier bind, so the editText has one watcher.
      viewHolder.editText.removeTextChangedListener(viewHolder.otherTextWatcher);
      viewHolder.otherTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
          // Runs on every keystroke, and setSelectedTextFromPosition also reports the new text
          // when "other" is the selected answer.
          otherText = s.toString();
          if (onOtherTextUpdatedListener != null)
            onOtherTextUpdatedListener.onOtherTextUpdated(otherText);

          setSelectedTextFromPosition();
        }

        @Override
        /* Current implementation doesn't allow newline characters */
        public void afterTextChanged(Editable s) {
          // Only one newline is removed per call. The delete changes the text again, so the
          // watcher runs once more and removes any remaining newline.
          for (int i = s.length()-1; i >= 0; i--) {
            /* (\n) detected: remove character and hide the keyboard */
            if(s.charAt(i) == '\n'){
              s.delete(i, i+1); /* Delete offending character */
              hideKeyboard(); /* Hide keyboard */

              break;
            }
          }
        }
      };
      viewHolder.editText.addTextChangedListener(viewHolder.otherTextWatcher);

      // Focusing the text field also selects the "other" radio button, so typing always goes with
      // that answer.
      viewHolder.editText.setOnFocusChangeListener((v, hasFocus) -> {
        if (hasFocus) /* Element was just given focus */
          itemCheckChanged(viewHolder.radioButton);

        else /* Element has just lost focus */
          hideKeyboard();
      });

    } else {
      viewHolder.radioButton.setText(answer);
      // Only non-"other" rows are widened to MATCH_PARENT; the "other" row wraps its radio button
      // to leave room for the editText.
      ViewGroup.LayoutParams params = viewHolder.radioButton.getLayoutParams();
      params.width = ViewGroup.LayoutParams.MATCH_PARENT;
      viewHolder.radioButton.setLayoutParams(params);

      viewHolder.editText.setVisibility(View.GONE);
      // A holder of the "other" row bound to another answer no longer holds the "other" field.
      if (otherEditText == viewHolder.editText)
        otherEditText = null;
    }

    // Checked state is reset on every bind because recycled holders keep whatever state they had
    // before.
    if (position == selectedPosition) {
      viewHolder.radioButton.setChecked(true);
      selectedRadioButton = viewHolder.radioButton;

    } else
      viewHolder.radioButton.setChecked(false);

    /* Set selected position as the View's tag */
    viewHolder.radioButton.setTag(position);
    // After the selection changes, focus goes to the "other" field only if this row holds it; any
    // other row clears that focus.
    viewHolder.radioButton.setOnClickListener(v -> {
      itemCheckChanged(viewHolder.radioButton);

      if (otherEditText != null) {
        if (otherEditText != viewHolder.editText)
          otherEditText.clearFocus();

        else {
          otherEditText.requestFocusFromTouch();

          /* Display keyboard */
          InputMethodManager imm = (InputMethodManager) context.getSystemService(
                  Context.INPUT_METHOD_SERVICE);

          if (imm != null)
            imm.showSoftInput(otherEditText, 0);
        }
      }
    });

    /* Notify the listener when the item area is touched and released */
    viewHolder.itemView.setOnTouchListener(new View.OnTouchListener() {
      @Override
      public boolean onTouch(View v, MotionEvent event) {
        // Every event is consumed, so only ACTION_UP reaches the listener and nothing passes on to
        // the row's parent.
        if (event.getAction() != MotionEvent.ACTION_UP) /* Ignore event */
          return true;

        if (onEmptyAreaTouchedListener != null)
          onEmptyAreaTouchedListener.onEmptyAreaTouched();

        return true;
      }
    });
  }

  private void itemCheckChanged(RadioButton radioButton) {

    // The tag is the position set during bind; getTag returns null before the first bind, and the
    // cast would then throw.
    int newPosition = (int) radioButton.getTag();
    if (selectedPosition != newPosition){
      if (selectedRadioButton != null) {
        selectedRadioButton.setChecked(false);
      }

      selectedRadioButton = radioButton;
      selectedRadioButton.setChecked(true);
      selectedPosition = newPosition;
      setSelectedTextFromPosition();
    }

    // The listener is called even when the same answer is chosen again.
    if (onAnswerSelectedListener != null)
      onAnswerSelectedListener.onAnswerSelected(selectedPosition);
  }

  /* Updates the selected text value according to current value of selected position variable */
  private void setSelectedTextFromPosition() {
    if (selectedPosition >= 0) {

      String answer = answers.get(selectedPosition);
      // For "other" the typed text is reported, not the literal "other".
      selectedText = answer.equals("other") ? otherText : answer;
    }

    if (onSelectedTextUpdatedListener != null)
      onSelectedTextUpdatedListener.onSelectedTextUpdated(selectedText);
  }

  void setSelectedPosition(int position) {
    selectedPosition = position;
    setSelectedTextFromPosition();

    // Every row is rebound so that only the row at the new position is shown as checked.
    notifyDataSetChanged();
  }

  void setOtherText(String text) {
    // Only the stored value changes, without notifying listeners; it appears in the field at the
    // next bind.
    otherText = text;
  }

  /* Remove focus from OTHER editText */
  void notifyKeyboardHidden() {
    if (otherEditText != null)
      otherEditText.clearFocus();
  }

  /**
   * Force keyboard to hide.
   */
  void hideKeyboard() {
    // Needs a bound "other" field, since its window token is used to hide the keyboard.
    if (context != null && otherEditText != null) {
      InputMethodManager imm = (InputMethodManager) context.getSystemService(
              Context.INPUT_METHOD_SERVICE);

      if (imm != null)
        imm.hideSoftInputFromWindow(otherEditText.getWindowToken(), 0);
    }
  }

  void setOnAnswerSelectedListener(OnAnswerSelected listener) {
    onAnswerSelectedListener = listener;
  }

  interface OnSelectedTextUpdated {
    void onSelectedTextUpdated(String text);
  }

  void setOnSelectedTextUpdatedListener(OnSelectedTextUpdated listener) {
    onSelectedTextUpdatedListener = listener;
  }

  interface OnOtherTextUpdated {
    void onOtherTextUpdated(String text);
  }

  void setOnOtherTextUpdatedListener(OnOtherTextUpdated listener) {
    onOtherTextUpdatedListener = listener;
  }

  interface OnEmptyAreaTouched {
    void onEmptyAreaTouched();
  }

  void setOnEmptyAreaTouchedListener(OnEmptyAreaTouched listener) {
    onEmptyAreaTouchedListener = listener;
  }
}
