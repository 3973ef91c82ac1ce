/*
 * Shows a list of stories as cards in a RecyclerView. Each row gets a circular thumbnail fetched
 * with the CouchDB authorization header, plus a title and a short description. ListAdapter
 * compares submitted lists with StoryEntity.DIFF_CALLBACK, so rows update item by item rather than
 * through a full refresh. The context captured when the adapter is attached to a RecyclerView is
 * then used by every bind, both for Glide and for resources. Card taps go from each ViewHolder to
 * the single listener set on the adapter, which receives the StoryEntity at the tapped position.
 */
package gr.zaltelin.di.madgik.fernweh.dashboard.adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.core.graphics.drawable.RoundedBitmapDrawable;
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory;
import androidx.recyclerview.widget.ListAdapter;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.LazyHeaders;
import com.bumptech.glide.request.target.BitmapImageViewTarget;

import gr.zaltelin.di.madgik.fernweh.R;
import gr.zaltelin.di.madgik.fernweh.config.ServerAndFilesConfig;
import gr.zaltelin.di.madgik.fernweh.dashboard.room.entity.StoryEntity;

public final class StoryListAdapter extends ListAdapter<StoryEntity, StoryListAdapter.ViewHolder> {

    /**
     * Set in onAttachedToRecyclerView and read in onBindViewHolder, so binding before attachment
     * would pass a null context to Glide and to getResources.
     */
    private Context context;

    public StoryListAdapter() {
        super(StoryEntity.DIFF_CALLBACK);
    }

    /**
     * Reads from the list last submitted, and a position outside 0 to getItemCount() minus one
     * throws IndexOutOfBoundsException.
     */
    public StoryEntity getStoryEntityAt(int position) {
        return getItem(position);
    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);

        context = recyclerView.getContext();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_stories, parent, false);

        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {

        StoryEntity currentStory = getItem(position);

        if (currentStory != null) {
            ImageView imageView = holder.imageView;
            // With no image URI the model is null, so Glide loads nothing and shows
            // placeholder_small, which is both the placeholder and the error drawable.
            // DiskCacheStrategy.ALL keeps both the fetched data and the transformed bitmap on
            // disk.
            Glide.with(context)
                    .asBitmap()
                    .load(currentStory.getImageUri() != null ?
                            new GlideUrl(currentStory.getImageUri().toString(), new LazyHeaders.Builder()
                                    .addHeader("Authorization", ServerAndFilesConfig.COUCHDB_AUTHORIZATION_HEADER)
                                    .build()) :
                            null)
                    .centerCrop()
                    .placeholder(R.drawable.placeholder_small)
                    .error(R.drawable.placeholder_small)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .into(new BitmapImageViewTarget(imageView) {
                        @Override
                        protected void setResource(Bitmap resource) {
                            RoundedBitmapDrawable roundedBitmapDrawable = RoundedBitmapDrawableFactory.create(context.getResources(), resource);
                            roundedBitmapDrawable.setCircular(true);
                            imageView.setImageDrawable(roundedBitmapDrawable);
                        }
                    });

            holder.textViewTitle.setText(currentStory.getTitle());
            holder.textViewDescription.setText(currentStory.getShortDescription());
            // Every bind sets visibility, alpha and both text colors explicitly, so a recycled
            // holder always starts from the normal look rather than whatever it showed for its
            // previous item.
            holder.textViewDiscontinued.setVisibility(View.INVISIBLE);

            holder.imageView.setAlpha(1f);
            holder.textViewTitle.setTextColor(context.getResources().getColor(R.color.textColorPrimary));
            holder.textViewDescription.setTextColor(context.getResources().getColor(R.color.textColorSecondary));
        }
    }

    /**
     * Non-static, so the click listener can call the adapter's getItem and read
     * onItemClickListener.
     */
    class ViewHolder extends RecyclerView.ViewHolder {

        private final ImageView imageView;
        private final TextView textViewTitle;
        private final TextView textViewDescription;
        private final TextView textViewDiscontinued;

        ViewHolder(View itemView) {
            super(itemView);

            CardView cardView = itemView.findViewById(R.id.card_view_story);
            cardView.setOnClickListener(view -> {
                // The position is looked up at click time rather than captured at bind, so it
                // stays correct after items move. NO_POSITION, where the holder is no longer bound
                // to an item, and a missing listener both make the tap do nothing.
                int position = getBindingAdapterPosition();
                if (onItemClickListener != null && position != RecyclerView.NO_POSITION) {
                    onItemClickListener.onItemClick(getItem(position));
                }
            });

            imageView = cardView.findViewById(R.id.image_view_story);
            textViewTitle = cardView.findViewById(R.id.text_view_story_title);
            textViewDescription = cardView.findViewById(R.id.text_view_story_description);
            textViewDiscontinued = cardView.findViewById(R.id.text_view_story_discontinued);
        }
    }

    /**
     * Read on each click, so it can be set or replaced after rows already exist, and null means
     * taps are ignored.
     */
    private OnItemClickListener onItemClickListener;

    public interface OnItemClickListener {
        void onItemClick(StoryEntity storyEntity);
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }
}
