/*
 * Wraps one inflated list_item_stories layout and exposes its card, image, title, description and
 * discontinued-label views as typed fields. inflate inflates the layout and passes the root to
 * bind, and bind can also be used on a view that is already inflated. bind looks up the five
 * children by id in order and throws a NullPointerException naming the first one it cannot find.
 * Because bind is the only caller of the private constructor, every instance holds all five views
 * and none is null.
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

public final class ListItemStoriesBinding implements ViewBinding {
  /**
   * This is the same object that was passed to bind. It is cast there, so the layout's root must
   * be a FrameLayout.
   */
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final CardView cardViewStory;

  @NonNull
  public final ImageView imageViewStory;

  @NonNull
  public final TextView textViewStoryDescription;

  @NonNull
  public final TextView textViewStoryDiscontinued;

  @NonNull
  public final TextView textViewStoryTitle;

  private ListItemStoriesBinding(@NonNull FrameLayout rootView, @NonNull CardView cardViewStory,
      @NonNull ImageView imageViewStory, @NonNull TextView textViewStoryDescription,
      @NonNull TextView textViewStoryDiscontinued, @NonNull TextView textViewStoryTitle) {
    this.rootView = rootView;
    this.cardViewStory = cardViewStory;
    this.imageViewStory = imageViewStory;
    this.textViewStoryDescription = textViewStoryDescription;
    this.textViewStoryDiscontinued = textViewStoryDiscontinued;
    this.textViewStoryTitle = textViewStoryTitle;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ListItemStoriesBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ListItemStoriesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent provides layout params for the root while false keeps it detached. Attaching
    // happens afterwards, only when attachToParent is true, and then parent must be non-null.
    View root = inflater.inflate(R.layout.list_item_stories, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ListItemStoriesBinding bind(@NonNull View rootView) {
    // Remember the id of each lookup so that a missing view can be reported by name.
    int id;
    // id is reassigned before each search, so on a break it names the view that was not found. For
    // example, if card_view_story, image_view_story and text_view_story_description resolve but
    // text_view_story_discontinued does not, the fourth check breaks. The message then carries
    // that resource name, and the title is never searched for.
    missingId: {
      id = R.id.card_view_story;
      CardView cardViewStory = ViewBindings.findChildViewById(rootView, id);
      if (cardViewStory == null) {
        break missingId;
      }

      id = R.id.image_view_story;
      ImageView imageViewStory = ViewBindings.findChildViewById(rootView, id);
      if (imageViewStory == null) {
        break missingId;
      }

      id = R.id.text_view_story_description;
      TextView textViewStoryDescription = ViewBindings.findChildViewById(rootView, id);
      if (textViewStoryDescription == null) {
        break missingId;
      }

      id = R.id.text_view_story_discontinued;
      TextView textViewStoryDiscontinued = ViewBindings.findChildViewById(rootView, id);
      if (textViewStoryDiscontinued == null) {
        break missingId;
      }

      id = R.id.text_view_story_title;
      TextView textViewStoryTitle = ViewBindings.findChildViewById(rootView, id);
      if (textViewStoryTitle == null) {
        break missingId;
      }

      // This line is reached only when all five lookups return views. A root of any other type
      // than FrameLayout fails here with a ClassCastException.
      return new ListItemStoriesBinding((FrameLayout) rootView, cardViewStory, imageViewStory,
          textViewStoryDescription, textViewStoryDiscontinued, textViewStoryTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
