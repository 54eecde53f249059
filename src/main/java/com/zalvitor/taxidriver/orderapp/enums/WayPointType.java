/*
 * Roles of a route point, written to JSON by constant name.
 */
package com.zalvitor.taxidriver.orderapp.enums;

public enum WayPointType {
    R_START,
    R_END
}
