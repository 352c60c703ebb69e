// Stand-in for Google Maps Polyline, written for this project: a live line held in its map's list.
package com.google.android.gms.maps.model;

import java.util.ArrayList;
import java.util.List;

public final class Polyline {

    private final List<Polyline> owner;
    private final List<LatLng> points;
    private final float width;
    private final int color;
    private Object tag;

    public Polyline(PolylineOptions options, List<Polyline> owner) {
        this.owner = owner;
        points = new ArrayList<>(options.points);
        width = options.width;
        color = options.color;
    }

    public void setTag(Object tag) { this.tag = tag; }

    public int getColor() { return color; }

    public void remove() { owner.remove(this); }
}
