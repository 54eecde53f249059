/*
 * In-memory map model. It records the markers, routes and last camera update that the screens set,
 * and it sends a marker tap to the click listener or to the info window adapter. MyMarker is an
 * inner class, so remove and showInfoWindow act on the owning map's marker list and adapter. The
 * static nested types are small builders and values: marker options, bitmap descriptors, camera
 * positions, bounds, and camera updates made only through their factory.
 */
package com.zalvitor.taxidriver.orderapp.util;

import android.graphics.Bitmap;
import android.view.View;

import com.zalvitor.taxidriver.orderapp.interfaces.MyInfoWindowAdapter;
import com.zalvitor.taxidriver.orderapp.interfaces.MyOnMarkerClickListener;

import java.util.ArrayList;
import java.util.List;

/**
 * The app's map wrapper. Stand-in for the map renderer: it keeps the markers, routes and camera
 * that the app sets, and draws nothing.
 */
public class MyMap {

    /**
     * Kept in order of addition; a marker leaves it through remove or clear.
     */
    private final List<MyMarker> mMarkers = new ArrayList<>();
    private final List<MyLatLng[]> mRoutes = new ArrayList<>();
    private MyOnMarkerClickListener mOnMarkerClickListener;
    private MyInfoWindowAdapter mInfoWindowAdapter;
    /**
     * Only the last update is kept, because each moveCamera replaces it.
     */
    private MyCameraUpdate mCamera;

    public void setOnMarkerClickListener(MyOnMarkerClickListener listener) {
        mOnMarkerClickListener = listener;
    }

    public void setInfoWindowAdapter(MyInfoWindowAdapter adapter) {
        mInfoWindowAdapter = adapter;
    }

    public MyMarker addMarker(MyMarkerOptions options) {
        MyMarker marker = new MyMarker(options);
        mMarkers.add(marker);
        return marker;
    }

    public void addRoute(MyLatLng[] points) {
        mRoutes.add(points);
    }

    /**
     * Drops markers and routes but keeps the listener, adapter and camera; a marker dropped here
     * keeps its tag, and calling its remove later does nothing.
     */
    public void clear() {
        mMarkers.clear();
        mRoutes.clear();
    }

    public void moveCamera(MyCameraUpdate update) {
        mCamera = update;
    }

    public List<MyMarker> getMarkers() {
        // A copy, so a caller may remove markers while iterating over it.
        return new ArrayList<>(mMarkers);
    }

    /**
     * A tap on a marker: the click listener decides, and an unhandled tap opens the info window.
     */
    public void clickMarker(MyMarker marker) {
        if (mOnMarkerClickListener == null || !mOnMarkerClickListener.onMarkerClick(marker)) {
            marker.showInfoWindow();
        }
    }

    public class MyMarker {
        private final MyMarkerOptions mOptions;
        private Object mTag;
        private View mInfoWindow;

        MyMarker(MyMarkerOptions options) {
            mOptions = options;
        }

        public Object getTag() {
            return mTag;
        }

        public void setTag(Object tag) {
            mTag = tag;
        }

        /**
         * Removes only this marker from the owning map's list; a second call has no further
         * effect.
         */
        public void remove() {
            mMarkers.remove(this);
        }

        /**
         * True only after showInfoWindow produced a view and before hideInfoWindow.
         */
        public boolean isInfoWindowShown() {
            return mInfoWindow != null;
        }

        public void showInfoWindow() {
            // With no adapter nothing changes. getInfoWindow is tried first and getInfoContents
            // only when it returns null; if both return null, the window counts as not shown.
            if (mInfoWindowAdapter != null) {
                View window = mInfoWindowAdapter.getInfoWindow(this);
                mInfoWindow = window != null ? window : mInfoWindowAdapter.getInfoContents(this);
            }
        }

        public void hideInfoWindow() {
            mInfoWindow = null;
        }

        public View getInfoWindow() {
            return mInfoWindow;
        }
    }

    public static class MyMarkerOptions {
        private MyLatLng mPosition;
        private MyBitmapDescriptor mIcon;

        public MyMarkerOptions position(MyLatLng position) {
            mPosition = position;
            return this;
        }

        public MyMarkerOptions icon(MyBitmapDescriptor icon) {
            mIcon = icon;
            return this;
        }

        public MyMarkerOptions visible(boolean visible) {
            return this;
        }

        public MyMarkerOptions anchor(float u, float v) {
            return this;
        }
    }

    public static class MyBitmapDescriptor {
        private final Bitmap mBitmap;

        MyBitmapDescriptor(Bitmap bitmap) {
            mBitmap = bitmap;
        }
    }

    public static class MyBitmapDescriptorFactory {
        public static MyBitmapDescriptor fromBitmap(Bitmap bitmap) {
            return new MyBitmapDescriptor(bitmap);
        }
    }

    public static class MyCameraPosition {
        private final MyLatLng mTarget;
        private final float mZoom;

        private MyCameraPosition(MyLatLng target, float zoom) {
            mTarget = target;
            mZoom = zoom;
        }

        public static MyCameraPosition fromLatLngZoom(MyLatLng target, float zoom) {
            return new MyCameraPosition(target, zoom);
        }
    }

    public static class MyLatLngBounds {
        private final MyLatLng mSouthwest;
        private final MyLatLng mNortheast;

        private MyLatLngBounds(MyLatLng southwest, MyLatLng northeast) {
            mSouthwest = southwest;
            mNortheast = northeast;
        }

        public static class Builder {
            /**
             * Starting at the opposite extremes makes the first included point set all four edges.
             */
            private double mSouth = Double.MAX_VALUE;
            private double mWest = Double.MAX_VALUE;
            private double mNorth = -Double.MAX_VALUE;
            private double mEast = -Double.MAX_VALUE;

            /**
             * Example: including (52.5, 13.4) and then (52.4, 13.5) gives south 52.4, north 52.5,
             * west 13.4 and east 13.5.
             */
            public Builder include(MyLatLng point) {
                mSouth = Math.min(mSouth, point.getLatitude());
                mNorth = Math.max(mNorth, point.getLatitude());
                mWest = Math.min(mWest, point.getLongitude());
                mEast = Math.max(mEast, point.getLongitude());
                return this;
            }

            public MyLatLngBounds build() {
                // South and west form the southwest corner, and north and east the northeast one;
                // with no point included, these stay at the starting extremes.
                return new MyLatLngBounds(new MyLatLng(mSouth, mWest), new MyLatLng(mNorth, mEast));
            }
        }
    }

    /**
     * Where the camera goes: a position with a zoom, or bounds to fit into a width and height.
     */
    public static class MyCameraUpdate {
        /**
         * The factory methods set one of these and leave the other null.
         */
        private final MyCameraPosition mPosition;
        private final MyLatLngBounds mBounds;

        /**
         * Private, so updates are made only through MyCameraUpdateFactory.
         */
        private MyCameraUpdate(MyCameraPosition position, MyLatLngBounds bounds) {
            mPosition = position;
            mBounds = bounds;
        }
    }

    public static class MyCameraUpdateFactory {
        public static MyCameraUpdate newCameraPosition(MyCameraPosition position) {
            return new MyCameraUpdate(position, null);
        }

        public static MyCameraUpdate newLatLngBounds(MyLatLngBounds bounds, int width, int height, int padding) {
            return new MyCameraUpdate(null, bounds);
        }
    }
}
