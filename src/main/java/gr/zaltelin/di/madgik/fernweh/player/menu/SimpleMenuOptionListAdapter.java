/*
 * Shows menu options as clickable cards in a RecyclerView and reports the clicked option to a
 * listener. As a ListAdapter it diffs each submitted list against the last, matching items by id
 * and rebinding only when target, text or image differ. The inflated item layout depends on the
 * layout string given at construction. The context used for image loading is captured in
 * onAttachedToRecyclerView, so binding depends on the adapter being attached first. Each
 * ViewHolder looks up its current position at click time and passes the item there to the
 * listener.
 */
package gr.zaltelin.di.madgik.fernweh.player.menu;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.ListAdapter;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import gr.zaltelin.di.madgik.fernweh.R;
import gr.zaltelin.di.madgik.fernweh.helper.Utility;
import gr.zaltelin.di.madgik.fernweh.model.common.Asset;
import gr.zaltelin.di.madgik.fernweh.model.menu.SimpleMenu;

import java.util.Objects;

public class SimpleMenuOptionListAdapter extends ListAdapter<SimpleMenu.MenuOption, SimpleMenuOptionListAdapter.ViewHolder> {

    /**
     * Fixed at construction; "list" selects the text item layout and any other value the image
     * item layout.
     */
    private final String layoutType;

    /**
     * Null until the adapter is attached to a RecyclerView.
     */
    private Context context;

    /**
     * Null until setOnBranchSelectedListener is called; clicks do nothing while it is null.
     */
    private OnBranchSelectedListener<SimpleMenu.MenuOption> onBranchSelectedListener;

    private static final DiffUtil.ItemCallback<SimpleMenu.MenuOption> DIFF_CALLBACK = new DiffUtil.ItemCallback<SimpleMenu.MenuOption>() {
        @Override
        public boolean areItemsTheSame(@NonNull SimpleMenu.MenuOption oldItem,
                                       @NonNull SimpleMenu.MenuOption newItem) {
            // getId() must not be null; the same id with changed contents gets a rebind, and a
            // different id is treated as a removal plus an insertion.
            return oldItem.getId().equals(newItem.getId());
        }

        @Override
        public boolean areContentsTheSame(@NonNull SimpleMenu.MenuOption oldItem,
                                          @NonNull SimpleMenu.MenuOption newItem) {
            // Target, text and image may be null, as onBindViewHolder allows.
            return Objects.equals(oldItem.getTarget(), newItem.getTarget()) &&
                    Objects.equals(oldItem.getText(), newItem.getText()) &&
                    Objects.equals(oldItem.getImage(), newItem.getImage());
        }
    };

    /**
     * Lists given to submitList are diffed with DIFF_CALLBACK off the main thread before the
     * change is dispatched.
     */
    public SimpleMenuOptionListAdapter(String layoutType) {
        super(DIFF_CALLBACK);
        this.layoutType = layoutType;
    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        context = recyclerView.getContext();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Create a new view.
        View view;
        // Every position uses the same view type; the choice is made for the whole adapter by
        // layoutType.
        if (layoutType.equals("list")) {
            view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.branching_point_text_list_item, parent, false);
        } else {
            view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.branching_point_images_list_item, parent, false);
        }

        return new ViewHolder(view);
    }

    // Replace the contents of a view (invoked by the layout manager)
    @Override
    public void onBindViewHolder(@NonNull ViewHolder viewHolder, final int position) {
        SimpleMenu.MenuOption menuOption = getItem(position);


        Asset.Image image = menuOption.getImage();
        // Both branches set visibility because holders are recycled: a holder that showed an image
        // for one option would keep it for an option without one.
        if (image != null) {
            viewHolder.imageView.setVisibility(View.VISIBLE);
            String imagePath = menuOption.getImage().getSrc();
            Glide.with(context).asBitmap().load(imagePath)
                    .signature(Utility.getSignatureFromFilePath(imagePath))
                    .into(viewHolder.imageView);
        } else {
            viewHolder.imageView.setVisibility(View.GONE);
        }

        String title = menuOption.getText();
        if (title != null) {
            viewHolder.textViewTitle.setVisibility(View.VISIBLE);
            viewHolder.textViewTitle.setText(title);
        } else {
            viewHolder.textViewTitle.setVisibility(View.GONE);
        }

        // The suggested badge is shown or hidden on every bind for the same recycling reason.
        viewHolder.imageViewSuggested.setVisibility(menuOption.isSuggested() ? View.VISIBLE : View.GONE);

        // Visited options are dimmed to 40% opacity; others are reset to full opacity so a
        // recycled dimmed card does not stay faded.
        if (menuOption.isVisited()) {
            viewHolder.cardView.setAlpha(0.4f);
        } else {
            viewHolder.cardView.setAlpha(1f);
        }
    }

    void setOnBranchSelectedListener(OnBranchSelectedListener<SimpleMenu.MenuOption> onBranchSelectedListener) {
        this.onBranchSelectedListener = onBranchSelectedListener;
    }

    /**
     * Non-static so the click handler can reach getItem and the adapter's listener.
     */
    class ViewHolder extends RecyclerView.ViewHolder {

        private final CardView cardView;
        private final TextView textViewTitle;
        private final ImageView imageView;
        private final ImageView imageViewSuggested;

        public ViewHolder(View view) {
            super(view);

            cardView = view.findViewById(R.id.cardwview_bp_choice);
            cardView.setOnClickListener(v -> {
                // Read at click time rather than kept from binding, so it stays right after list
                // changes; it is NO_POSITION when the holder is no longer bound.
                int position = getBindingAdapterPosition();
                if (onBranchSelectedListener != null && position != RecyclerView.NO_POSITION) {
                    SimpleMenu.MenuOption option = getItem(position);

                    // A disabled option does not reach the listener, but its selected flag is set
                    // either way.
                    if (!option.isDisabled()) {
                        onBranchSelectedListener.onBranchSelected(option);
                    }
                    option.setSelected(true);
                }
            });

            imageView = cardView.findViewById(R.id.image_bp_choice);
            textViewTitle = cardView.findViewById(R.id.text_bp_choice);
            imageViewSuggested = cardView.findViewById(R.id.image_bp_choice_suggested);
        }
    }

    /**
     * position must lie within the list most recently applied by submitList.
     */
    public SimpleMenu.MenuOption getMenuOptionAt(int position) {
        return getItem(position);
    }
}
