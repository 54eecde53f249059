package com.zalvitor.taxidriver.orderapp.gson.element;

/**
 * Base of the objects that are sent to or read from the server as JSON.
 */
public abstract class MyGson {
}
