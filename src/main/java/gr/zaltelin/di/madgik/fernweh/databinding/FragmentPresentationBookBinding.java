/*
 * Binds the fragment_presentation_book layout, which has a RelativeLayout root holding a
 * fullscreen text control and a cover image. The inflate overloads create the views and delegate
 * to bind. bind resolves both children by id, in that order, and throws a NullPointerException
 * naming the first one it cannot find.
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
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import gr.zaltelin.di.madgik.fernweh.R;

public final class FragmentPresentationBookBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView pageBookBtnEnterFullscreen;

  @NonNull
  public final ImageView pageBookImageviewCover;

  private FragmentPresentationBookBinding(@NonNull RelativeLayout rootView,
      @NonNull TextView pageBookBtnEnterFullscreen, @NonNull ImageView pageBookImageviewCover) {
    this.rootView = rootView;
    this.pageBookBtnEnterFullscreen = pageBookBtnEnterFullscreen;
    this.pageBookImageviewCover = pageBookImageviewCover;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentPresentationBookBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentPresentationBookBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is given only for layout params. Attaching happens afterwards through addView, so
    // a null parent combined with attachToParent set to true fails there.
    View root = inflater.inflate(R.layout.fragment_presentation_book, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentPresentationBookBinding bind(@NonNull View rootView) {
    int id;
    // id tracks the current lookup so the throw below names the right view. If
    // page_book_btn_enter_fullscreen is found but the cover image is absent, the message names
    // page_book_imageview_cover.
    missingId: {
      id = R.id.page_book_btn_enter_fullscreen;
      TextView pageBookBtnEnterFullscreen = ViewBindings.findChildViewById(rootView, id);
      if (pageBookBtnEnterFullscreen == null) {
        break missingId;
      }

      id = R.id.page_book_imageview_cover;
      ImageView pageBookImageviewCover = ViewBindings.findChildViewById(rootView, id);
      if (pageBookImageviewCover == null) {
        break missingId;
      }

      // This cast requires a RelativeLayout root and throws ClassCastException for any other root
      // type.
      return new FragmentPresentationBookBinding((RelativeLayout) rootView,
          pageBookBtnEnterFullscreen, pageBookImageviewCover);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
