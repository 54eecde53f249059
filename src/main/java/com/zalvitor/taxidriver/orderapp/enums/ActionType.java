package com.zalvitor.taxidriver.orderapp.enums;

/**
 * Actions the server asks for. Any action the app does not know is UNKNOWN.
 */
public enum ActionType {
    REGISTER_CARD,
    NOTHING,
    START_POLLING,
    SHOW_PREORDERS,
    UNKNOWN;

    public static ActionType fromString(String action) {
        for (ActionType type : values()) {
            if (type.name().equals(action)) {
                return type;
            }
        }
        return UNKNOWN;
    }
}
