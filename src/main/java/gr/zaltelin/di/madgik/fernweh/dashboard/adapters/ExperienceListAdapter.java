/*
 * Lists experiences as cards, each with a circular image, a title and an owner line, and reports
 * which one was tapped. ListAdapter keeps the shown list and diffs each new list with
 * ExperienceEntity.DIFF_CALLBACK. onAttachedToRecyclerView stores the RecyclerView's Context, and
 * onBindViewHolder uses it for Glide and for colour lookups, so the adapter must be attached
 * before any row is bound. Card clicks go through the ViewHolder to the listener from
 * setOnItemClickListener, if one is set.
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
import gr.zaltelin.di.madgik.fernweh.dashboard.room.entity.ExperienceEntity;

public final class ExperienceListAdapter extends ListAdapter<ExperienceEntity, ExperienceListAdapter.ViewHolder> {
    private OnItemClickListener onItemClickListener;
    /**
     * Null until onAttachedToRecyclerView. Binding reads resources and colours through it.
     */
    private Context context;

    public interface OnItemClickListener {
        void onItemClick(ExperienceEntity experienceEntity);
    }

    public ExperienceListAdapter() {
        super(ExperienceEntity.DIFF_CALLBACK);
    }

    /**
     * Returns the entity behind the given row of the current list, for example so a caller can act
     * on a row it already knows the position of.
     */
    public ExperienceEntity getExperienceEntityAt(int position) {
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
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_experience, parent, false);
        return new ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, int position) {
        ExperienceEntity currentModel = getItem(position);

        // When the item is null, nothing is set, and a recycled holder keeps the contents of the
        // row it showed before.
        if (currentModel != null) {
            //set image of experience
            final ImageView imageView = holder.imageView;
            // With no image URI the model is null and Glide shows the placeholder drawable.
            // Otherwise the request carries the configured Authorization header.
            GlideUrl imageUrl = currentModel.getImageUri() == null ? null : new GlideUrl(currentModel.getImageUri().toString(), new LazyHeaders.Builder()
                .addHeader("Authorization", ServerAndFilesConfig.COUCHDB_AUTHORIZATION_HEADER)
                .build());
            Glide.with(context).asBitmap()
                    .load(imageUrl)
                    .centerCrop()
                    .placeholder(R.drawable.placeholder_small)
                    .error(R.drawable.placeholder_small)
                    .diskCacheStrategy(DiskCacheStrategy.ALL) //to set on disk
                    .into(new BitmapImageViewTarget(imageView) {
                        @Override
                        protected void setResource(Bitmap resource) {
                            RoundedBitmapDrawable circularBitmapDrawable =
                                    RoundedBitmapDrawableFactory.create(context.getResources(), resource);
                            circularBitmapDrawable.setCircular(true);
                            imageView.setImageDrawable(circularBitmapDrawable);
                        }
                    });

            //set title of experience
            holder.textViewTitle.setText(currentModel.getTitle() != null ? currentModel.getTitle() : "Untitled");
            // Colours are set on every bind, so a recycled holder always shows these values
            // whatever its last row was.
            holder.textViewTitle.setTextColor(context.getResources().getColor(R.color.textColorPrimary));

            //set description of experience
            holder.textViewDescription.setText("By " + currentModel.getOwnerId());
            holder.textViewDescription.setTextColor(context.getResources().getColor(R.color.textColorSecondary));
            // Opacity is reset to full on each bind so a reused holder does not keep an older
            // alpha value.
            holder.imageView.setAlpha(1f);
        }
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        private final ImageView imageView;
        private final TextView textViewTitle, textViewDescription, textViewDiscontinued;

        ViewHolder(View itemView) {
            super(itemView);

            CardView cardView = itemView.findViewById(R.id.card_view_experience);
            cardView.setOnClickListener(v -> {
                // The position comes from the click itself, since rows can shift after binding.
                // NO_POSITION means the holder has no current row, so nothing is reported.
                int position = getBindingAdapterPosition();
                if (onItemClickListener != null && position != RecyclerView.NO_POSITION)
                    onItemClickListener.onItemClick(getItem(position));
            });

            imageView = cardView.findViewById(R.id.image_view_experience);
            textViewTitle = cardView.findViewById(R.id.text_view_title);
            textViewDescription = cardView.findViewById(R.id.text_view_description);
            textViewDiscontinued = cardView.findViewById(R.id.text_view_story_discontinued);
        }
    }
}
