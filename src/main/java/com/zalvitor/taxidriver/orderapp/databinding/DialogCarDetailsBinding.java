/*
 * Wraps an inflated dialog_car_details layout so callers reach its root ConstraintLayout and three
 * edit text fields through final fields instead of repeated id lookups. Both inflate overloads
 * lead into bind, which resolves the three children in a fixed order. It builds the binding only
 * once all three are found, and otherwise throws a NullPointerException naming the absent
 * resource.
 */
package com.zalvitor.taxidriver.orderapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.zalvitor.taxidriver.orderapp.ResourceIds;

import androidx.viewbinding.ViewBindings;

/**
 * A view binding for the {@code dialog_car_details} layout file.
 */
public final class DialogCarDetailsBinding {
  private final ConstraintLayout rootView;

  public final AppCompatEditText etCarColor;

  public final AppCompatEditText etCarModel;

  public final AppCompatEditText etLicensePlate;

  private DialogCarDetailsBinding(
      ConstraintLayout rootView,
      AppCompatEditText etCarColor,
      AppCompatEditText etCarModel,
      AppCompatEditText etLicensePlate) {
    this.rootView = rootView;
    this.etCarColor = etCarColor;
    this.etCarModel = etCarModel;
    this.etLicensePlate = etLicensePlate;
  }

  public ConstraintLayout getRoot() {
    return rootView;
  }

  public static DialogCarDetailsBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static DialogCarDetailsBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    // Passing false keeps inflate returning the layout's own root rather than parent, so bind
    // receives the view it expects; parent, when given, still supplies layout params.
    View root = inflater.inflate(ResourceIds.layout.dialog_car_details, parent, false);
    // parent must be non-null when attachToParent is true, since addView is called on it directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static DialogCarDetailsBinding bind(View rootView) {
    // Each lookup records its id so the first missing view can be reported.
    int id;
    missingId: {
      id = ResourceIds.id.etCarColor;
      AppCompatEditText etCarColor = ViewBindings.findChildViewById(rootView, id);
      if (etCarColor == null) {
        break missingId;
      }

      id = ResourceIds.id.etCarModel;
      AppCompatEditText etCarModel = ViewBindings.findChildViewById(rootView, id);
      if (etCarModel == null) {
        break missingId;
      }

      id = ResourceIds.id.etLicensePlate;
      AppCompatEditText etLicensePlate = ViewBindings.findChildViewById(rootView, id);
      if (etLicensePlate == null) {
        break missingId;
      }

      return new DialogCarDetailsBinding((ConstraintLayout) rootView, etCarColor, etCarModel,
          etLicensePlate);
    }
    // Reached only by a break, so id holds the first lookup that failed; with etCarColor present
    // and etCarModel absent it is ResourceIds.id.etCarModel.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
