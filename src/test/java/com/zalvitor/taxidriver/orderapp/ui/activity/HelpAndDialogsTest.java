/*
 * Drives the help list, alert dialogs and view bindings of ActivityMain under Robolectric. Helpers
 * find the RecyclerView inside a dialog by walking its view tree, tap a row once it has been laid
 * out, and take the newest dialog from ShadowDialog after letting queued work run. Each check
 * reads the message, title or button state of the dialog shown last, so the order of actions and
 * checks matters.
 */
package com.zalvitor.taxidriver.orderapp.ui.activity;

import static com.zalvitor.taxidriver.orderapp.AppRunner.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.zalvitor.taxidriver.orderapp.AppRunner;
import com.zalvitor.taxidriver.orderapp.R;
import com.zalvitor.taxidriver.orderapp.databinding.DialogCarDetailsBinding;
import com.zalvitor.taxidriver.orderapp.databinding.ViewCartypeBinding;
import com.zalvitor.taxidriver.orderapp.databinding.ViewPriceInfoButtonBinding;
import com.zalvitor.taxidriver.orderapp.gson.element.GsonDescription;
import com.zalvitor.taxidriver.orderapp.ui.view.dialog.AlertDialogComponent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.atomic.AtomicBoolean;

@RunWith(RobolectricTestRunner.class)
public class HelpAndDialogsTest {

    /**
     * Four topics: one with a two-paragraph body, one with a sub-topic, one with neither, and one
     * whose title String.format fills with the developer-message title.
     */
    private static final String TOPICS = "[{\"title\":\"Payment\",\"body\":[{\"text\":\"Pay by card.\"},{\"text\":\"Or cash.\"}]},"
            + "{\"title\":\"Rides\",\"subs\":[{\"title\":\"Lost items\",\"body\":[{\"text\":\"Call us.\"}]}]},"
            + "{\"title\":\"Empty\"},{\"title\":\"%s\"}]";

    /**
     * Reads the standard message TextView of an alert dialog; this fails on a dialog without one.
     */
    private static String message(Dialog dialog) {
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    private static AlertDialog latest() {
        // The condition never holds, so the call only lets pending main-thread work run for up to
        // 50 ms before the newest dialog is taken.
        idleUntil(() -> false, 50);
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    /**
     * Waits until the list has more children than the position, because
     * findViewHolderForAdapterPosition returns null for a row that is not laid out yet.
     */
    private static void tap(Dialog help, int position) {
        RecyclerView list = findList(help.getWindow().getDecorView());
        idleUntil(() -> list.getChildCount() > position, 2000);
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
        idleUntil(() -> false, 100);
    }

    /**
     * Depth-first search in child order; returns the first RecyclerView found, or null if the tree
     * has none.
     */
    private static RecyclerView findList(View view) {
        if (view instanceof RecyclerView) {
            return (RecyclerView) view;
        }
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                RecyclerView found = findList(((android.view.ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void helpTopicsOpenTheirBodyOrSubTopics() {
        ActivityMain activity = AppRunner.startMain();
        GsonDescription[] topics = new Gson().fromJson(String.format(TOPICS,
                activity.getString(R.string.title_message_to_developers)), GsonDescription[].class);
        activity.showHelp("Help", topics);
        Dialog help = ShadowDialog.getLatestDialog();
        // All four topics are listed, including the one with no body and no sub-topics.
        assertEquals(4, findList(help.getWindow().getDecorView()).getAdapter().getItemCount());

        tap(help, 0);
        // Body paragraphs are joined with a blank line: "Pay by card." + "\n\n" + "Or cash.".
        assertEquals("Pay by card.\n\nOr cash.", message(ShadowDialog.getLatestDialog()));
        tap(help, 1);
        // A topic with sub-topics opens another list dialog, and tapping its row shows that
        // sub-topic's body.
        Dialog subs = ShadowDialog.getLatestDialog();
        tap(subs, 0);
        assertEquals("Call us.", message(ShadowDialog.getLatestDialog()));
        Dialog before = ShadowDialog.getLatestDialog();
        // A topic with neither a body nor sub-topics opens nothing, so the latest dialog is still
        // the same object.
        tap(help, 2);
        assertSame(before, ShadowDialog.getLatestDialog());
        tap(help, 3);
        // The topic whose title equals the developer-message string gets the id DEVELOPER on the
        // parsed object, and its dialog carries that string as its title.
        assertEquals("DEVELOPER", topics[3].id);
        assertEquals(activity.getString(R.string.title_message_to_developers),
                ((TextView) ShadowDialog.getLatestDialog().findViewById(androidx.appcompat.R.id.alertTitle)).getText().toString());
    }

    @Test
    public void alertDialogsShowTextsAndButtonColours() {
        ActivityMain activity = AppRunner.startMain();
        AtomicBoolean cancelled = new AtomicBoolean();
        // The listener records whether the positive button ran it.
        AlertDialogComponent.showCancelOrderInfo(activity, "Cancel?", "Your driver is on the way.", (d, w) -> cancelled.set(true));
        AlertDialog dialog = latest();
        assertEquals("Your driver is on the way.", message(dialog));
        Button positive = dialog.getButton(Dialog.BUTTON_POSITIVE);
        assertEquals(activity.getString(R.string.cancel_my_ride), positive.getText().toString());
        // The cancel dialog colours its positive and negative buttons with two different colour
        // resources.
        assertEquals(ContextCompat.getColor(activity, R.color.alert_dialog_positive_button_color), positive.getCurrentTextColor());
        assertEquals(ContextCompat.getColor(activity, R.color.alert_dialog_negative_button_color),
                dialog.getButton(Dialog.BUTTON_NEGATIVE).getCurrentTextColor());
        positive.performClick();
        idleUntil(() -> false, 50);
        assertTrue(cancelled.get());
        // This listener would reset the flag, so a flag that is still true after the negative
        // click shows the negative button only dismisses the dialog.
        AlertDialogComponent.showCancelOrderInfo(activity, null, "Again", (d, w) -> cancelled.set(false));
        latest().getButton(Dialog.BUTTON_NEGATIVE).performClick();
        idleUntil(() -> false, 50);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertTrue(cancelled.get());

        activity.showRegisterCard();
        dialog = latest();
        assertEquals(activity.getString(R.string.message_register_card), message(dialog));
        // The register-card dialog uses the same enabled colour for both buttons.
        int enabled = ContextCompat.getColor(activity, R.color.button_enabled);
        assertEquals(enabled, dialog.getButton(Dialog.BUTTON_POSITIVE).getCurrentTextColor());
        assertEquals(enabled, dialog.getButton(Dialog.BUTTON_NEGATIVE).getCurrentTextColor());

        activity.showPreOrders();
        assertEquals(activity.getString(R.string.message_preorders_saved), message(ShadowDialog.getLatestDialog()));

        // Only an OK label is given and the remaining arguments are null, which leaves the
        // negative button GONE.
        AlertDialogComponent.showMessageDialog(activity, R.string.error_timeout, R.string.button_ok, null, null, null);
        dialog = latest();
        assertEquals(activity.getString(R.string.error_timeout), message(dialog));
        assertEquals(View.GONE, dialog.getButton(Dialog.BUTTON_NEGATIVE).getVisibility());
    }

    @Test
    public void bindingsBindTheirLayoutsAndNameAMissingView() {
        ActivityMain activity = AppRunner.startMain();
        LayoutInflater inflater = activity.getLayoutInflater();
        // Each generated binding exposes its views under the IDs of its layout.
        assertTrue(ViewCartypeBinding.inflate(inflater).tvPriceFull.getId() == R.id.tvPriceFull);
        assertTrue(ViewPriceInfoButtonBinding.inflate(inflater).view2.getId() == R.id.view2);
        assertTrue(DialogCarDetailsBinding.inflate(inflater).etLicensePlate.getId() == R.id.etLicensePlate);
        try {
            // An empty LinearLayout has none of the required views; binding it throws a
            // NullPointerException that names the first one missing, airportFeeLayout, by its full
            // resource name.
            ViewPriceInfoButtonBinding.bind(new LinearLayout(activity));
            throw new AssertionError("bound an empty layout");
        } catch (NullPointerException e) {
            assertEquals("Missing required view with ID: com.zalvitor.taxidriver.orderapp:id/airportFeeLayout", e.getMessage());
        }
    }
}
