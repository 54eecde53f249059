/*
 * Switches a button between enabled and disabled, together with the matching background colour.
 */
package com.zalvitor.taxidriver.orderapp.util;

import android.widget.Button;

import androidx.core.content.ContextCompat;

import com.zalvitor.taxidriver.orderapp.R;

public class ViewHelper {

    public static void setButtonAvailability(Button button, boolean available) {
        button.setEnabled(available);
        // setBackgroundColor replaces the button's whole background drawable.
        button.setBackgroundColor(ContextCompat.getColor(button.getContext(),
                available ? R.color.button_enabled : R.color.button_disabled));
    }
}
