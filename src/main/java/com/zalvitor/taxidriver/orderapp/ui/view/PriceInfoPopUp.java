/*
 * Shows a full-screen price breakdown in a PopupWindow centred over the anchor view's window. It
 * fills in a total and, when details are given, the bridge, ride, bike, airport, cancellation and
 * coupon amounts plus an HTML description. The popup is shown before its fields are filled,
 * because the views are updated in place. It is closed through its close button.
 */
package com.zalvitor.taxidriver.orderapp.ui.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.text.Html;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.zalvitor.taxidriver.orderapp.ResourceIds;
import com.zalvitor.taxidriver.orderapp.gson.element.GsonPriceDetails;

import java.util.Objects;

public class PriceInfoPopUp {

    private static final String TAG = "PriceInfoPopUp";

    /**
     * The lint warning is suppressed because the touch listener below never calls performClick.
     */
    @SuppressLint("ClickableViewAccessibility")
    public void showPopupWindow(final View view, GsonPriceDetails priceDetails, String totalValue) {

        // inflate the layout of the popup window
        LayoutInflater inflater = (LayoutInflater)
                view.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated without a parent because the PopupWindow supplies its own container.
        View popupView = inflater.inflate(ResourceIds.layout.view_price_info_button, null);

        // create the popup window
        int width = LinearLayout.LayoutParams.MATCH_PARENT;
        int height = LinearLayout.LayoutParams.MATCH_PARENT;
        boolean focusable = true;
        // Focusable set to true lets the popup take input focus away from the window underneath.
        final PopupWindow popupWindow = new PopupWindow(popupView, width, height, focusable);

        // show the popup window
        popupWindow.showAtLocation(view, Gravity.CENTER, 0, 0);
        TextView totalValueView = popupView.findViewById(ResourceIds.id.tvTotalValue);
        TextView bridgeFeeValue = popupView.findViewById(ResourceIds.id.tvBridgeFeeValue);
        TextView kmFeeValue = popupView.findViewById(ResourceIds.id.tvKmFeeValue);
        TextView bikeFeeValue = popupView.findViewById(ResourceIds.id.tvBikeFeeValue);
        TextView couponDiscountValue = popupView.findViewById(ResourceIds.id.tvCouponDiscountValue);
        TextView cancellationFeeValue = popupView.findViewById(ResourceIds.id.tvCancellationFeeValue);
        TextView descriptionValue = popupView.findViewById(ResourceIds.id.tvDescriptionValue);

        // The total is set even when priceDetails is null. In that case every other field keeps
        // its layout text.
        totalValueView.setText(totalValue);
        if (priceDetails != null) {
            // Each fee except the airport fee must be present. A null component makes
            // requireNonNull throw NullPointerException, which ends the method before the close
            // button is wired.
            bridgeFeeValue.setText(Objects.requireNonNull(priceDetails.getBridgeToll()).getFormatted());
            kmFeeValue.setText(Objects.requireNonNull(priceDetails.getRideFee()).getFormatted());
            bikeFeeValue.setText(Objects.requireNonNull(priceDetails.getBikeFee()).getFormatted());

            // The airport fee is optional. When it is absent its whole row is hidden rather than
            // left blank.
            if (null == priceDetails.getAirportFee()) {
                popupView.findViewById(ResourceIds.id.airportFeeLayout).setVisibility(View.GONE);
            } else {

                TextView airPortFeeValue = popupView.findViewById(ResourceIds.id.tvAirportFeeValue);
                airPortFeeValue.setText(priceDetails.getAirportFee().getFormatted());
            }

            cancellationFeeValue.setText(Objects.requireNonNull(priceDetails.getCancelFee()).getFormatted());
            couponDiscountValue.setText(Objects.requireNonNull(priceDetails.getCouponDiscount()).getFormatted());

            // API 24 and later take a parsing mode, and FROM_HTML_MODE_COMPACT separates block
            // elements with single line breaks. Older versions use the one-argument form.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                descriptionValue.setText(Html.fromHtml(priceDetails.getDescription(), Html.FROM_HTML_MODE_COMPACT));
            } else {
                descriptionValue.setText(Html.fromHtml(priceDetails.getDescription()));
            }
        }

        ImageButton closeButton = popupView.findViewById(ResourceIds.id.closeButton);
        // This is the popup's own dismissal path, and it uses the final popupWindow reference
        // captured above.
        closeButton.setOnClickListener(v -> popupWindow.dismiss());

        // Returning false leaves each touch unconsumed, so the view's normal touch handling still
        // runs and this listener never closes the popup.
        popupView.setOnTouchListener((v, event) -> {
            // We do not want to dismiss on touch
            return false;
        });
    }
}
