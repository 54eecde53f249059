/*
 * Shows a selectable list of car options for a computed route, one row per option. The options
 * come from the route response, or from the app-wide settings when the response has none. Each row
 * is matched by index to the route detail at the same position, which supplies the arrival time,
 * the plain or discounted price and a price-info popup button. The selected index is shared state.
 * onBindViewHolder sets it to the first available row it binds while nothing is selected, select()
 * moves it only to available rows and refreshes both rows, and getSelected and
 * isSelectedCarCarDetailsEnabled read it.
 */
package com.zalvitor.taxidriver.orderapp.ui.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.zalvitor.taxidriver.orderapp.App;
import com.zalvitor.taxidriver.orderapp.R;
import com.zalvitor.taxidriver.orderapp.communication.GsonHelper;
import com.zalvitor.taxidriver.orderapp.gson.element.GsonAppOption;
import com.zalvitor.taxidriver.orderapp.gson.element.GsonCarType;
import com.zalvitor.taxidriver.orderapp.gson.element.GsonPrice;
import com.zalvitor.taxidriver.orderapp.gson.element.GsonRouteDetail;
import com.zalvitor.taxidriver.orderapp.gson.message.GsonResponseRoute;
import com.zalvitor.taxidriver.orderapp.interfaces.VoidIntCallback;
import com.zalvitor.taxidriver.orderapp.ui.view.PriceInfoPopUp;

import java.util.Locale;

public class CarAdapter extends RecyclerView.Adapter<CarAdapter.CarViewHolder> {
    private static final String TAG = "CarAdapter";
    /**
     * May be null; the constructor then leaves carOptions null, so getItemCount reports an empty
     * list.
     */
    private final GsonResponseRoute responseRoute;
    private final String preorderTime;
    private final String description;

    private VoidIntCallback onSelectedCallback;
    private GsonAppOption[] carOptions;
    /**
     * One index into both carOptions and the route details array; NO_POSITION until a row is
     * chosen during binding or through select().
     */
    private int mSelected = RecyclerView.NO_POSITION;


    public CarAdapter(GsonResponseRoute aResponseRoute,
                      @Nullable String aPreorderTime,
                      @Nullable String aDescription,
                      VoidIntCallback selectedCallback) {

        if (aResponseRoute != null) {
            carOptions = aResponseRoute.getCarOptions();
            // Falls back to the app-wide option list when the response carries no options of its
            // own.
            if (carOptions == null) {
                carOptions = App.getAppSettings().getCarOptions();
            }
        } else {
            Log.e(TAG, "CarAdapter: responseRoute is null");
        }

        responseRoute = aResponseRoute;

        preorderTime = aPreorderTime;
        description = aDescription;
        onSelectedCallback = selectedCallback;
    }

    /**
     * A null or empty description shows the "not available" label instead.
     */
    private void setCarDetailText(CarViewHolder holder) {
        if ((description == null) || description.isEmpty()) {
            holder.tvCarDetail.setText(R.string.label_car_not_available);
        } else {
            holder.tvCarDetail.setText(description);
        }
    }

    /**
     * Does nothing when the detail has no price details. The discount array replaces the regular
     * prices whenever it is non-null, without the GsonHelper.hasDiscount check that binding uses.
     */
    private void showPopUp(GsonRouteDetail routeDetail, View anchorView) {
        PriceInfoPopUp priceInfoPopUp = new PriceInfoPopUp();

        if (routeDetail.getPriceDetails() != null) {
            GsonPrice[] shownPrice = routeDetail.getPrices();

            GsonPrice[] arrayPriceDiscount = routeDetail.getDiscountPrice();
            if (arrayPriceDiscount != null) {
                shownPrice = arrayPriceDiscount;
            }

            priceInfoPopUp.showPopupWindow(anchorView, routeDetail.getPriceDetails(), GsonHelper.getPrice(shownPrice));
        }
    }

    @Override
    public int getItemCount() {
        if (carOptions == null) {
            return 0;
        }

        return carOptions.length;
    }

    /**
     * Only valid once mSelected is a real index into carOptions; the returned type holds just the
     * option id.
     */
    public GsonCarType getSelected() {
        return new GsonCarType(carOptions[mSelected].getId(), null);
    }

    public int getSelectedPosition() {
        return mSelected;
    }

    /**
     * True as soon as one route detail is available; false when the details array is null or none
     * is available.
     */
    public boolean hasAvailable() {
        boolean rv = false;

        GsonRouteDetail[] arrRouteDetail = responseRoute.getRouteDetails();
        if (arrRouteDetail == null) {
            return false;
        }
        for (GsonRouteDetail routeDetail : arrRouteDetail) {
            if (routeDetail.isAvailable()) {
                rv = true;
                break;
            }
        }

        return rv;
    }

    /**
     * Reads the route detail at the selected option index; false when nothing is selected or there
     * is no response, details array or detail at that index.
     */
    public boolean isSelectedCarCarDetailsEnabled() {
        if (mSelected != RecyclerView.NO_POSITION && responseRoute != null && responseRoute.getRouteDetails() != null &&
                responseRoute.getRouteDetails()[mSelected] != null) {
            return responseRoute.getRouteDetails()[mSelected].getCarDetailsEnabled();
        } else {
            return false;
        }
    }

    @SuppressLint({"SetTextI18n", "RecyclerView", "ClickableViewAccessibility"})
    @Override
    public void onBindViewHolder(@NonNull CarViewHolder holder, int position) {
        // Taps do not change mSelected here; they only pass the position captured at bind time to
        // the callback.
        holder.root.setOnClickListener((View v) -> {
            if (onSelectedCallback != null) {
                onSelectedCallback.apply(position);
            }

        });

        GsonAppOption carOption = carOptions[position];

        holder.tvCarType.setText(carOption.getTitle());

        GsonRouteDetail[] routeDetails = responseRoute.getRouteDetails();


        Context context = holder.itemView.getContext();


        final boolean isPreOrder = !TextUtils.isEmpty(preorderTime);


        // Rows start dimmed in light gray and switch to black for preorders and available cars;
        // the chosen color is applied to every text and the passenger icon after the branches.
        int textColor = ContextCompat.getColor(context, R.color.colorLightGray);


        Integer numPassengers = carOption.getPassengers();
        // A missing or zero passenger count hides the whole passenger block.
        if ((numPassengers == null) || (numPassengers == 0)) {
            holder.passengerNumContainer.setVisibility(View.GONE);
        } else {
            holder.passengerNumContainer.setVisibility(View.VISIBLE);
            holder.tvPassengerNum.setText(numPassengers.toString());
        }


        // No route detail for this position: no price or price info, only the preorder time or the
        // plain description
        if ((routeDetails == null) || (position >= routeDetails.length)) {
            holder.tvPrice.setVisibility(View.VISIBLE);
            holder.tvPrice.setText("");
            holder.couponPriceContainer.setVisibility(View.GONE);
            holder.ivInfoButton.setVisibility(View.GONE);
            holder.ivInfoButtonDiscount.setVisibility(View.GONE);
            if (isPreOrder) {
                holder.tvCarDetail.setText(preorderTime);
                textColor = Color.BLACK;
            } else {
                setCarDetailText(holder);
            }
        } else {
            GsonRouteDetail currentRouteDetail = routeDetails[position];
            // A preorder takes precedence over availability: the row shows the preorder time in
            // black even for an unavailable car.
            if (isPreOrder) {
                holder.tvCarDetail.setText(preorderTime);
                textColor = Color.BLACK;

            } else if (!currentRouteDetail.isAvailable()) {
                holder.ivInfoButton.setEnabled(false);
                holder.ivInfoButton.setImageResource(R.drawable.ic_outline_info_gray_36dp);

                holder.ivInfoButtonDiscount.setEnabled(false);
                holder.ivInfoButtonDiscount.setImageResource(R.drawable.ic_outline_info_gray_36dp);


                setCarDetailText(holder);
            } else { // если машина доступна и это заказать, то установить время подходящей машины
                holder.ivInfoButton.setEnabled(true);
                holder.ivInfoButton.setImageResource(R.drawable.ic_outline_info_36dp);

                holder.ivInfoButtonDiscount.setEnabled(true);
                holder.ivInfoButtonDiscount.setImageResource(R.drawable.ic_outline_info_36dp);

                long pickupSeconds = currentRouteDetail.getPickupTime() == null ? 0 : currentRouteDetail.getPickupTime().getTime();
                // Rounds up to whole minutes, for example 61 gives (61 + 59) / 60 = 2, 120 gives
                // 179 / 60 = 2, and 0 gives 0.
                long pickupMinutes = (pickupSeconds + 59) / 60;
                holder.tvCarDetail.setText(String.format(Locale.getDefault(), "%s: ~%d %s",
                        context.getString(R.string.label_taxi_arrive),
                        pickupMinutes,
                        context.getString(R.string.label_minute_short)));
                textColor = Color.BLACK;
            }
            // Only the first available row bound while nothing is selected becomes selected; no
            // notify is sent, because the highlight check at the end of this bind covers this row.
            if (mSelected == RecyclerView.NO_POSITION && currentRouteDetail.isAvailable()) {
                mSelected = position;
            }
            GsonPrice[] arrayPrice = currentRouteDetail.getPrices();
            GsonPrice[] arrayPriceDiscount = currentRouteDetail.getDiscountPrice();
            // A price counts only if the array is non-null and non-empty; otherwise the price text
            // is cleared below.
            final boolean hasValidPrice = arrayPrice != null && arrayPrice.length > 0;

            final boolean hasDiscount = GsonHelper.hasDiscount(arrayPriceDiscount);

            final boolean hasPriceDetails = currentRouteDetail.getPriceDetails() != null;


            if (hasValidPrice) {
                // With a discount, the single price view is hidden and the coupon container shows
                // the discounted price next to the full one.
                if (hasDiscount) {
                    Log.d(TAG, "onBindViewHolder: has coupon" + GsonHelper.getPrice(arrayPriceDiscount));

                    holder.tvPrice.setVisibility(View.GONE);
                    holder.couponPriceContainer.setVisibility(View.VISIBLE);
                    holder.tvPriceDiscount.setText(GsonHelper.getPrice(arrayPriceDiscount));
                    holder.tvPriceFull.setText(GsonHelper.getPrice(arrayPrice));
                } else {
                    holder.tvPrice.setVisibility(View.VISIBLE);
                    holder.tvPrice.setText(GsonHelper.getPrice(arrayPrice));
                    holder.couponPriceContainer.setVisibility(View.GONE);
                }
            } else {
                // No valid price in the price array
                holder.tvPrice.setVisibility(View.VISIBLE);
                holder.tvPrice.setText("");
                holder.couponPriceContainer.setVisibility(View.GONE);
            }

            // Price info popup
            holder.ivInfoButton.setVisibility(View.GONE);
            holder.ivInfoButtonDiscount.setVisibility(View.GONE);

            if (hasDiscount) {
                holder.ivInfoButtonDiscount.setVisibility(hasPriceDetails ? View.VISIBLE : View.GONE);
                // The listener captures this bind's route detail, so the popup shows the data of
                // the row as it was bound.
                holder.ivInfoButtonDiscount.setOnClickListener((View buttonView) -> showPopUp(currentRouteDetail, buttonView));
            } else {
                holder.ivInfoButton.setVisibility(hasPriceDetails ? View.VISIBLE : View.GONE);
                holder.ivInfoButton.setOnClickListener((View buttonView) -> showPopUp(currentRouteDetail, buttonView));
            }

        }


        holder.tvPrice.setTextColor(textColor);

        holder.tvPriceFull.setTextColor(textColor);

        holder.tvCarType.setTextColor(textColor);

        holder.tvCarDetail.setTextColor(textColor);

        holder.ivPassengerNum.setColorFilter(textColor);
        holder.tvPassengerNum.setTextColor(textColor);


        // Loads the option image into the reused view, replacing whatever a previous row loaded
        // there.
        Glide
                .with(holder.ivCar)
                .asDrawable()
                .fitCenter()
                .load(carOption.getImageUrl())
                .into(holder.ivCar);


        // The selected row gets a light gray background; other rows clear it so a recycled view
        // does not keep the highlight.
        if (mSelected == position) {
            int colorLightGray = ContextCompat.getColor(context, R.color.colorLightGray);
            holder.itemView.setBackgroundColor(colorLightGray);
        } else {
            holder.itemView.setBackground(null);
        }
    }

    @NonNull
    @Override
    public CarViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view = inflater.inflate(R.layout.view_cartype, parent, false);
        return new CarViewHolder(view);
    }

    /**
     * Returns true and moves the selection only when the detail at position is available. Any
     * exception, such as a null response, null details, an out-of-range index or a null element,
     * yields false and leaves the selection unchanged.
     */
    public boolean select(int position) {
        boolean rv = false;

        try {
            GsonRouteDetail routeDetail = responseRoute.getRouteDetails()[position];
            rv = routeDetail.isAvailable();
            if (rv) {
                int oldSelected = mSelected;
                mSelected = position;

                // Both rows are rebound so the old one loses the highlight and the new one gains
                // it.
                notifyItemChanged(oldSelected);
                notifyItemChanged(mSelected);
            }
        } catch (Exception e) {
            rv = false;
        }
        return rv;
    }

    /**
     * Holds the views of one view_cartype row, looked up once when the holder is created.
     */
    static class CarViewHolder extends RecyclerView.ViewHolder {
        View root;
        TextView tvCarType;
        TextView tvCarDetail;
        TextView tvPrice;
        ImageView ivInfoButton;
        ImageView ivInfoButtonDiscount;
        ImageView ivCar;
        ConstraintLayout couponPriceContainer;
        TextView tvPriceFull;
        TextView tvPriceDiscount;

        LinearLayout passengerNumContainer;
        ImageView ivPassengerNum;
        TextView tvPassengerNum;


        CarViewHolder(View aView) {
            super(aView);
            root = aView;
            tvCarType = aView.findViewById(R.id.tvCarType);
            tvCarDetail = aView.findViewById(R.id.tvCarDetail);
            tvPrice = aView.findViewById(R.id.tvPrice);
            ivInfoButton = aView.findViewById(R.id.ivInfoButton);
            ivInfoButtonDiscount = aView.findViewById(R.id.ivInfoButtonDiscount);
            ivCar = aView.findViewById(R.id.ivCarType);

            couponPriceContainer = aView.findViewById(R.id.couponPriceContainer);
            tvPriceFull = aView.findViewById(R.id.tvPriceFull);
            tvPriceDiscount = aView.findViewById(R.id.tvPriceDiscount);


            // Below API 23 the strike-through on the full price is set in code; on newer versions
            // this constructor does not set it.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                tvPriceFull.setPaintFlags(tvPriceFull.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            }

            passengerNumContainer = aView.findViewById(R.id.passengerNumContainer);
            ivPassengerNum = aView.findViewById(R.id.ivPassengerNum);
            tvPassengerNum = aView.findViewById(R.id.tvPassengerNum);
        }
    }
}
