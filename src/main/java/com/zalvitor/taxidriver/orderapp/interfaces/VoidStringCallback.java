/*
 * Single-method callback taking one String, usable as a lambda target.
 */
package com.zalvitor.taxidriver.orderapp.interfaces;

public interface VoidStringCallback {

    void apply(String value);
}
