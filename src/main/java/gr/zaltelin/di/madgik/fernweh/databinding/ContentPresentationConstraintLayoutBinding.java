/*
 * Wraps the content_presentation_constraint_layout view tree and exposes eight views as final
 * fields: four ImageButtons, the controls ConstraintLayout, the ScrollableViewPager, the
 * ProgressBar and the root ConstraintLayout, which also serves as playerLayout. Both inflate
 * overloads end in bind. bind looks up each child by id in a fixed order and throws on the first
 * one that is missing. The constructor is private and called only from bind, so any instance has
 * every field set.
 */
package gr.zaltelin.di.madgik.fernweh.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import gr.zaltelin.di.madgik.fernweh.R;
import gr.zaltelin.di.madgik.fernweh.player.ScrollableViewPager;

public final class ContentPresentationConstraintLayoutBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageButton buttonEnd;

  @NonNull
  public final ImageButton buttonNext;

  @NonNull
  public final ImageButton buttonPlayPause;

  @NonNull
  public final ImageButton buttonPrevious;

  @NonNull
  public final ConstraintLayout controlsLayout;

  @NonNull
  public final ScrollableViewPager persentationViewpager;

  /**
   * Holds the same object as rootView, because bind takes it from the root itself and not from a
   * child lookup.
   */
  @NonNull
  public final ConstraintLayout playerLayout;

  @NonNull
  public final ProgressBar progressBar;

  private ContentPresentationConstraintLayoutBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageButton buttonEnd, @NonNull ImageButton buttonNext,
      @NonNull ImageButton buttonPlayPause, @NonNull ImageButton buttonPrevious,
      @NonNull ConstraintLayout controlsLayout,
      @NonNull ScrollableViewPager persentationViewpager,
      @NonNull ConstraintLayout playerLayout, @NonNull ProgressBar progressBar) {
    this.rootView = rootView;
    this.buttonEnd = buttonEnd;
    this.buttonNext = buttonNext;
    this.buttonPlayPause = buttonPlayPause;
    this.buttonPrevious = buttonPrevious;
    this.controlsLayout = controlsLayout;
    this.persentationViewpager = persentationViewpager;
    this.playerLayout = playerLayout;
    this.progressBar = progressBar;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ContentPresentationConstraintLayoutBinding inflate(
      @NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ContentPresentationConstraintLayoutBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // Passes false for attachToRoot whatever the flag says, so parent only supplies LayoutParams
    // for the root. Attaching through inflate would return parent, and bind would then receive
    // parent instead of the new root; the explicit addView below avoids that.
    View root = inflater.inflate(R.layout.content_presentation_constraint_layout, parent, false);
    // parent must be non-null when attachToParent is true, since addView is called on it directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ContentPresentationConstraintLayoutBinding bind(@NonNull View rootView) {
    // Stops at the first missing child view and reports its id below.
    int id;
    // id is set before each lookup, so when a break leaves this block it holds exactly the id that
    // failed. For example, if button_end and button_next resolve but button_play_pause does not,
    // the third break runs and the message names button_play_pause.
    missingId: {
      id = R.id.button_end;
      ImageButton buttonEnd = ViewBindings.findChildViewById(rootView, id);
      if (buttonEnd == null) {
        break missingId;
      }

      id = R.id.button_next;
      ImageButton buttonNext = ViewBindings.findChildViewById(rootView, id);
      if (buttonNext == null) {
        break missingId;
      }

      id = R.id.button_play_pause;
      ImageButton buttonPlayPause = ViewBindings.findChildViewById(rootView, id);
      if (buttonPlayPause == null) {
        break missingId;
      }

      id = R.id.button_previous;
      ImageButton buttonPrevious = ViewBindings.findChildViewById(rootView, id);
      if (buttonPrevious == null) {
        break missingId;
      }

      id = R.id.controls_layout;
      ConstraintLayout controlsLayout = ViewBindings.findChildViewById(rootView, id);
      if (controlsLayout == null) {
        break missingId;
      }

      id = R.id.persentation_viewpager;
      ScrollableViewPager persentationViewpager = ViewBindings.findChildViewById(rootView, id);
      if (persentationViewpager == null) {
        break missingId;
      }

      // The root is playerLayout, so no lookup and no break happen here. The cast throws
      // ClassCastException if the root is not a ConstraintLayout.
      ConstraintLayout playerLayout = (ConstraintLayout) rootView;

      id = R.id.progressBar;
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      return new ContentPresentationConstraintLayoutBinding((ConstraintLayout) rootView, buttonEnd,
          buttonNext, buttonPlayPause, buttonPrevious, controlsLayout, persentationViewpager,
          playerLayout, progressBar);
    }
    // getResourceName turns the numeric id into a readable name of the form package:id/entry for
    // the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
