/*
 * Renders organizations as cards with a round logo, a name and a description, and passes the
 * tapped organization to a listener. New lists given to ListAdapter are diffed with
 * OrganizationEntity.DIFF_CALLBACK so that only changed rows rebind. The Context saved in
 * onAttachedToRecyclerView feeds Glide and resource lookups in onBindViewHolder, so attachment has
 * to happen before binding. Each card's click handler asks the ViewHolder for its current position
 * and forwards the item at that position.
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
import gr.zaltelin.di.madgik.fernweh.dashboard.room.entity.OrganizationEntity;

public class OrganizationListAdapter extends ListAdapter<OrganizationEntity, OrganizationListAdapter.ViewHolder> {
    private OnItemClickListener onItemClickListener;
    /**
     * Assigned only when the adapter is attached to a RecyclerView, and used later to load logos
     * and to read resources.
     */
    private Context context;

    public interface OnItemClickListener {
        void onItemClick(OrganizationEntity organizationEntity);
    }

    /**
     * The diff callback decides which items are the same and whether their contents changed, so
     * submitList animates only real changes.
     */
    public OrganizationListAdapter() {
        super(OrganizationEntity.DIFF_CALLBACK);
    }

    /**
     * Looks up the organization at a row of the displayed list; an out-of-range position throws.
     */
    public OrganizationEntity getOrganizationEntityAt(int position) {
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
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.list_item_organizations, parent, false);

        return new ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull final OrganizationListAdapter.ViewHolder holder, int position) {
        OrganizationEntity currentModel = getItem(position);

        // Load organization's image
        final ImageView imageViewOrganizationLogo = holder.imageViewLogo;
        // A missing image URI gives a null model, and Glide shows the placeholder drawable. A
        // present URI is requested with the configured Authorization header.
        GlideUrl logoUrl = currentModel.getImageUri() == null ? null : new GlideUrl(currentModel.getImageUri().toString(), new LazyHeaders.Builder()
                .addHeader("Authorization", ServerAndFilesConfig.COUCHDB_AUTHORIZATION_HEADER)
                .build());

        // Loading as a Bitmap is what lets the target below round it, and DiskCacheStrategy.ALL
        // caches the logo on disk across binds.
        Glide.with(context).asBitmap()
                .load(logoUrl)
                .centerCrop()
                .placeholder(R.drawable.placeholder_small)
                .error(R.drawable.placeholder_small)
                .diskCacheStrategy(DiskCacheStrategy.ALL) //to set on disk
                .into(new BitmapImageViewTarget(imageViewOrganizationLogo) {
                    @Override
                    protected void setResource(Bitmap resource) {
                        RoundedBitmapDrawable circularBitmapDrawable =
                                RoundedBitmapDrawableFactory.create(context.getResources(), resource);
                        circularBitmapDrawable.setCircular(true);
                        imageViewOrganizationLogo.setImageDrawable(circularBitmapDrawable);
                    }
                });

        // Set organization name
        holder.textViewName.setText(currentModel.getName());

        // Set organization description
        holder.textViewDescription.setText(currentModel.getDescription());
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        private final ImageView imageViewLogo;
        private final TextView textViewName, textViewDescription;

        ViewHolder(final View itemView) {
            super(itemView);

            CardView layout = itemView.findViewById(R.id.list_item_organization_card);
            layout.setOnClickListener(v -> {
                // The position is resolved when the click happens, not when the row was bound. A
                // value of NO_POSITION, for a row leaving the list, means no listener call.
                int position = getBindingAdapterPosition();
                if (onItemClickListener != null && position != RecyclerView.NO_POSITION)
                    onItemClickListener.onItemClick(getItem(position));
            });

            imageViewLogo = layout.findViewById(R.id.organization_logo);
            textViewName = layout.findViewById(R.id.organization_name);
            textViewDescription = layout.findViewById(R.id.organization_desc);
        }
    }
}
