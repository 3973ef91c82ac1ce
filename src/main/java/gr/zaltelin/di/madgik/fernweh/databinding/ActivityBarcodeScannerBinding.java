/*
 * Holds typed references to the views of the barcode scanner activity layout: a FrameLayout root,
 * a SurfaceView for the camera, and a permission button with its layout and text. inflate builds
 * the layout from R.layout.activity_barcode_scanner and hands the root to bind. bind resolves each
 * child by id and constructs the binding only when all four are found. Callers then read the
 * public final fields directly, and these never change after construction.
 */
package gr.zaltelin.di.madgik.fernweh.databinding;

import android.view.LayoutInflater;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import gr.zaltelin.di.madgik.fernweh.R;

public final class ActivityBarcodeScannerBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final SurfaceView barcodeScannerCameraView;

  @NonNull
  public final Button barcodeScannerGivePermissionButton;

  @NonNull
  public final LinearLayout barcodeScannerNoPermissionLayout;

  @NonNull
  public final TextView barcodeScannerNoPermissionText;

  /**
   * This constructor is private, so instances come only from bind, which has already checked every
   * view for null.
   */
  private ActivityBarcodeScannerBinding(@NonNull FrameLayout rootView,
      @NonNull SurfaceView barcodeScannerCameraView,
      @NonNull Button barcodeScannerGivePermissionButton,
      @NonNull LinearLayout barcodeScannerNoPermissionLayout,
      @NonNull TextView barcodeScannerNoPermissionText) {
    this.rootView = rootView;
    this.barcodeScannerCameraView = barcodeScannerCameraView;
    this.barcodeScannerGivePermissionButton = barcodeScannerGivePermissionButton;
    this.barcodeScannerNoPermissionLayout = barcodeScannerNoPermissionLayout;
    this.barcodeScannerNoPermissionText = barcodeScannerNoPermissionText;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityBarcodeScannerBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes no parent, so the root is neither attached nor given layout params from a parent; the
    // caller decides where it goes.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityBarcodeScannerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // This inflates with attach set to false even when attaching is requested, then adds the view
    // by hand. That way the root passed to bind is the layout itself, not the parent that inflate
    // returns when it attaches.
    View root = inflater.inflate(R.layout.activity_barcode_scanner, parent, false);
    if (attachToParent) {
      // parent is marked Nullable but is dereferenced here, so passing attachToParent true
      // requires a non-null parent.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityBarcodeScannerBinding bind(@NonNull View rootView) {
    // Looks up each required child in turn; breaks out with the id of the first one missing.
    int id;
    missingId: {
      // The order of these lookups decides which id is reported when several views are missing.
      // For example, with no camera view present, only barcode_scanner_camera_view is named.
      id = R.id.barcode_scanner_camera_view;
      SurfaceView barcodeScannerCameraView = ViewBindings.findChildViewById(rootView, id);
      if (barcodeScannerCameraView == null) {
        break missingId;
      }

      id = R.id.barcode_scanner_give_permission_button;
      Button barcodeScannerGivePermissionButton = ViewBindings.findChildViewById(rootView, id);
      if (barcodeScannerGivePermissionButton == null) {
        break missingId;
      }

      id = R.id.barcode_scanner_no_permission_layout;
      LinearLayout barcodeScannerNoPermissionLayout = ViewBindings.findChildViewById(rootView, id);
      if (barcodeScannerNoPermissionLayout == null) {
        break missingId;
      }

      id = R.id.barcode_scanner_no_permission_text;
      TextView barcodeScannerNoPermissionText = ViewBindings.findChildViewById(rootView, id);
      if (barcodeScannerNoPermissionText == null) {
        break missingId;
      }

      // The root is cast to FrameLayout without a check, so a layout with another root type fails
      // with ClassCastException even after every child was found.
      return new ActivityBarcodeScannerBinding((FrameLayout) rootView, barcodeScannerCameraView,
          barcodeScannerGivePermissionButton, barcodeScannerNoPermissionLayout,
          barcodeScannerNoPermissionText);
    }
    // Converts the numeric id into its resource name, such as
    // gr.zaltelin.di.madgik.fernweh:id/barcode_scanner_camera_view, so the exception message names
    // the missing view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
