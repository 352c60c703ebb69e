// Stand-in for Google Maps UiSettings, written for this project.
package com.google.android.gms.maps;

public final class UiSettings {

    private final GoogleMap map;
    boolean zoomControls = false;
    boolean compass = true;
    boolean myLocationButton = true;

    UiSettings(GoogleMap map) {
        this.map = map;
    }

    /**
     * In this stub only the flag changes, and no control is shown or hidden, unlike Google Maps,
     * where this shows or hides the zoom buttons.
     */
    public void setZoomControlsEnabled(boolean enabled) {
        zoomControls = enabled;
    }

    public void setCompassEnabled(boolean enabled) {
        compass = enabled;
    }

    public void setMyLocationButtonEnabled(boolean enabled) {
        myLocationButton = enabled;
        map.showMyLocationButton();
    }
}
