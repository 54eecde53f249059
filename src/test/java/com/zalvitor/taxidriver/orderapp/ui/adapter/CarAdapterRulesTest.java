/*
 * Tests the selection, availability and price rules of CarAdapter and GsonHelper directly on JSON
 * parsed with Gson, without an activity. The adapter helper wraps a routeDetails array in a
 * GsonResponseRoute and passes null for two constructor arguments and an empty callback, so only
 * data-driven behaviour is checked.
 */
package com.zalvitor.taxidriver.orderapp.ui.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.FrameLayout;

import com.google.gson.Gson;
import com.zalvitor.taxidriver.orderapp.communication.GsonHelper;
import com.zalvitor.taxidriver.orderapp.gson.element.GsonPrice;
import com.zalvitor.taxidriver.orderapp.gson.message.GsonResponseRoute;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The rules the order screen's car list rests on: selection, availability and prices.
 */
@RunWith(RobolectricTestRunner.class)
public class CarAdapterRulesTest {

    private static final Gson GSON = new Gson();

    /**
     * routeDetails is raw JSON placed into the object, so "null" gives a route with no details at
     * all.
     */
    private static CarAdapter adapter(String routeDetails) {
        GsonResponseRoute route = GSON.fromJson("{\"routeDetails\":" + routeDetails + "}", GsonResponseRoute.class);
        return new CarAdapter(route, null, null, position -> { });
    }

    @Test
    public void selectionTakesOnlyAvailableRowsWithDetails() {
        // Rows are available, unavailable, null, and available with car details.
        CarAdapter adapter = adapter("[{\"isAvailable\":1},{\"isAvailable\":0},null,{\"isAvailable\":1,\"carDetails\":1}]");
        assertEquals(4, adapter.getItemCount());
        assertFalse(adapter.isSelectedCarCarDetailsEnabled());
        // Selecting an unavailable row, a null row or an index past the end returns false and
        // leaves no selection (-1).
        assertFalse(adapter.select(1));
        assertFalse(adapter.select(2));
        assertFalse(adapter.select(9));
        assertEquals(-1, adapter.getSelectedPosition());
        // Row 3 can be selected and, having carDetails 1, enables car details; moving the
        // selection to row 0 turns that off again.
        assertTrue(adapter.select(3));
        assertEquals(3, adapter.getSelectedPosition());
        assertEquals("driver", adapter.getSelected().getId());
        assertTrue(adapter.isSelectedCarCarDetailsEnabled());
        assertTrue(adapter.select(0));
        assertFalse(adapter.isSelectedCarCarDetailsEnabled());
    }

    @Test
    public void availabilityNeedsOneAvailableDetail() {
        assertTrue(adapter("[{\"isAvailable\":0},{\"isAvailable\":1}]").hasAvailable());
        // Only the value 1 counts as available; 0 and 2 do not.
        assertFalse(adapter("[{\"isAvailable\":0},{\"isAvailable\":2}]").hasAvailable());
        // A missing routeDetails array gives false rather than an exception.
        assertFalse(adapter("null").hasAvailable());
    }

    @Test
    public void recycledRowShowsOnlyItsOwnInfoButtonAndPrice() {
        CarAdapter adapter = adapter("[{\"isAvailable\":0},{\"isAvailable\":1,\"price\":[{\"formatted\":\"9.00 EUR\"}],"
                + "\"discountPrice\":[{\"formatted\":\"8.10 EUR\"}],\"priceDetails\":{}}]");
        // One holder is bound to positions 0, 1 and 2 in turn, the way a recycled row is reused.
        CarAdapter.CarViewHolder holder = adapter.onCreateViewHolder(new FrameLayout(RuntimeEnvironment.getApplication()), 0);
        adapter.onBindViewHolder(holder, 0);
        // Row 1 has a price, a discount and price details, so its info button is visible and
        // enabled.
        adapter.onBindViewHolder(holder, 1);
        assertEquals(View.VISIBLE, holder.ivInfoButtonDiscount.getVisibility());
        assertTrue(holder.ivInfoButtonDiscount.isEnabled());

        // There is no row at position 2, and binding it must still hide the info button and coupon
        // price that row 1 left visible.
        adapter.onBindViewHolder(holder, 2);
        assertEquals(View.GONE, holder.ivInfoButtonDiscount.getVisibility());
        assertEquals(View.GONE, holder.couponPriceContainer.getVisibility());
    }

    @Test
    public void pricesJoinAsRangeAndEmptyDiscountIsNone() {
        // From 10.00 EUR, an empty entry and 12.00 EUR, the result is the two amounts joined by "
        // - ", so the empty entry does not show.
        GsonPrice[] range = GSON.fromJson("[{\"formatted\":\"10.00 EUR\"},{\"formatted\":\"\"},{\"formatted\":\"12.00 EUR\"}]", GsonPrice[].class);
        assertEquals("10.00 EUR - 12.00 EUR", GsonHelper.getPrice(range));
        assertEquals("", GsonHelper.getPrice(null));
        // The range counts as a discount, while null, an empty array and an array whose only entry
        // is empty do not.
        assertTrue(GsonHelper.hasDiscount(range));
        assertFalse(GsonHelper.hasDiscount(null));
        assertFalse(GsonHelper.hasDiscount(new GsonPrice[0]));
        assertFalse(GsonHelper.hasDiscount(GSON.fromJson("[{\"formatted\":\"\"}]", GsonPrice[].class)));
    }
}
