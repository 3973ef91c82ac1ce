/*
 * Wraps one inflated list_item_organizations layout and exposes its card, logo, name and
 * description views as typed fields. inflate inflates the layout and passes the root to bind, and
 * bind can also be called on a view that is already inflated. bind is the only caller of the
 * private constructor, so each instance holds all four views and none of them is null. getRoot
 * returns the FrameLayout that bind received.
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

public final class ListItemOrganizationsBinding implements ViewBinding {
  /**
   * This is the same object that was passed to bind. bind casts it, so the layout's top element
   * must be a FrameLayout or a ClassCastException is thrown.
   */
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final CardView listItemOrganizationCard;

  @NonNull
  public final TextView organizationDesc;

  @NonNull
  public final ImageView organizationLogo;

  @NonNull
  public final TextView organizationName;

  private ListItemOrganizationsBinding(@NonNull FrameLayout rootView,
      @NonNull CardView listItemOrganizationCard, @NonNull TextView organizationDesc,
      @NonNull ImageView organizationLogo, @NonNull TextView organizationName) {
    this.rootView = rootView;
    this.listItemOrganizationCard = listItemOrganizationCard;
    this.organizationDesc = organizationDesc;
    this.organizationLogo = organizationLogo;
    this.organizationName = organizationName;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ListItemOrganizationsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * The parent lets the inflater build layout params for the root, and false keeps the root
   * detached. It is added only when attachToParent is true, and in that case parent must be
   * non-null or addView throws a NullPointerException.
   */
  @NonNull
  public static ListItemOrganizationsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.list_item_organizations, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ListItemOrganizationsBinding bind(@NonNull View rootView) {
    // Remember the id of each lookup so that a missing view can be reported by name.
    int id;
    // Each failed lookup breaks out of this block while id still holds that view's id, so only the
    // first missing view in order is reported. For example, if the card is found but the
    // description is not, id is left at R.id.organization_desc and the message names that
    // resource, in a form like package:id/organization_desc.
    missingId: {
      id = R.id.list_item_organization_card;
      CardView listItemOrganizationCard = ViewBindings.findChildViewById(rootView, id);
      if (listItemOrganizationCard == null) {
        break missingId;
      }

      id = R.id.organization_desc;
      TextView organizationDesc = ViewBindings.findChildViewById(rootView, id);
      if (organizationDesc == null) {
        break missingId;
      }

      id = R.id.organization_logo;
      ImageView organizationLogo = ViewBindings.findChildViewById(rootView, id);
      if (organizationLogo == null) {
        break missingId;
      }

      id = R.id.organization_name;
      TextView organizationName = ViewBindings.findChildViewById(rootView, id);
      if (organizationName == null) {
        break missingId;
      }

      return new ListItemOrganizationsBinding((FrameLayout) rootView, listItemOrganizationCard,
          organizationDesc, organizationLogo, organizationName);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
