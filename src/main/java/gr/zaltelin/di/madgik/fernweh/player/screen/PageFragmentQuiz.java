/*
 * Shows one quiz screen and holds back progress until every correct answer has been found.
 * onCreate copies the correct answers into correctAnswers. Each tap on an answer opens a popup
 * with that answer's image, text, message and a correct or wrong mark, starts or stops its audio,
 * and removes the answer from correctAnswers if it is correct. Once correctAnswers is empty, the
 * next button is enabled, getUserProvidedInput reports true and finished playback may
 * auto-proceed. selectedAnswer holds the answer whose popup is open, so that start(false) can
 * reload its audio without playing it.
 */
package gr.zaltelin.di.madgik.fernweh.player.screen;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import gr.zaltelin.di.madgik.fernweh.R;
import gr.zaltelin.di.madgik.fernweh.helper.Utility;
import gr.zaltelin.di.madgik.fernweh.model.common.Asset;
import gr.zaltelin.di.madgik.fernweh.model.screen.QuizScreen;
import gr.zaltelin.di.madgik.fernweh.player.SharedViewModel;

import java.util.ArrayList;
import java.util.List;

/**
 * Provides a fragment for a quiz screen: a prompt, an optional image and a list of answers.
 * Proceeding requires selecting every correct answer.
 */
public class PageFragmentQuiz extends PageFragment {
    private static final String TAG = PageFragmentQuiz.class.getSimpleName();

    private QuizScreen quizScreen;
    private View popupRootView;
    /**
     * Answer whose popup is currently open; it is cleared to null when the popup's exit button is
     * pressed.
     */
    private QuizScreen.Answer selectedAnswer;
    /**
     * Correct answers not yet selected; it only shrinks after onCreate. With answers A (correct),
     * B (wrong) and C (correct) it starts as [A, C]: picking A leaves [C], picking B changes
     * nothing, and picking C empties it.
     */
    private List<QuizScreen.Answer> correctAnswers;

    public static PageFragmentQuiz newInstance(QuizScreen quizScreen) {
        PageFragmentQuiz fragment = new PageFragmentQuiz();

        Bundle data = new Bundle();
        // The screen travels as a Parcelable under the same key that onCreate reads back.
        data.putParcelable("data", quizScreen);
        fragment.setArguments(data);

        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        quizScreen = getArguments().getParcelable("data");
        // Anonymous ArrayList subclass filled in its instance initializer. A null answer list, or
        // one with no correct answer, leaves it empty, so the next button is enabled from the
        // first onResume.
        correctAnswers = new ArrayList<QuizScreen.Answer>() {{
            if (quizScreen.getAnswerList() != null) {
                for (QuizScreen.Answer answer : quizScreen.getAnswerList()) {
                    if (answer.getCorrect())
                        add(answer);
                }
            }
        }};
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_presentation_quiz, container, false);
        configureView(root);
        return root;
    }

    private void configureView(View root) {
        popupRootView = root.findViewById(R.id.quiz_popup_root);

        TextView questionView = root.findViewById(R.id.quiz_question);
        if(quizScreen.getPrompt() != null) {
            questionView.setText(quizScreen.getPrompt());
        } else {
            questionView.setVisibility(View.GONE);
        }

        ImageView imageView = root.findViewById(R.id.quiz_image);
        Asset.Image image = quizScreen.getImage();
        if (image != null) {
            Glide.with(getContext())
                    .load(image.getSrc())
                    .signature(Utility.getSignatureFromFilePath(image.getSrc()))
                    .into(imageView);
        } else {
            imageView.setVisibility(View.GONE);
        }

        RecyclerView answerListView = root.findViewById(R.id.quiz_answerlist);
        answerListView.setLayoutManager(new LinearLayoutManager(getContext()));

        if (quizScreen.getAnswerList() != null) {
            QuizAnswerListAdapter answerListAdapter = new QuizAnswerListAdapter(quizScreen.getAnswerList());
            answerListAdapter.setOnAnswerSelectedListener(quizAnswer -> {
                // Recorded before the popup opens so that a later start(false) can find this
                // answer's audio.
                selectedAnswer = quizAnswer;

                showPopup(quizAnswer);
                // Until the service connects there is nothing to play or stop.
                if (quizAnswer.getAudio() != null) {
                    // The second argument true asks for immediate playback, the value the other
                    // screens pass when autoStart holds.
                    if (mMediaPlayerService != null) mMediaPlayerService.setSource(quizAnswer.getAudio().getSrc(), true);
                } else {
                    if (mMediaPlayerService != null) mMediaPlayerService.stop();
                    // An answer without audio sets the shared playback state to DISABLED.
                    viewModel.setPlaybackState(SharedViewModel.PlaybackState.DISABLED);
                }

                if (quizAnswer.getCorrect()) {
                    // Selecting the same correct answer a second time changes nothing, because the
                    // second remove finds nothing to remove.
                    correctAnswers.remove(quizAnswer);
                    // Only the selection that removes the last outstanding correct answer enables
                    // the button; nothing in this listener disables it again.
                    if (correctAnswers.isEmpty())
                        setNextButtonEnabled(true);
                }
            });
            answerListView.setAdapter(answerListAdapter);
        } else {
            answerListView.setVisibility(View.GONE);
            // With no answer list the empty indicator takes the list's place, and correctAnswers
            // is already empty.
            root.findViewById(R.id.quiz_empty_indicator).setVisibility(View.VISIBLE);
        }
    }

    /**
     * Fills the single shared popup for one answer and shows it; the same views are reused for
     * every selection.
     */
    private void showPopup(QuizScreen.Answer quizAnswer) {
        ImageView popupImageView = popupRootView.findViewById(R.id.quiz_popup_answer_image);
        TextView popupPromptView = popupRootView.findViewById(R.id.quiz_popup_answer_prompt);
        ImageView popupCheckmarkView = popupRootView.findViewById(R.id.quiz_popup_answer_checkmark);
        TextView popupTextView = popupRootView.findViewById(R.id.quiz_popup_text);
        ImageButton popupExitBtn = popupRootView.findViewById(R.id.quiz_popup_exit_button);

        if (quizAnswer.getImage() != null) {
            String path = quizAnswer.getImage().getSrc();
            popupImageView.setVisibility(View.VISIBLE);
            Glide.with(getContext())
                    .load(path)
                    .signature(Utility.getSignatureFromFilePath(path))
                    .into(popupImageView);
        } else {
            popupImageView.setVisibility(View.GONE);
        }

        // The prompt view shows the answer, the text view its explanation.
        popupPromptView.setText(quizAnswer.getText());
        popupTextView.setText(quizAnswer.getMessage());

        if (quizAnswer.getCorrect()) {
            popupCheckmarkView.setImageResource(R.drawable.ic_correct);
        } else {
            popupCheckmarkView.setImageResource(R.drawable.ic_wrong);
        }

        popupRootView.setVisibility(View.VISIBLE);
        // The listener is replaced on every call. Closing the popup stops any answer audio,
        // disables playback and clears selectedAnswer.
        popupExitBtn.setOnClickListener(v -> {
            popupRootView.setVisibility(View.GONE);
            if (mMediaPlayerService != null) mMediaPlayerService.stop();
            viewModel.setPlaybackState(SharedViewModel.PlaybackState.DISABLED);

            selectedAnswer = null;
        });
    }

    @Override
    public void restart() {
        if (mMediaPlayerService != null) {
            // Resumes the media service's current source; nothing happens before the service is
            // connected.
            mMediaPlayerService.play();
        }
    }

    @Override
    public boolean isVisited() {
        return quizScreen.isVisited();
    }

    @Override
    public void setVisited(boolean visited) {
        quizScreen.setVisited(visited);
    }

    /**
     * Quiz screens always wait for the user, whatever correctAnswers holds.
     */
    @Override
    public boolean getRequiresUserInput() { return true; }

    /**
     * True once every correct answer has been selected, or from the start when there were none.
     */
    @Override
    public boolean getUserProvidedInput() { return correctAnswers.isEmpty(); }

    @Override
    public void start(boolean autoStart) {
        // Only a manual start acts: it loads the open answer's audio without playing it and
        // reports COMPLETED. An automatic start does nothing here, because audio starts when an
        // answer is selected.
        if (!autoStart) {
            if (selectedAnswer != null && selectedAnswer.getAudio() != null) {
                mMediaPlayerService.setSource(selectedAnswer.getAudio().getSrc(), false);
                viewModel.setPlaybackState(SharedViewModel.PlaybackState.COMPLETED);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Recomputed on every resume, so returning to the page restores the button state from
        // correctAnswers.
        setNextButtonEnabled(correctAnswers.isEmpty());
    }

    @Override
    public void onMediaCompleted() {
        super.onMediaCompleted();
        // Auto-proceed needs both the screen flag and all correct answers found, so playback
        // ending alone never moves past an unfinished quiz.
        onPlaybackCompleted(correctAnswers.isEmpty() && quizScreen.hasAutoProceed());
    }

}
