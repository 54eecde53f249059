/*
 * Gives typed access to the view_price_info_button layout: a LinearLayout root holding a close
 * button, a title, label and value text pairs for the airport, bike, bridge, cancellation, coupon,
 * km fee and total lines, a description text and two plain views. inflate produces the root and
 * delegates to bind. bind resolves the twenty children one by one and builds the binding only when
 * none is absent. The fields are final after construction, so callers change the exposed views'
 * contents and attach getRoot wherever it is shown.
 */
package com.zalvitor.taxidriver.orderapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.zalvitor.taxidriver.orderapp.ResourceIds;

import androidx.viewbinding.ViewBindings;

/**
 * A view binding for the {@code view_price_info_button} layout file.
 */
public final class ViewPriceInfoButtonBinding {
  /**
   * Returned by getRoot; typed LinearLayout because bind casts the passed root to that class.
   */
  private final LinearLayout rootView;

  /**
   * Every child field is final and non-null once constructed, since the constructor is called only
   * from bind after all lookups succeed.
   */
  public final ConstraintLayout airportFeeLayout;

  public final ImageButton closeButton;

  public final TextView titleText;

  public final TextView tvAirportFee;

  public final TextView tvAirportFeeValue;

  public final TextView tvBikeFee;

  public final TextView tvBikeFeeValue;

  public final TextView tvBridgeFee;

  public final TextView tvBridgeFeeValue;

  public final TextView tvCancellationFee;

  public final TextView tvCancellationFeeValue;

  public final TextView tvCouponDiscount;

  public final TextView tvCouponDiscountValue;

  public final TextView tvDescriptionValue;

  public final TextView tvKmFee;

  public final TextView tvKmFeeValue;

  public final TextView tvTotal;

  public final TextView tvTotalValue;

  /**
   * view and view2 are typed as plain View, so any widget class declared with those ids satisfies
   * the lookup and no cast can fail for them.
   */
  public final View view;

  public final View view2;

  /**
   * Takes the root plus twenty children in the same order bind resolves them; the call in bind
   * must match this order, because seventeen of them are TextView and a swap would still compile.
   */
  private ViewPriceInfoButtonBinding(LinearLayout rootView, ConstraintLayout airportFeeLayout,
      ImageButton closeButton, TextView titleText, TextView tvAirportFee,
      TextView tvAirportFeeValue, TextView tvBikeFee, TextView tvBikeFeeValue,
      TextView tvBridgeFee, TextView tvBridgeFeeValue, TextView tvCancellationFee,
      TextView tvCancellationFeeValue, TextView tvCouponDiscount, TextView tvCouponDiscountValue,
      TextView tvDescriptionValue, TextView tvKmFee, TextView tvKmFeeValue, TextView tvTotal,
      TextView tvTotalValue, View view, View view2) {
    this.rootView = rootView;
    this.airportFeeLayout = airportFeeLayout;
    this.closeButton = closeButton;
    this.titleText = titleText;
    this.tvAirportFee = tvAirportFee;
    this.tvAirportFeeValue = tvAirportFeeValue;
    this.tvBikeFee = tvBikeFee;
    this.tvBikeFeeValue = tvBikeFeeValue;
    this.tvBridgeFee = tvBridgeFee;
    this.tvBridgeFeeValue = tvBridgeFeeValue;
    this.tvCancellationFee = tvCancellationFee;
    this.tvCancellationFeeValue = tvCancellationFeeValue;
    this.tvCouponDiscount = tvCouponDiscount;
    this.tvCouponDiscountValue = tvCouponDiscountValue;
    this.tvDescriptionValue = tvDescriptionValue;
    this.tvKmFee = tvKmFee;
    this.tvKmFeeValue = tvKmFeeValue;
    this.tvTotal = tvTotal;
    this.tvTotalValue = tvTotalValue;
    this.view = view;
    this.view2 = view2;
  }

  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Convenience for a detached inflation with no parent; the caller must add the returned root to
   * a container for it to be shown.
   */
  public static ViewPriceInfoButtonBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static ViewPriceInfoButtonBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    // false is passed so inflate returns the layout root itself; parent, when given, still
    // supplies the LayoutParams the root is created with.
    View root = inflater.inflate(ResourceIds.layout.view_price_info_button, parent, false);
    // With attachToParent true, parent must be non-null, because addView is called on it directly.
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs after any attachment, so a missing child throws with the root already added to
    // parent.
    return bind(root);
  }

  /**
   * Works on any already-inflated instance of this layout's root; the lookups stop at the first
   * absent id, leaving later ones unchecked.
   */
  public static ViewPriceInfoButtonBinding bind(View rootView) {
    // Each lookup records its id so the first missing view can be reported.
    int id;
    missingId: {
      // Lookup order sets which id is reported: with both tvBikeFee and tvTotal absent, the break
      // happens at tvBikeFee, so only that name appears in the message.
      id = ResourceIds.id.airportFeeLayout;
      // Each lookup assumes the layout declares that class or a subclass. A mismatch throws
      // ClassCastException instead of the missing-view message.
      ConstraintLayout airportFeeLayout = ViewBindings.findChildViewById(rootView, id);
      if (airportFeeLayout == null) {
        break missingId;
      }

      id = ResourceIds.id.closeButton;
      ImageButton closeButton = ViewBindings.findChildViewById(rootView, id);
      if (closeButton == null) {
        break missingId;
      }

      id = ResourceIds.id.titleText;
      TextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      id = ResourceIds.id.tvAirportFee;
      TextView tvAirportFee = ViewBindings.findChildViewById(rootView, id);
      if (tvAirportFee == null) {
        break missingId;
      }

      id = ResourceIds.id.tvAirportFeeValue;
      TextView tvAirportFeeValue = ViewBindings.findChildViewById(rootView, id);
      if (tvAirportFeeValue == null) {
        break missingId;
      }

      id = ResourceIds.id.tvBikeFee;
      TextView tvBikeFee = ViewBindings.findChildViewById(rootView, id);
      if (tvBikeFee == null) {
        break missingId;
      }

      id = ResourceIds.id.tvBikeFeeValue;
      TextView tvBikeFeeValue = ViewBindings.findChildViewById(rootView, id);
      if (tvBikeFeeValue == null) {
        break missingId;
      }

      id = ResourceIds.id.tvBridgeFee;
      TextView tvBridgeFee = ViewBindings.findChildViewById(rootView, id);
      if (tvBridgeFee == null) {
        break missingId;
      }

      id = ResourceIds.id.tvBridgeFeeValue;
      TextView tvBridgeFeeValue = ViewBindings.findChildViewById(rootView, id);
      if (tvBridgeFeeValue == null) {
        break missingId;
      }

      id = ResourceIds.id.tvCancellationFee;
      TextView tvCancellationFee = ViewBindings.findChildViewById(rootView, id);
      if (tvCancellationFee == null) {
        break missingId;
      }

      id = ResourceIds.id.tvCancellationFeeValue;
      TextView tvCancellationFeeValue = ViewBindings.findChildViewById(rootView, id);
      if (tvCancellationFeeValue == null) {
        break missingId;
      }

      id = ResourceIds.id.tvCouponDiscount;
      TextView tvCouponDiscount = ViewBindings.findChildViewById(rootView, id);
      if (tvCouponDiscount == null) {
        break missingId;
      }

      id = ResourceIds.id.tvCouponDiscountValue;
      TextView tvCouponDiscountValue = ViewBindings.findChildViewById(rootView, id);
      if (tvCouponDiscountValue == null) {
        break missingId;
      }

      id = ResourceIds.id.tvDescriptionValue;
      TextView tvDescriptionValue = ViewBindings.findChildViewById(rootView, id);
      if (tvDescriptionValue == null) {
        break missingId;
      }

      id = ResourceIds.id.tvKmFee;
      TextView tvKmFee = ViewBindings.findChildViewById(rootView, id);
      if (tvKmFee == null) {
        break missingId;
      }

      id = ResourceIds.id.tvKmFeeValue;
      TextView tvKmFeeValue = ViewBindings.findChildViewById(rootView, id);
      if (tvKmFeeValue == null) {
        break missingId;
      }

      id = ResourceIds.id.tvTotal;
      TextView tvTotal = ViewBindings.findChildViewById(rootView, id);
      if (tvTotal == null) {
        break missingId;
      }

      id = ResourceIds.id.tvTotalValue;
      TextView tvTotalValue = ViewBindings.findChildViewById(rootView, id);
      if (tvTotalValue == null) {
        break missingId;
      }

      id = ResourceIds.id.view;
      View view = ViewBindings.findChildViewById(rootView, id);
      if (view == null) {
        break missingId;
      }

      id = ResourceIds.id.view2;
      View view2 = ViewBindings.findChildViewById(rootView, id);
      if (view2 == null) {
        break missingId;
      }

      // The cast to LinearLayout comes after all twenty lookups, so a wrong root type is reported
      // only once every child id has matched.
      return new ViewPriceInfoButtonBinding((LinearLayout) rootView, airportFeeLayout, closeButton,
          titleText, tvAirportFee, tvAirportFeeValue, tvBikeFee, tvBikeFeeValue, tvBridgeFee,
          tvBridgeFeeValue, tvCancellationFee, tvCancellationFeeValue, tvCouponDiscount,
          tvCouponDiscountValue, tvDescriptionValue, tvKmFee, tvKmFeeValue, tvTotal, tvTotalValue,
          view, view2);
    }
    // Reached only through a break; id then holds the failing lookup's value, and getResourceName
    // turns it into package:type/entry text for the message. An id unknown to the resources makes
    // getResourceName throw Resources.NotFoundException instead.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
