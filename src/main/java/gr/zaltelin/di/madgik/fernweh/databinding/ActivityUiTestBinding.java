/*
 * Binds the activity_ui_test layout: a RelativeLayout root with seven buttons and two FrameLayout
 * containers, fragment_container and fullscreen_container. The inflate overloads create the view
 * tree, optionally attach it to a parent, then call bind, which resolves all nine children by id
 * and stores them in public final fields. The binding only exposes the views; click handling and
 * whatever fills the two containers belong to the code that holds the binding. A missing id fails
 * at once with a NullPointerException naming the first absent view.
 */
package gr.zaltelin.di.madgik.fernweh.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import gr.zaltelin.di.madgik.fernweh.R;

public final class ActivityUiTestBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final Button btnBookTemplate;

  @NonNull
  public final Button btnExhibitBrowserTemplate;

  @NonNull
  public final Button btnHtmlSimpleTemplate;

  @NonNull
  public final Button btnImageMap;

  @NonNull
  public final Button btnImageMenu;

  @NonNull
  public final Button btnTextMenu;

  @NonNull
  public final Button btnVideoTemplate;

  /**
   * fragmentContainer and fullscreenContainer are plain FrameLayouts, and nothing in this class
   * puts content into them.
   */
  @NonNull
  public final FrameLayout fragmentContainer;

  @NonNull
  public final FrameLayout fullscreenContainer;

  private ActivityUiTestBinding(@NonNull RelativeLayout rootView, @NonNull Button btnBookTemplate,
      @NonNull Button btnExhibitBrowserTemplate, @NonNull Button btnHtmlSimpleTemplate,
      @NonNull Button btnImageMap, @NonNull Button btnImageMenu, @NonNull Button btnTextMenu,
      @NonNull Button btnVideoTemplate, @NonNull FrameLayout fragmentContainer,
      @NonNull FrameLayout fullscreenContainer) {
    this.rootView = rootView;
    this.btnBookTemplate = btnBookTemplate;
    this.btnExhibitBrowserTemplate = btnExhibitBrowserTemplate;
    this.btnHtmlSimpleTemplate = btnHtmlSimpleTemplate;
    this.btnImageMap = btnImageMap;
    this.btnImageMenu = btnImageMenu;
    this.btnTextMenu = btnTextMenu;
    this.btnVideoTemplate = btnVideoTemplate;
    this.fragmentContainer = fragmentContainer;
    this.fullscreenContainer = fullscreenContainer;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityUiTestBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityUiTestBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent, when given, supplies layout parameters for the root. The root is added to it
    // only through the addView call below, so inflate never attaches it twice.
    View root = inflater.inflate(R.layout.activity_ui_test, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityUiTestBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first required view that is missing.
    int id;
    // Lookups run in the order the fields are declared, the buttons first and the two containers
    // last. The first null ends the block with id left on that view's id.
    missingId: {
      id = R.id.btn_book_template;
      Button btnBookTemplate = ViewBindings.findChildViewById(rootView, id);
      if (btnBookTemplate == null) {
        break missingId;
      }

      id = R.id.btn_exhibit_browser_template;
      Button btnExhibitBrowserTemplate = ViewBindings.findChildViewById(rootView, id);
      if (btnExhibitBrowserTemplate == null) {
        break missingId;
      }

      id = R.id.btn_html_simple_template;
      Button btnHtmlSimpleTemplate = ViewBindings.findChildViewById(rootView, id);
      if (btnHtmlSimpleTemplate == null) {
        break missingId;
      }

      id = R.id.btn_image_map;
      Button btnImageMap = ViewBindings.findChildViewById(rootView, id);
      if (btnImageMap == null) {
        break missingId;
      }

      id = R.id.btn_image_menu;
      Button btnImageMenu = ViewBindings.findChildViewById(rootView, id);
      if (btnImageMenu == null) {
        break missingId;
      }

      id = R.id.btn_text_menu;
      Button btnTextMenu = ViewBindings.findChildViewById(rootView, id);
      if (btnTextMenu == null) {
        break missingId;
      }

      id = R.id.btn_video_template;
      Button btnVideoTemplate = ViewBindings.findChildViewById(rootView, id);
      if (btnVideoTemplate == null) {
        break missingId;
      }

      id = R.id.fragment_container;
      FrameLayout fragmentContainer = ViewBindings.findChildViewById(rootView, id);
      if (fragmentContainer == null) {
        break missingId;
      }

      id = R.id.fullscreen_container;
      FrameLayout fullscreenContainer = ViewBindings.findChildViewById(rootView, id);
      if (fullscreenContainer == null) {
        break missingId;
      }

      // Example: with all nine views present the block returns here and the code after it never
      // runs. With only fullscreen_container missing, eight successful lookups are discarded and
      // the exception names fullscreen_container.
      return new ActivityUiTestBinding((RelativeLayout) rootView, btnBookTemplate,
          btnExhibitBrowserTemplate, btnHtmlSimpleTemplate, btnImageMap, btnImageMenu, btnTextMenu,
          btnVideoTemplate, fragmentContainer, fullscreenContainer);
    }
    // getResourceName turns the numeric id into a readable package:type/entry name for the
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
