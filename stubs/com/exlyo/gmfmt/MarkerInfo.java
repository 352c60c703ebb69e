// Stand-in for com.exlyo.gmfmt (floating marker titles) MarkerInfo, written for this project.
package com.exlyo.gmfmt;

import com.google.android.gms.maps.model.LatLng;

public class MarkerInfo {

    final LatLng latLng;
    final String title;
    final int color;
    boolean visible = true;

    public MarkerInfo(LatLng latLng, String title, int color) {
        this.latLng = latLng;
        this.title = title;
        this.color = color;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }
}
