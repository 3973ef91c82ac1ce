/*
 * Shows author rows in a RecyclerView, each with a circular image, a name and a story count.
 * ListAdapter holds the current list and uses AuthorEntity.DIFF_CALLBACK to work out which rows
 * changed when a new list is submitted. The Context used for image loading is captured in
 * onAttachedToRecyclerView, so binding relies on the adapter being attached first. A click on a
 * row's card reaches the listener given to setOnItemClickListener; with none set, the click does
 * nothing.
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
import gr.zaltelin.di.madgik.fernweh.dashboard.room.entity.AuthorEntity;

public class AuthorListAdapter extends ListAdapter<AuthorEntity, AuthorListAdapter.ViewHolder> {
    /**
     * Read at click time rather than bind time, so a listener set after rows exist still gets
     * later clicks.
     */
    private OnItemClickListener onItemClickListener;
    /**
     * Stays null until onAttachedToRecyclerView runs, and onBindViewHolder passes it to Glide and
     * calls getResources on it.
     */
    private Context context;

    public interface OnItemClickListener {
        void onItemClick(AuthorEntity authorEntity);
    }

    /**
     * The diff callback lets submitList update only the rows that changed instead of redrawing the
     * whole list.
     */
    public AuthorListAdapter() {
        super(AuthorEntity.DIFF_CALLBACK);
    }

    /**
     * Reads from the list currently shown; a position outside it throws from getItem.
     */
    public AuthorEntity getAuthorEntityAt(int position) {
        return getItem(position);
    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        // The RecyclerView's Context is reused for every bind, so the adapter does not have to get
        // it from each holder's view.
        context = recyclerView.getContext();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.list_item_authors, parent, false);

        return new ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull final AuthorListAdapter.ViewHolder holder, int position) {
        AuthorEntity currentModel = getItem(position);

        // Load author's image
        final ImageView imageViewAuthor = holder.imageViewAuthor;
        // A null image URI gives a null model, and Glide then shows the placeholder drawable set
        // below. Otherwise the configured Authorization header is sent with the image request.
        GlideUrl imageUrl = currentModel.getImageUri() == null ? null : new GlideUrl(currentModel.getImageUri().toString(), new LazyHeaders.Builder()
            .addHeader("Authorization", ServerAndFilesConfig.COUCHDB_AUTHORIZATION_HEADER)
            .build());

        // asBitmap makes Glide hand a Bitmap to the custom target below, and DiskCacheStrategy.ALL
        // keeps the image on disk for later binds.
        Glide.with(context).asBitmap()
                .load(imageUrl)
                .centerCrop()
                .placeholder(R.drawable.placeholder_small)
                .error(R.drawable.placeholder_small)
                .diskCacheStrategy(DiskCacheStrategy.ALL) //to set on disk
                .into(new BitmapImageViewTarget(imageViewAuthor) {
                    @Override
                    protected void setResource(Bitmap resource) {
                        RoundedBitmapDrawable circularBitmapDrawable =
                                RoundedBitmapDrawableFactory.create(context.getResources(), resource);
                        circularBitmapDrawable.setCircular(true);
                        imageViewAuthor.setImageDrawable(circularBitmapDrawable);
                    }
                });

        // Set author name
        holder.textViewName.setText(currentModel.getName());

        // Set number of stories
        long numberOfStories = currentModel.getNumberOfStories();
        // Only counts above one take the plural: 1 gives "1 Story", 3 gives "3 Stories" and 0
        // gives "0 Story".
        holder.textViewNumberOfStories.setText(numberOfStories + (numberOfStories > 1 ? " Stories" : " Story"));
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        private final ImageView imageViewAuthor;
        private final TextView textViewName, textViewNumberOfStories;

        ViewHolder(final View itemView) {
            super(itemView);

            CardView layout = itemView.findViewById(R.id.card_view_author);
            layout.setOnClickListener(v -> {
                // The position is looked up on click because diffs can move rows after binding.
                // NO_POSITION means the row is being removed or is not laid out yet, so the click
                // is ignored.
                int position = getBindingAdapterPosition();
                if (onItemClickListener != null && position != RecyclerView.NO_POSITION)
                    onItemClickListener.onItemClick(getItem(position));
            });

            imageViewAuthor = layout.findViewById(R.id.image_view_author);
            textViewName = layout.findViewById(R.id.text_view_author_name);
            textViewNumberOfStories = layout.findViewById(R.id.text_view_number_of_stories);
        }
    }
}
