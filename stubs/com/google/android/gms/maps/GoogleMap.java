// Stand-in for Google Maps GoogleMap, written for this project: keeps what is added to it.
package com.google.android.gms.maps;

import android.view.View;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;

import java.util.ArrayList;
import java.util.List;

public final class GoogleMap {

    public static final int MAP_TYPE_NORMAL = 1;
    public static final int MAP_TYPE_SATELLITE = 2;
    public static final int MAP_TYPE_TERRAIN = 3;

    public interface OnMapLongClickListener { void onMapLongClick(LatLng latLng); }
    public interface OnMapClickListener { void onMapClick(LatLng latLng); }
    public interface OnInfoWindowClickListener { void onInfoWindowClick(Marker marker); }
    public interface OnInfoWindowCloseListener { void onInfoWindowClose(Marker marker); }
    public interface InfoWindowAdapter {
        View getInfoWindow(Marker marker);
        View getInfoContents(Marker marker);
    }

    private final View myLocationButton;
    private final UiSettings uiSettings = new UiSettings(this);
    private final List<Marker> markers = new ArrayList<>();
    private final List<Polyline> polylines = new ArrayList<>();
    private int mapType = MAP_TYPE_NORMAL;
    private boolean myLocation;
    private CameraUpdate camera;
    private OnMapLongClickListener longClickListener;
    private OnMapClickListener clickListener;
    private OnInfoWindowClickListener infoClickListener;
    private OnInfoWindowCloseListener infoCloseListener;

    GoogleMap(View myLocationButton) {
        this.myLocationButton = myLocationButton;
    }

    public void setMapType(int type) { mapType = type; }

    public int getMapType() { return mapType; }

    public void setOnMapLongClickListener(OnMapLongClickListener l) { longClickListener = l; }

    public void setOnMapClickListener(OnMapClickListener l) { clickListener = l; }

    public void setOnInfoWindowClickListener(OnInfoWindowClickListener l) { infoClickListener = l; }

    public void setOnInfoWindowCloseListener(OnInfoWindowCloseListener l) { infoCloseListener = l; }

    public UiSettings getUiSettings() { return uiSettings; }

    /**
     * This stub makes no location-permission check, unlike Google Maps, where enabling the
     * my-location layer without a location permission throws a SecurityException.
     */
    public void setMyLocationEnabled(boolean enabled) {
        myLocation = enabled;
        showMyLocationButton();
    }

    void showMyLocationButton() {
        myLocationButton.setVisibility(myLocation && uiSettings.myLocationButton ? View.VISIBLE : View.GONE);
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(options, markers);
        markers.add(marker);
        return marker;
    }

    public Polyline addPolyline(PolylineOptions options) {
        Polyline polyline = new Polyline(options, polylines);
        polylines.add(polyline);
        return polyline;
    }

    public void moveCamera(CameraUpdate update) { camera = update; }

    /** A touch at fractions fx, fy of the view, placed on the camera's bounds (the world before any). */
    void touch(float fx, float fy, boolean longPress) {
        LatLngBounds b = camera != null ? camera.bounds : new LatLngBounds(new LatLng(-85, -180), new LatLng(85, 180));
        // This stub spreads latitude linearly from the top edge to the bottom, while Google Maps
        // uses a Mercator projection that is not linear in latitude. It also ignores the camera
        // padding and treats the bounds as the view's exact edges.
        LatLng at = new LatLng(b.northeast.latitude - fy * (b.northeast.latitude - b.southwest.latitude),
                b.southwest.longitude + fx * (b.northeast.longitude - b.southwest.longitude));
        if (longPress && longClickListener != null) longClickListener.onMapLongClick(at);
        if (!longPress && clickListener != null) clickListener.onMapClick(at);
    }
}
