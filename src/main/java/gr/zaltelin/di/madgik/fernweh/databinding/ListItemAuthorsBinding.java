/*
 * Wraps the author list item: a FrameLayout root containing a card, an image view and two text
 * views, which callers reach through final fields. Either inflate overload builds the tree and
 * calls bind. bind searches for the four children in a fixed order and constructs the binding only
 * if every one is found. Otherwise it throws a NullPointerException that names the first missing
 * id.
 */
package gr.zaltelin.di.madgik.fernweh.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import gr.zaltelin.di.madgik.fernweh.R;

public final class ListItemAuthorsBinding implements ViewBinding {
  /**
   * Same object as the view passed to bind; getRoot returns it.
   */
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final CardView cardViewAuthor;

  @NonNull
  public final ImageView imageViewAuthor;

  @NonNull
  public final TextView textViewAuthorName;

  @NonNull
  public final TextView textViewNumberOfStories;

  /**
   * Private, so an instance exists only once every child lookup has returned a view.
   */
  private ListItemAuthorsBinding(@NonNull FrameLayout rootView,
      @NonNull CardView cardViewAuthor, @NonNull ImageView imageViewAuthor,
      @NonNull TextView textViewAuthorName, @NonNull TextView textViewNumberOfStories) {
    this.rootView = rootView;
    this.cardViewAuthor = cardViewAuthor;
    this.imageViewAuthor = imageViewAuthor;
    this.textViewAuthorName = textViewAuthorName;
    this.textViewNumberOfStories = textViewNumberOfStories;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ListItemAuthorsBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root's layout attributes are not turned into LayoutParams here.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ListItemAuthorsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating against parent without attaching gives LayoutParams matching that parent, which a
    // list container can use when it adds the item itself. A true attachToParent needs a non-null
    // parent.
    View root = inflater.inflate(R.layout.list_item_authors, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ListItemAuthorsBinding bind(@NonNull View rootView) {
    // Each lookup records its id so that the first missing view can be reported by name.
    int id;
    // Any missing child breaks out of this block to the throw below; the return is the only other
    // way out.
    missingId: {
      id = R.id.card_view_author;
      CardView cardViewAuthor = ViewBindings.findChildViewById(rootView, id);
      if (cardViewAuthor == null) {
        break missingId;
      }

      id = R.id.image_view_author;
      ImageView imageViewAuthor = ViewBindings.findChildViewById(rootView, id);
      if (imageViewAuthor == null) {
        break missingId;
      }

      id = R.id.text_view_author_name;
      TextView textViewAuthorName = ViewBindings.findChildViewById(rootView, id);
      if (textViewAuthorName == null) {
        break missingId;
      }

      id = R.id.text_view_number_of_stories;
      TextView textViewNumberOfStories = ViewBindings.findChildViewById(rootView, id);
      if (textViewNumberOfStories == null) {
        break missingId;
      }

      // Requires the layout root to be a FrameLayout; otherwise this cast throws
      // ClassCastException.
      return new ListItemAuthorsBinding((FrameLayout) rootView, cardViewAuthor, imageViewAuthor,
          textViewAuthorName, textViewNumberOfStories);
    }
    // id names the lookup that failed. For example, if the card and image are found but the author
    // name is not, the message reports text_view_author_name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
