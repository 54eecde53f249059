/*
 * Holds typed references to thirteen named children of the view_cartype layout, rooted at a
 * RelativeLayout: image views, two image buttons, a constraint container, a linear container and
 * six text views. inflate builds the view tree and hands its root to bind. bind looks up the
 * thirteen children in declaration order and constructs the binding only after all are found.
 * Callers keep the binding to update those views and use getRoot to place the row in a parent.
 */
package com.zalvitor.taxidriver.orderapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.zalvitor.taxidriver.orderapp.ResourceIds;

import androidx.viewbinding.ViewBindings;

/**
 * A view binding for the {@code view_cartype} layout file.
 */
public final class ViewCartypeBinding {
  /**
   * The root's type is fixed by the cast in bind; passing a view that is not a RelativeLayout
   * fails there with ClassCastException.
   */
  private final RelativeLayout rootView;

  /**
   * Each child field is assigned once in the constructor and is non-null, because bind constructs
   * the binding only after every lookup succeeds.
   */
  public final ConstraintLayout couponPriceContainer;

  public final ImageView imageView;

  public final ImageView ivCarType;

  public final ImageButton ivInfoButton;

  public final ImageButton ivInfoButtonDiscount;

  public final ImageView ivPassengerNum;

  public final LinearLayout passengerNumContainer;

  public final TextView tvCarDetail;

  public final TextView tvCarType;

  public final TextView tvPassengerNum;

  public final TextView tvPrice;

  public final TextView tvPriceDiscount;

  public final TextView tvPriceFull;

  /**
   * Private, so instances come only from bind, which has already checked every child argument for
   * null.
   */
  private ViewCartypeBinding(RelativeLayout rootView, ConstraintLayout couponPriceContainer,
      ImageView imageView, ImageView ivCarType, ImageButton ivInfoButton,
      ImageButton ivInfoButtonDiscount, ImageView ivPassengerNum, LinearLayout passengerNumContainer,
      TextView tvCarDetail, TextView tvCarType, TextView tvPassengerNum, TextView tvPrice,
      TextView tvPriceDiscount, TextView tvPriceFull) {
    this.rootView = rootView;
    this.couponPriceContainer = couponPriceContainer;
    this.imageView = imageView;
    this.ivCarType = ivCarType;
    this.ivInfoButton = ivInfoButton;
    this.ivInfoButtonDiscount = ivInfoButtonDiscount;
    this.ivPassengerNum = ivPassengerNum;
    this.passengerNumContainer = passengerNumContainer;
    this.tvCarDetail = tvCarDetail;
    this.tvCarType = tvCarType;
    this.tvPassengerNum = tvPassengerNum;
    this.tvPrice = tvPrice;
    this.tvPriceDiscount = tvPriceDiscount;
    this.tvPriceFull = tvPriceFull;
  }

  public RelativeLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates without a parent, so the root gets no parent layout params and is left unattached.
   */
  public static ViewCartypeBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static ViewCartypeBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    // attachToParent false keeps the return value the layout root instead of parent; attaching is
    // done by hand below so bind still receives the root.
    View root = inflater.inflate(ResourceIds.layout.view_cartype, parent, false);
    if (attachToParent) {
      // Requires a non-null parent when attachToParent is true.
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Expects the root of a view_cartype layout, such as one from inflate; any other tree fails at
   * the first absent id.
   */
  public static ViewCartypeBinding bind(View rootView) {
    // Each lookup records its id so the first missing view can be reported.
    int id;
    missingId: {
      // The order of these assignments decides which id is reported when several are absent: the
      // one earliest in this sequence.
      id = ResourceIds.id.couponPriceContainer;
      // Each lookup assumes the layout declares that class or a subclass. A mismatch throws
      // ClassCastException instead of the missing-view message.
      ConstraintLayout couponPriceContainer = ViewBindings.findChildViewById(rootView, id);
      if (couponPriceContainer == null) {
        break missingId;
      }

      id = ResourceIds.id.imageView;
      ImageView imageView = ViewBindings.findChildViewById(rootView, id);
      if (imageView == null) {
        break missingId;
      }

      id = ResourceIds.id.ivCarType;
      ImageView ivCarType = ViewBindings.findChildViewById(rootView, id);
      if (ivCarType == null) {
        break missingId;
      }

      id = ResourceIds.id.ivInfoButton;
      ImageButton ivInfoButton = ViewBindings.findChildViewById(rootView, id);
      if (ivInfoButton == null) {
        break missingId;
      }

      id = ResourceIds.id.ivInfoButtonDiscount;
      ImageButton ivInfoButtonDiscount = ViewBindings.findChildViewById(rootView, id);
      if (ivInfoButtonDiscount == null) {
        break missingId;
      }

      id = ResourceIds.id.ivPassengerNum;
      ImageView ivPassengerNum = ViewBindings.findChildViewById(rootView, id);
      if (ivPassengerNum == null) {
        break missingId;
      }

      id = ResourceIds.id.passengerNumContainer;
      LinearLayout passengerNumContainer = ViewBindings.findChildViewById(rootView, id);
      if (passengerNumContainer == null) {
        break missingId;
      }

      id = ResourceIds.id.tvCarDetail;
      TextView tvCarDetail = ViewBindings.findChildViewById(rootView, id);
      if (tvCarDetail == null) {
        break missingId;
      }

      id = ResourceIds.id.tvCarType;
      TextView tvCarType = ViewBindings.findChildViewById(rootView, id);
      if (tvCarType == null) {
        break missingId;
      }

      id = ResourceIds.id.tvPassengerNum;
      TextView tvPassengerNum = ViewBindings.findChildViewById(rootView, id);
      if (tvPassengerNum == null) {
        break missingId;
      }

      id = ResourceIds.id.tvPrice;
      TextView tvPrice = ViewBindings.findChildViewById(rootView, id);
      if (tvPrice == null) {
        break missingId;
      }

      id = ResourceIds.id.tvPriceDiscount;
      TextView tvPriceDiscount = ViewBindings.findChildViewById(rootView, id);
      if (tvPriceDiscount == null) {
        break missingId;
      }

      id = ResourceIds.id.tvPriceFull;
      TextView tvPriceFull = ViewBindings.findChildViewById(rootView, id);
      if (tvPriceFull == null) {
        break missingId;
      }

      // The root cast happens last, after all thirteen children are found, so a wrong root type
      // only surfaces once every child id has matched.
      return new ViewCartypeBinding((RelativeLayout) rootView, couponPriceContainer, imageView,
          ivCarType, ivInfoButton, ivInfoButtonDiscount, ivPassengerNum, passengerNumContainer,
          tvCarDetail, tvCarType, tvPassengerNum, tvPrice, tvPriceDiscount, tvPriceFull);
    }
    // Reached only by a break, so id is the first lookup that returned null; with only tvPrice
    // missing, the message ends in that id's resource name in package:type/entry form.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
