/*
 * Binds the content_story layout, whose root is a NestedScrollView, to nine final fields: three
 * Buttons, a ProgressBar, three TextViews and two LinearLayouts. Either inflate overload builds
 * the tree and hands its root to bind. bind resolves the nine child ids in order and constructs
 * the binding only when all are present. Because the fields are final and set only in the private
 * constructor, a binding keeps pointing at the views of the one tree it was built from.
 */
package gr.zaltelin.di.madgik.fernweh.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import gr.zaltelin.di.madgik.fernweh.R;

public final class ContentStoryBinding implements ViewBinding {
  @NonNull
  private final NestedScrollView rootView;

  @NonNull
  public final Button buttonDownloadOrStart;

  @NonNull
  public final ProgressBar downloadProgressbar;

  @NonNull
  public final TextView storyCreditsTextview;

  @NonNull
  public final Button storyDeleteButton;

  @NonNull
  public final TextView storyDescriptionTextview;

  @NonNull
  public final LinearLayout storyDiscontinuedNotice;

  @NonNull
  public final LinearLayout storyNestedScrollContent;

  @NonNull
  public final TextView storyOtherTextview;

  @NonNull
  public final Button storyUpdateButton;

  /**
   * Private, with bind as its only caller, so no instance exists with a null field.
   */
  private ContentStoryBinding(@NonNull NestedScrollView rootView,
      @NonNull Button buttonDownloadOrStart, @NonNull ProgressBar downloadProgressbar,
      @NonNull TextView storyCreditsTextview, @NonNull Button storyDeleteButton,
      @NonNull TextView storyDescriptionTextview, @NonNull LinearLayout storyDiscontinuedNotice,
      @NonNull LinearLayout storyNestedScrollContent, @NonNull TextView storyOtherTextview,
      @NonNull Button storyUpdateButton) {
    this.rootView = rootView;
    this.buttonDownloadOrStart = buttonDownloadOrStart;
    this.downloadProgressbar = downloadProgressbar;
    this.storyCreditsTextview = storyCreditsTextview;
    this.storyDeleteButton = storyDeleteButton;
    this.storyDescriptionTextview = storyDescriptionTextview;
    this.storyDiscontinuedNotice = storyDiscontinuedNotice;
    this.storyNestedScrollContent = storyNestedScrollContent;
    this.storyOtherTextview = storyOtherTextview;
    this.storyUpdateButton = storyUpdateButton;
  }

  @Override
  @NonNull
  public NestedScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static ContentStoryBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes a null parent and false. The tree is left detached, and the root's layout_ attributes
    // get no LayoutParams from a container, so the caller must add getRoot() to a hierarchy
    // itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ContentStoryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With attachToRoot false, inflate returns the NestedScrollView root rather than parent, which
    // is what bind needs to cast. The flag only decides the separate addView.
    View root = inflater.inflate(R.layout.content_story, parent, false);
    if (attachToParent) {
      // A true flag with a null parent throws NullPointerException here, before bind runs.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ContentStoryBinding bind(@NonNull View rootView) {
    // Stops at the first missing child view and reports its id below.
    int id;
    missingId: {
      id = R.id.button_download_or_start;
      // The generic return of findChildViewById is cast to Button at this assignment. A view of
      // another class under this id therefore throws ClassCastException instead of taking the
      // break.
      Button buttonDownloadOrStart = ViewBindings.findChildViewById(rootView, id);
      if (buttonDownloadOrStart == null) {
        break missingId;
      }

      id = R.id.download_progressbar;
      ProgressBar downloadProgressbar = ViewBindings.findChildViewById(rootView, id);
      if (downloadProgressbar == null) {
        break missingId;
      }

      id = R.id.story_credits_textview;
      TextView storyCreditsTextview = ViewBindings.findChildViewById(rootView, id);
      if (storyCreditsTextview == null) {
        break missingId;
      }

      id = R.id.story_delete_button;
      Button storyDeleteButton = ViewBindings.findChildViewById(rootView, id);
      if (storyDeleteButton == null) {
        break missingId;
      }

      id = R.id.story_description_textview;
      TextView storyDescriptionTextview = ViewBindings.findChildViewById(rootView, id);
      if (storyDescriptionTextview == null) {
        break missingId;
      }

      id = R.id.story_discontinued_notice;
      LinearLayout storyDiscontinuedNotice = ViewBindings.findChildViewById(rootView, id);
      if (storyDiscontinuedNotice == null) {
        break missingId;
      }

      id = R.id.story_nested_scroll_content;
      LinearLayout storyNestedScrollContent = ViewBindings.findChildViewById(rootView, id);
      if (storyNestedScrollContent == null) {
        break missingId;
      }

      id = R.id.story_other_textview;
      TextView storyOtherTextview = ViewBindings.findChildViewById(rootView, id);
      if (storyOtherTextview == null) {
        break missingId;
      }

      id = R.id.story_update_button;
      Button storyUpdateButton = ViewBindings.findChildViewById(rootView, id);
      if (storyUpdateButton == null) {
        break missingId;
      }

      // Every child field is non-null at this point. The cast still throws ClassCastException if
      // bind was given a root that is not a NestedScrollView, even when all ids were found.
      return new ContentStoryBinding((NestedScrollView) rootView, buttonDownloadOrStart,
          downloadProgressbar, storyCreditsTextview, storyDeleteButton, storyDescriptionTextview,
          storyDiscontinuedNotice, storyNestedScrollContent, storyOtherTextview, storyUpdateButton);
    }
    // id still holds the last id tried, which is the missing one. A tree lacking only
    // story_update_button passes eight lookups and reports story_update_button, the ninth.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
