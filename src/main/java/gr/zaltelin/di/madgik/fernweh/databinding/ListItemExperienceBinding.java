/*
 * Wraps the experience list item: a FrameLayout root holding a card, an image and three text views
 * for description, discontinued notice and title. Either inflate overload creates the tree and
 * passes it to bind. bind resolves the five children in a fixed order and builds the binding only
 * when all are present. On the first absent child it throws a NullPointerException with that
 * child's resource name.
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

public final class ListItemExperienceBinding implements ViewBinding {
  /**
   * The view passed to bind, cast to FrameLayout; getRoot returns it.
   */
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final CardView cardViewExperience;

  @NonNull
  public final ImageView imageViewExperience;

  @NonNull
  public final TextView textViewDescription;

  @NonNull
  public final TextView textViewStoryDiscontinued;

  @NonNull
  public final TextView textViewTitle;

  /**
   * Private: only bind, after all five lookups succeed, can construct an instance.
   */
  private ListItemExperienceBinding(@NonNull FrameLayout rootView,
      @NonNull CardView cardViewExperience, @NonNull ImageView imageViewExperience,
      @NonNull TextView textViewDescription, @NonNull TextView textViewStoryDiscontinued,
      @NonNull TextView textViewTitle) {
    this.rootView = rootView;
    this.cardViewExperience = cardViewExperience;
    this.imageViewExperience = imageViewExperience;
    this.textViewDescription = textViewDescription;
    this.textViewStoryDiscontinued = textViewStoryDiscontinued;
    this.textViewTitle = textViewTitle;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ListItemExperienceBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is supplied, so no LayoutParams are created for the root at this point.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ListItemExperienceBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent is passed only so the inflater builds fitting LayoutParams; attaching is done
    // separately so bind gets the inflated root. A true attachToParent requires a non-null parent.
    View root = inflater.inflate(R.layout.list_item_experience, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ListItemExperienceBinding bind(@NonNull View rootView) {
    // Each lookup records its id so that the first missing view can be reported by name.
    int id;
    // Each failed lookup exits this block to the throw, and success leaves only through the
    // return.
    missingId: {
      // id is set before each lookup, so it always holds the child currently being searched for.
      id = R.id.card_view_experience;
      CardView cardViewExperience = ViewBindings.findChildViewById(rootView, id);
      if (cardViewExperience == null) {
        break missingId;
      }

      id = R.id.image_view_experience;
      ImageView imageViewExperience = ViewBindings.findChildViewById(rootView, id);
      if (imageViewExperience == null) {
        break missingId;
      }

      id = R.id.text_view_description;
      TextView textViewDescription = ViewBindings.findChildViewById(rootView, id);
      if (textViewDescription == null) {
        break missingId;
      }

      id = R.id.text_view_story_discontinued;
      TextView textViewStoryDiscontinued = ViewBindings.findChildViewById(rootView, id);
      if (textViewStoryDiscontinued == null) {
        break missingId;
      }

      id = R.id.text_view_title;
      TextView textViewTitle = ViewBindings.findChildViewById(rootView, id);
      if (textViewTitle == null) {
        break missingId;
      }

      // A root of any type other than FrameLayout makes this cast throw ClassCastException.
      return new ListItemExperienceBinding((FrameLayout) rootView, cardViewExperience,
          imageViewExperience, textViewDescription, textViewStoryDiscontinued, textViewTitle);
    }
    // For example, if the card, image and description are found but text_view_story_discontinued
    // is not, id stays on that entry and the title is never looked up.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
