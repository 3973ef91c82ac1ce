/*
 * Shows a question with an optional prompt and image and a list of answers, and turns the user's
 * choice into a session input. configureView builds answerList from the answer texts, adding the
 * OTHER_TAG entry when free text is allowed, and hands it to QuestionAnswerListAdapter. Unless an
 * answer was restored, it listens for changes to the selection, the selected text and the free
 * text; each change re-evaluates hasProvidedInput to enable the next button. The selection
 * survives recreation through the saved bundle. getSessionInput builds the input from the selected
 * position and text and then greys out and disables the list, which onResume also does once input
 * exists.
 */
package gr.zaltelin.di.madgik.fernweh.player.screen;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import gr.zaltelin.di.madgik.fernweh.R;
import gr.zaltelin.di.madgik.fernweh.helper.Utility;
import gr.zaltelin.di.madgik.fernweh.model.screen.QuestionScreen;
import gr.zaltelin.di.madgik.fernweh.nfc.SessionUserInput;
import gr.zaltelin.di.madgik.fernweh.player.SessionInputProvider;

import java.util.ArrayList;
import java.util.List;

import net.yslibrary.android.keyboardvisibilityevent.KeyboardVisibilityEvent;

/**
 * Implementation of a Fragment that represents a question screen
 * <p>
 * This screen provides the user with an image, a prompt, and a set of answers.
 * </p>
 */
public class PageFragmentQuestion extends PageFragment implements SessionInputProvider {
    private static final String TAG = PageFragmentQuestion.class.getSimpleName();

    private static final String SELECTED_ANSWER_POS_KEY = "selected_answer_pos";
    private static final String SELECTED_ANSWER_TEXT_KEY = "selected_answer_text";
    private static final String OTHER_TEXT_KEY = "other_text";

    // Data
    private QuestionScreen questionScreen;
    /**
     * -1 means no answer has been chosen; otherwise this is an index into answerList.
     */
    private int selectedAnswerPos = -1;
    /**
     * Text the adapter reports for the chosen answer; getSessionInput requires it to be non-empty.
     */
    private String selectedAnswerText = "";
    /**
     * Free text from the adapter; it is put back into the adapter when an answer was already
     * given.
     */
    private String otherText = "";

    /**
     * Answer texts in display order, with OTHER_TAG last when free text is allowed;
     * selectedAnswerPos indexes into this list.
     */
    private List<String> answerList;
    private RecyclerView recyclerView;

    public static PageFragmentQuestion newInstance(QuestionScreen screen) {
        PageFragmentQuestion pfq = new PageFragmentQuestion();
        Bundle args = new Bundle();
        args.putParcelable("data", screen);
        pfq.setArguments(args);
        return pfq;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        questionScreen = getArguments().getParcelable("data");

        // Restored before onCreateView so that configureView can tell whether an answer was
        // already given.
        if (savedInstanceState != null) {
            selectedAnswerPos = savedInstanceState.getInt(SELECTED_ANSWER_POS_KEY);
            selectedAnswerText = savedInstanceState.getString(SELECTED_ANSWER_TEXT_KEY);
            otherText = savedInstanceState.getString(OTHER_TEXT_KEY);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt(SELECTED_ANSWER_POS_KEY, selectedAnswerPos);
        outState.putString(SELECTED_ANSWER_TEXT_KEY, selectedAnswerText);
        outState.putString(OTHER_TEXT_KEY, otherText);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View rootView = inflater.inflate(R.layout.fragment_presentation_question, container, false);
        configureView(rootView);
        return rootView;
    }

    private void configureView(View rootView) {
        // Question prompt
        TextView questionTextView = rootView.findViewById(R.id.question_question);
        if (questionScreen.getPrompt() != null) {
            questionTextView.setText(questionScreen.getPrompt());
        } else {
            questionTextView.setVisibility(View.GONE);
        }

        // Question image
        ImageView imageView = rootView.findViewById(R.id.question_image);
        if (questionScreen.getImage() != null) {
            String src = questionScreen.getImage().getSrc();
            Glide.with(getContext())
                    .load(src)
                    .signature(Utility.getSignatureFromFilePath(src))
                    .into(imageView);
        } else {
            imageView.setVisibility(View.GONE);
        }

        // Answers without text are skipped, so positions refer to this list rather than the
        // screen's own list. For example, answers "Yes", null, "No" plus free text give
        // ["Yes","No","other"], and choosing "No" is position 1.
        answerList = new ArrayList<String>() {{
            if (questionScreen.getAnswerList() != null) {
                for (QuestionScreen.Answer a : questionScreen.getAnswerList()) {
                    if (a.getText() != null) {
                        add(a.getText());
                    }
                }
            }

            if (questionScreen.getHasFreeTextOption()) {
                add(OTHER_TAG);
            }
        }};

        recyclerView = rootView.findViewById(R.id.question_answerlist);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));

        // With no answers the list is hidden and the adapter stays null. hasProvidedInput then
        // reports true, so the page does not block on input.
        if (answerList.isEmpty()) {
            recyclerView.setVisibility(View.GONE);
            rootView.findViewById(R.id.question_empty_indicator).setVisibility(View.VISIBLE);
        } else {
            questionAnswerListAdapter = new QuestionAnswerListAdapter(answerList);
            recyclerView.setAdapter(questionAnswerListAdapter);

            Log.d(TAG, "hasProvidedInput=" + hasProvidedInput());
            // A restored answer is shown but no listeners are attached, so the choice cannot
            // change; onResume then disables the list.
            if (hasProvidedInput()) {
                // User has previously selected answer
                questionAnswerListAdapter.setSelectedPosition(selectedAnswerPos);
                if (otherText != null) {
                    questionAnswerListAdapter.setOtherText(otherText);
                }
            } else {
                // Each callback stores its value and then recomputes whether the next button may
                // be enabled.
                questionAnswerListAdapter.setOnAnswerSelectedListener(selectedAnswerPos -> {
                    this.selectedAnswerPos = selectedAnswerPos;
                    setNextButtonEnabled(hasProvidedInput());
                });

                questionAnswerListAdapter.setOnOtherTextUpdatedListener(otherText -> {
                    this.otherText = otherText;
                    setNextButtonEnabled(hasProvidedInput());
                });

                questionAnswerListAdapter
                        .setOnSelectedTextUpdatedListener(selectedAnswerText -> {
                            this.selectedAnswerText = selectedAnswerText;
                            setNextButtonEnabled(hasProvidedInput());
                        });

                // Capture the interaction event
                questionAnswerListAdapter.setOnEmptyAreaTouchedListener(() -> {
                    if (mPlayerListener != null) {
                        mPlayerListener.onTap();
                    }
                });
            }
        }

        // questionAnswerListAdapter stays null when answerList is empty, and there is then no field
        // to tell. The listener is dropped with this view.
        KeyboardVisibilityEvent.setEventListener(getActivity(), getViewLifecycleOwner(), isOpen -> {
            // Only the page visible to the user forwards the keyboard-closed event.
            if (!isOpen && isUserVisible && questionAnswerListAdapter != null) {
                // Let the adapter know that the keyboard has been closed
                questionAnswerListAdapter.notifyKeyboardHidden();
            }
        });
    }

    /**
     * Called after the input is handed on, and on resume when input exists; nothing here enables
     * the list again.
     */
    private void disableChoices() {
        // Visually indicate that user input has been submitted and is not accepted anymore
        recyclerView.setAlpha(0.3f);
        // Disable sub-views so that the choices no longer accept input
        Utility.disableViewHierarchy(recyclerView);
    }

    @Override
    public boolean isVisited() {
        return questionScreen.isVisited();
    }

    @Override
    public void setVisited(boolean visited) {
        questionScreen.setVisited(visited);
    }

    /**
     * True when there are no answers, or when a position is chosen and it is not the free-text
     * entry with empty text. With ["Red","Blue","other"], position 1 passes, position 2 passes
     * only once selectedAnswerText is non-empty, and -1 fails. An answer whose own text is "other"
     * is also matched as the free-text entry.
     */
    @Override
    public boolean hasProvidedInput() {
        // Check if valid answer or other input has been provided
        return (answerList.isEmpty() || (selectedAnswerPos >= 0 && !(answerList.get(selectedAnswerPos)
                .equals(OTHER_TAG) && selectedAnswerText.length() <= 0)));
    }

    @Override
    public boolean getUserProvidedInput() {
        // Uses the same rule as hasProvidedInput.
        return hasProvidedInput();
    }

    @Override
    public SessionUserInput getSessionInput() {
        // Stricter than hasProvidedInput: every answer needs non-empty text, so a page with no
        // answers yields null here.
        if (selectedAnswerPos >= 0 && !selectedAnswerText.equals("")) {
            SessionUserInput sessionInput = new SessionUserInput();
            sessionInput.type = "question";
            if (questionScreen.getQuestionGuid() != null) {
                sessionInput.input_id = questionScreen.getQuestionGuid();
            }
            sessionInput.question = questionScreen.getPrompt();
            // The position is sent as a decimal string, counted in answerList.
            sessionInput.answer_pos = String.valueOf(selectedAnswerPos);
            sessionInput.answer = selectedAnswerText;
            // Handing the answer on locks the list.
            disableChoices();
            return sessionInput;
        }
        Log.e(TAG, "Could not retrieve valid answer");
        return null;
    }

    @Override
    public boolean getRequiresUserInput() {
        // Always true, even when the page has no answers.
        return true;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Input given earlier or restored locks the list and enables next every time the page
        // resumes.
        if (hasProvidedInput()) {
            disableChoices();
            setNextButtonEnabled(true);
        } else {
            setNextButtonEnabled(false);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // The adapter is null when the page has no answers.
        if (questionAnswerListAdapter != null) {
            // Hide the keyboard when the page is paused
            questionAnswerListAdapter.hideKeyboard();
        }
    }

    private QuestionAnswerListAdapter questionAnswerListAdapter;

    /**
     * Marker placed in answerList for the free-text entry and recognised by its text.
     */
    static final String OTHER_TAG = "other";
}
