/*
 * Shared dialog and toast helpers for the app's activities, which fragments reach through
 * FragmentBase.
 */
package com.zalvitor.taxidriver.orderapp.ui.activity;

import android.content.DialogInterface;
import android.util.Log;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

public class BaseActivity extends AppCompatActivity {

    private static final String TAG = "BaseActivity";

    /**
     * The cancel listener runs when the dialog is dismissed by Back or an outside tap, not when
     * the button is pressed; a null click listener just lets the button close the dialog.
     */
    public void showAlertDialog(String title, String message, String button,
                                DialogInterface.OnClickListener onClickListener,
                                DialogInterface.OnCancelListener onCancelListener) {
        new AlertDialog.Builder(this)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(button, onClickListener)
                .setOnCancelListener(onCancelListener)
                .show();
    }

    /**
     * A titleId of 0 shows no title.
     */
    public void showAlertDialog(int titleId, int messageId, String button,
                                DialogInterface.OnClickListener onClickListener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this)
                .setMessage(messageId)
                .setPositiveButton(button, onClickListener);
        if (titleId != 0) {
            builder.setTitle(titleId);
        }
        builder.show();
    }

    public void showToast(String text) {
        Toast.makeText(this, text, Toast.LENGTH_LONG).show();
    }

    /**
     * Like showToast, but it also writes the text to the debug log and shows it for the short
     * duration, whereas showToast uses the long one.
     */
    public void debugToast(String text) {
        Log.d(TAG, text);
        Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
    }
}
