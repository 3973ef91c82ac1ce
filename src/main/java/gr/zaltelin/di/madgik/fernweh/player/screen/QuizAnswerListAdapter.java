package gr.zaltelin.di.madgik.fernweh.player.screen;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import gr.zaltelin.di.madgik.fernweh.R;
import gr.zaltelin.di.madgik.fernweh.helper.Utility;
import gr.zaltelin.di.madgik.fernweh.model.screen.QuizScreen;

import java.util.List;

/* Adapter class to populate the data of each list item to the RecyclerView in PageFragmentQuiz */

public class QuizAnswerListAdapter extends RecyclerView.Adapter<QuizAnswerListAdapter.ViewHolder> {

  private static final String TAG = "gr.zaltelin.di.madgik.fernweh.player.screen.QuizAnswerListAdapter";

  /**
   * The interface that receives onClick messages.
   */
  interface OnAnswerSelected {
    void onAnswerSelected(QuizScreen.Answer answer);
  }

  private Context context;
  private final List<QuizScreen.Answer> quizAnswers;

  private OnAnswerSelected onAnswerSelectedListener;

  /**
   * Provide a reference to the type of views that you are using
   * (custom ViewHolder).
   */
  class ViewHolder extends RecyclerView.ViewHolder {

    ImageView vImage;
    TextView vPrompt;

    ViewHolder(View v) {
      /* Define click listener for the ViewHolder's View.*/
      super(v);

      final CardView cardView = v.findViewById(R.id.quiz_answer_cardview);
      cardView.setOnClickListener(view -> {
        // Items may have moved since bind, so the current adapter position is looked up on each
        // click.
        int position = getBindingAdapterPosition();
        /* Check position is valid */
        if (position == RecyclerView.NO_POSITION)
          return;
          /* If position is valid, current object represents element in adapter that is being clicked */
        else {
          QuizScreen.Answer choice = quizAnswers.get(position);
          View wrapper = view.findViewById(R.id.quiz_answer_wrapper);
          ImageView vCheckmark = view.findViewById(R.id.quiz_answer_checkmark);

          // Colours and icons are set on the view; onBindViewHolder clears them again, so a
          // recycled card shows no earlier result.
          if (choice.getCorrect()) { /* Correct answer selected */
            wrapper.setBackgroundColor(ContextCompat.getColor(context, R.color.quiz_correct_answer));
            vCheckmark.setImageResource(R.drawable.ic_correct);
          } else { /* Wrong answer selected */
            wrapper.setBackgroundColor(ContextCompat.getColor(context, R.color.quiz_wrong_answer));
            vCheckmark.setImageResource(R.drawable.ic_wrong);
          }

          /* Show checkmark */
          vCheckmark.setVisibility(View.VISIBLE);

          // The listener gets every click, including clicks on an answer that was already picked.
          if (onAnswerSelectedListener != null)
            onAnswerSelectedListener.onAnswerSelected(choice);
        }
      });

      vImage = cardView.findViewById(R.id.quiz_answer_image);
      vPrompt = cardView.findViewById(R.id.quiz_answer_prompt);
    }
  }

  /**
   * Initialize the dataset of the Adapter.
   *
   * @param dataSet List<QuizScreen.Answer> containing the data to populate each item in RecyclerView
   */
  QuizAnswerListAdapter(List<QuizScreen.Answer> dataSet) {
    quizAnswers = dataSet;
  }

  @Override
  public int getItemCount() {
    // A null list throws here, because there is no null check unlike the question adapter.
    return quizAnswers.size();
  }

  /* Create new views (invoked by the layout manager) */
  @Override
  public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
    /* Create a new view, which defines the UI of the list item */
    context = viewGroup.getContext();
    View view = LayoutInflater.from(context)
            .inflate(R.layout.list_item_quiz_answer, viewGroup, false);

    return new ViewHolder(view);
  }

  /* Replace the contents of a view (invoked by the layout manager) */
  @Override
  public void onBindViewHolder(ViewHolder viewHolder, int position) {

    /* Get element from your dataset at this position and replace the
     * contents of the view with that element
     */
    QuizScreen.Answer answer = quizAnswers.get(position);
    if (answer != null) {
      viewHolder.itemView.findViewById(R.id.quiz_answer_wrapper).setBackground(null);
      viewHolder.itemView.findViewById(R.id.quiz_answer_checkmark).setVisibility(View.INVISIBLE);
      if (viewHolder.vImage != null) {
        if (answer.getImage() != null) {
          viewHolder.vImage.setVisibility(View.VISIBLE);
          String image = answer.getImage().getSrc();
          // The signature is derived from the file path, so Glide reloads the image when that file
          // changes instead of showing a stale cached copy.
          Glide.with(context)
                  .load(image)
                  .signature(Utility.getSignatureFromFilePath(image))
                  .into(viewHolder.vImage);

        } else
          viewHolder.vImage.setVisibility(View.GONE);
      }

      if (viewHolder.vPrompt != null) {
        if (answer.getText() != null && !answer.getText().equals("")) {
          viewHolder.vPrompt.setVisibility(View.VISIBLE);
          viewHolder.vPrompt.setText(answer.getText());
        }

        else
          viewHolder.vPrompt.setVisibility(View.GONE);
      }
    }
  }

  void setOnAnswerSelectedListener(OnAnswerSelected listener) {
    onAnswerSelectedListener = listener;
  }
}
