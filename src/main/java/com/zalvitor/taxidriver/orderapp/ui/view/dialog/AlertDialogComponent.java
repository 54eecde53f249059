/*
 * Static helpers that build and immediately show androidx AlertDialogs. Every dialog here is
 * non-cancelable, so back presses and outside taps do not close it and only its buttons do. Two of
 * the helpers recolor their buttons in an OnShowListener, because getButton only returns the
 * button views once the dialog is showing. A title is set only when it is non-null and non-empty.
 */
package com.zalvitor.taxidriver.orderapp.ui.view.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.widget.Button;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;

import com.zalvitor.taxidriver.orderapp.ResourceIds;

public class AlertDialogComponent {

    private static final String TAG = "AlertDialogComponent";

    /**
     * The positive "cancel my ride" button runs the caller's listener. The negative "keep my ride"
     * button only cancels the dialog, so the order is left untouched.
     */
    public static void showCancelOrderInfo(Context context, String title, String message, DialogInterface.OnClickListener onCancelMyRideClick) {

        // Use the Builder class for convenient dialog construction

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage(message)
                .setCancelable(false)
                .setPositiveButton(context.getString(ResourceIds.string.cancel_my_ride), onCancelMyRideClick)
                .setNegativeButton(context.getString(ResourceIds.string.keep_my_ride), (dialog, id) -> dialog.cancel());

        // With a null or empty title, the dialog shows only its message.
        if (title != null && title.length() > 0) {
            builder.setTitle(title);
        }

        AlertDialog alert = builder.create();
        // Setting OnShowListener to customize the button colors of the dialog.
        alert.setOnShowListener(dialogInterface -> {

            // The two buttons get different colors from the resources, so the confirming action
            // stands out from the negative one.
            Button positiveButton = alert.getButton(AlertDialog.BUTTON_POSITIVE);
            positiveButton.setTextColor(ContextCompat.getColor(context, ResourceIds.color.alert_dialog_positive_button_color));

            Button negativeButton = alert.getButton(AlertDialog.BUTTON_NEGATIVE);
            negativeButton.setTextColor(ContextCompat.getColor(context, ResourceIds.color.alert_dialog_negative_button_color));

        });

        alert.show();
    }

    /**
     * OK hands control to onOkListener, while Cancel just closes the dialog without calling back.
     */
    public static void showGetUnregisteredTaxiCardsPrompt(Context context, String title, String message, DialogInterface.OnClickListener onOkListener) {
        AlertDialog.Builder builder;

        builder = new AlertDialog.Builder(context);
        builder.setMessage(message)
                .setCancelable(false)
                .setPositiveButton(context.getString(android.R.string.ok), onOkListener)
                .setNegativeButton(context.getString(android.R.string.cancel), (dialog, id) -> dialog.cancel());

        if (title != null && !title.isEmpty()) {
            builder.setTitle(title);
        }

        AlertDialog alert = builder.create();
        // Setting OnShowListener to customize the button colors of the dialog.
        alert.setOnShowListener(dialogInterface -> {

            //OK
            int color = ContextCompat.getColor(context, ResourceIds.color.button_enabled);
            // Both buttons get the same button_enabled color, unlike the cancel-order dialog.
            alert.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(color);

            //Cancel
            alert.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(color);
        });
        alert.show();
    }

    /**
     * A plain notice with one OK button that only closes it and has no callback.
     */
    public static void showMessageDialog(Context context, String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);

        builder.setMessage(message)
                .setCancelable(false)
                .setPositiveButton(context.getString(android.R.string.ok), (dialog, id) -> dialog.cancel());

        AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * Buttons are added only for non-null text ids, so passing null for both shows a dialog
     * without buttons. A null listener with a text id still yields a button, and the dialog closes
     * when it is clicked.
     */
    public static void showMessageDialog(Context context, int messageId, Integer okButtonTextId, DialogInterface.OnClickListener okListener, Integer cancelButtonTextId, DialogInterface.OnClickListener cancelListener) {

        // Use the Builder class for convenient dialog construction
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        // The message id is resolved here, so it must be a valid string resource.
        builder.setMessage(context.getString(messageId))
                .setCancelable(false);

        if (okButtonTextId != null) {
            builder.setPositiveButton(context.getString(okButtonTextId), okListener);
        }

        if (cancelButtonTextId != null) {
            builder.setNegativeButton(context.getString(cancelButtonTextId), cancelListener);
        }

        // Create the AlertDialog object and show it
        builder.create().show();
    }


}
