/*
 * Single-method callback taking one int, usable as a lambda target.
 */
package com.zalvitor.taxidriver.orderapp.interfaces;

public interface VoidIntCallback {

    void apply(int value);
}
