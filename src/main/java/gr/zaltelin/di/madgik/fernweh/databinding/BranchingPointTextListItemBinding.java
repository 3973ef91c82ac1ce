/*
 * Binds the branching_point_text_list_item layout, a FrameLayout root holding a CardView, two
 * ImageViews and a TextView. It uses the same field names as the images list item binding for the
 * card, images and text, but here the card is a child found by id rather than the root, and there
 * is no bp_choice field. inflate builds the tree and hands it to bind, which resolves the four
 * children by id in order and throws a NullPointerException naming the first one missing.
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

public final class BranchingPointTextListItemBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final CardView cardwviewBpChoice;

  @NonNull
  public final ImageView imageBpChoice;

  @NonNull
  public final ImageView imageBpChoiceSuggested;

  @NonNull
  public final TextView textBpChoice;

  private BranchingPointTextListItemBinding(@NonNull FrameLayout rootView,
      @NonNull CardView cardwviewBpChoice, @NonNull ImageView imageBpChoice,
      @NonNull ImageView imageBpChoiceSuggested, @NonNull TextView textBpChoice) {
    this.rootView = rootView;
    this.cardwviewBpChoice = cardwviewBpChoice;
    this.imageBpChoice = imageBpChoice;
    this.imageBpChoiceSuggested = imageBpChoiceSuggested;
    this.textBpChoice = textBpChoice;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BranchingPointTextListItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BranchingPointTextListItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent goes to the inflater with attach set to false, so layout parameters come from the
    // parent while the addView below decides attachment.
    View root = inflater.inflate(R.layout.branching_point_text_list_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BranchingPointTextListItemBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first required view that is missing.
    int id;
    missingId: {
      // Unlike in the images list item, the card here has its own id and is searched for below the
      // FrameLayout root. findChildViewById does not match the root itself, so the card must be a
      // descendant.
      id = R.id.cardwview_bp_choice;
      CardView cardwviewBpChoice = ViewBindings.findChildViewById(rootView, id);
      if (cardwviewBpChoice == null) {
        break missingId;
      }

      id = R.id.image_bp_choice;
      ImageView imageBpChoice = ViewBindings.findChildViewById(rootView, id);
      if (imageBpChoice == null) {
        break missingId;
      }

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

      // The FrameLayout cast runs only after all four lookups succeed.
      return new BranchingPointTextListItemBinding((FrameLayout) rootView, cardwviewBpChoice,
          imageBpChoice, imageBpChoiceSuggested, textBpChoice);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
