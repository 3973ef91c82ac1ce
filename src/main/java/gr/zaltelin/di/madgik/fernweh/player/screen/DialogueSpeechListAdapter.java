/*
 * Displays the revealed dialogue quotes as speech bubbles that alternate between a left and a
 * right layout by position. Each bubble shows the quote text and the speaker's avatar, which Glide
 * loads as a circular bitmap. A tap on a bubble's body is sent to the registered listener together
 * with the item's adapter position.
 */
package gr.zaltelin.di.madgik.fernweh.player.screen;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.graphics.drawable.RoundedBitmapDrawable;
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.BitmapImageViewTarget;

import gr.zaltelin.di.madgik.fernweh.R;
import gr.zaltelin.di.madgik.fernweh.helper.Utility;
import gr.zaltelin.di.madgik.fernweh.model.common.Asset;

import java.util.List;

public class DialogueSpeechListAdapter extends RecyclerView.Adapter<DialogueSpeechListAdapter.ViewHolder> {

    /**
     * Taken from the parent in onCreateViewHolder, which runs before any bind, and used for Glide
     * and for resources in onBindViewHolder.
     */
    private Context context;
    /**
     * The list the fragment owns and mutates. It is kept by reference, not copied, so the
     * fragment's notifyDataSetChanged calls show its changes.
     */
    private final List<DialogueFragment.DialogueSpeech> dialogueSpeechList;
    private static final int ODD = 1;
    private static final int EVEN = 0;

    public DialogueSpeechListAdapter(List<DialogueFragment.DialogueSpeech> dataSet) {
        dialogueSpeechList = dataSet;
    }

    private OnItemClickListener onItemClickListener;

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }


    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public ImageView imageView;
        public TextView textView;

        ViewHolder(View itemView) {
            super(itemView);
            RelativeLayout speechBubble = itemView.findViewById(R.id.speech_bubble);
            // Only the bubble area takes clicks, not the whole row.
            speechBubble.setOnClickListener(this);
            imageView = itemView.findViewById(R.id.speech_avatar);
            textView = itemView.findViewById(R.id.speech_text);

        }

        @Override
        public void onClick(View view) {
            // NO_POSITION comes while the item is being removed or a data change is waiting for
            // layout; such taps are dropped.
            int position = getAdapterPosition();
            if (position != RecyclerView.NO_POSITION) {
                onItemClickListener.onItemClick(itemView, position);
            }
        }
    }


    @Override
    public int getItemViewType(int position) {
        // Alternates sides by parity: position 0 is EVEN and uses the left bubble, position 1 is
        // ODD and uses the right, and position 2 uses the left again.
        return ((position & 1) == 0) ? EVEN : ODD;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        context = parent.getContext();
        LayoutInflater inflater = LayoutInflater.from(context);

        View view;
        if ((viewType == ODD)) {
            view = inflater.inflate(R.layout.presentation_conversation_speech_bubble_right, parent, false);
        } else {
            view = inflater.inflate(R.layout.presentation_conversation_speech_bubble_left, parent, false);
        }
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder viewHolder, final int position) {
        DialogueFragment.DialogueSpeech dialogueSpeech = dialogueSpeechList.get(position);


        final ImageView imageView = viewHolder.imageView;
        // With no character or no image, the empty path is loaded and the error drawable, an
        // account icon, stands in.
        String localImagePath = "";
        Asset.Image image = dialogueSpeech.getCharacter() != null ? dialogueSpeech.getCharacter().getImage() : null;
        if (image != null) {
            localImagePath = image.getSrc();
        }
        // asBitmap gives the custom target below a Bitmap to round.
        Glide.with(context)
                .asBitmap()
                .load(localImagePath)
                .centerCrop()
                .error(R.drawable.ic_account_circle_black_48dp)
                .signature(Utility.getSignatureFromFilePath(localImagePath))
                .into(new BitmapImageViewTarget(imageView) {
                    @Override
                    protected void setResource(Bitmap resource) {
                        // Wrapping the bitmap in a circular drawable shows the avatar as a circle
                        // rather than the square center crop.
                        RoundedBitmapDrawable circularBitmapDrawable = RoundedBitmapDrawableFactory.create(context.getResources(), resource);
                        circularBitmapDrawable.setCircular(true);
                        imageView.setImageDrawable(circularBitmapDrawable);
                    }
                });

        viewHolder.textView.setText(dialogueSpeech.getQuote().getText());
    }

    @Override
    public int getItemCount() {
        return dialogueSpeechList.size();
    }


    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

}
