/*
 * Wraps one inflated menu_titlebar layout and exposes its header image and AutoResizeTextView as
 * typed fields. inflate inflates the layout and hands the root to bind. bind finds both children
 * by id and is the only caller of the private constructor, so an instance has both views set.
 * getRoot returns the AppBarLayout that was bound.
 */
package gr.zaltelin.di.madgik.fernweh.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.appbar.AppBarLayout;

import gr.zaltelin.di.madgik.fernweh.R;
import gr.zaltelin.di.madgik.fernweh.widgets.AutoResizeTextView;

public final class MenuTitlebarBinding implements ViewBinding {
  /**
   * This is the same object that was passed to bind. The cast there requires the layout's root to
   * be an AppBarLayout.
   */
  @NonNull
  private final AppBarLayout rootView;

  @NonNull
  public final ImageView bpHeaderImage;

  @NonNull
  public final AutoResizeTextView bpHeaderPrompt;

  private MenuTitlebarBinding(@NonNull AppBarLayout rootView, @NonNull ImageView bpHeaderImage,
      @NonNull AutoResizeTextView bpHeaderPrompt) {
    this.rootView = rootView;
    this.bpHeaderImage = bpHeaderImage;
    this.bpHeaderPrompt = bpHeaderPrompt;
  }

  @Override
  @NonNull
  public AppBarLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MenuTitlebarBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MenuTitlebarBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is used only to build layout params, because the false argument keeps the root
    // detached. If attachToParent is true, the root is added here and parent must be non-null.
    View root = inflater.inflate(R.layout.menu_titlebar, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MenuTitlebarBinding bind(@NonNull View rootView) {
    // Remember the id of each lookup so that a missing view can be reported by name.
    int id;
    // The image is looked up before the prompt. If both are missing, only R.id.bp_header_image is
    // named in the error.
    missingId: {
      id = R.id.bp_header_image;
      ImageView bpHeaderImage = ViewBindings.findChildViewById(rootView, id);
      if (bpHeaderImage == null) {
        break missingId;
      }

      id = R.id.bp_header_prompt;
      AutoResizeTextView bpHeaderPrompt = ViewBindings.findChildViewById(rootView, id);
      if (bpHeaderPrompt == null) {
        break missingId;
      }

      // The cast runs only after both children are found. A root of another type raises a
      // ClassCastException, not the missing-view error.
      return new MenuTitlebarBinding((AppBarLayout) rootView, bpHeaderImage, bpHeaderPrompt);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
