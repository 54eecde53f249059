package com.zalvitor.taxidriver.orderapp.model.viewmodel;

/**
 * The points and order options of an order made from the preorder screens.
 */
public class PreorderPickupPointViewModel extends PickupPointViewModel {
}
