/*
 * Binds the branching_point_images_list_item layout, whose root is a CardView holding a
 * RelativeLayout, two ImageViews and a TextView. bind resolves the children by id but takes the
 * card straight from the root, so rootView and cardwviewBpChoice are the same object. Callers
 * inflate through the two inflate methods or bind an existing root, and either way a missing child
 * raises a NullPointerException naming the first absent id.
 */
package gr.zaltelin.di.madgik.fernweh.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import gr.zaltelin.di.madgik.fernweh.R;

public final class BranchingPointImagesListItemBinding implements ViewBinding {
  @NonNull
  private final CardView rootView;

  @NonNull
  public final RelativeLayout bpChoice;

  @NonNull
  public final CardView cardwviewBpChoice;

  @NonNull
  public final ImageView imageBpChoice;

  @NonNull
  public final ImageView imageBpChoiceSuggested;

  @NonNull
  public final TextView textBpChoice;

  private BranchingPointImagesListItemBinding(@NonNull CardView rootView,
      @NonNull RelativeLayout bpChoice, @NonNull CardView cardwviewBpChoice,
      @NonNull ImageView imageBpChoice, @NonNull ImageView imageBpChoiceSuggested,
      @NonNull TextView textBpChoice) {
    this.rootView = rootView;
    this.bpChoice = bpChoice;
    this.cardwviewBpChoice = cardwviewBpChoice;
    this.imageBpChoice = imageBpChoice;
    this.imageBpChoiceSuggested = imageBpChoiceSuggested;
    this.textBpChoice = textBpChoice;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static BranchingPointImagesListItemBinding inflate(
      @NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BranchingPointImagesListItemBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.branching_point_images_list_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BranchingPointImagesListItemBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first required view that is missing.
    int id;
    missingId: {
      id = R.id.bp_choice;
      RelativeLayout bpChoice = ViewBindings.findChildViewById(rootView, id);
      if (bpChoice == null) {
        break missingId;
      }

      // The card is the root itself, so there is nothing to look up and no id check. A root that
      // is not a CardView throws a ClassCastException here, after bp_choice has already been
      // found.
      CardView cardwviewBpChoice = (CardView) rootView;

      id = R.id.image_bp_choice;
      ImageView imageBpChoice = ViewBindings.findChildViewById(rootView, id);
      if (imageBpChoice == null) {
        break missingId;
      }

      // Both image_bp_choice and image_bp_choice_suggested must exist, because the binding has no
      // nullable field for a layout that leaves one of them out.
      id = R.id.image_bp_choice_suggested;
      ImageView imageBpChoiceSuggested = ViewBindings.findChildViewById(rootView, id);
      if (imageBpChoiceSuggested == null) {
        break missingId;
      }

      id = R.id.text_bp_choice;
      TextView textBpChoice = ViewBindings.findChildViewById(rootView, id);
      if (textBpChoice == null) {
        break missingId;
      }

      return new BranchingPointImagesListItemBinding((CardView) rootView, bpChoice,
          cardwviewBpChoice, imageBpChoice, imageBpChoiceSuggested, textBpChoice);
    }
    // Example: if only text_bp_choice is absent, the first three lookups succeed, id ends as
    // R.id.text_bp_choice, and the message ends with id/text_bp_choice.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
