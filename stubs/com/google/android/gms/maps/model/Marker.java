// Stand-in for Google Maps Marker, written for this project: a live marker held in its map's list.
package com.google.android.gms.maps.model;

import java.util.List;

public final class Marker {

    private final List<Marker> owner;
    private final LatLng position;
    private final String title;
    private final String snippet;
    private Object tag;
    private boolean visible = true;

    public Marker(MarkerOptions options, List<Marker> owner) {
        this.owner = owner;
        position = options.getPosition();
        title = options.getTitle();
        snippet = options.getSnippet();
    }

    public LatLng getPosition() { return position; }

    public String getTitle() { return title; }

    public String getSnippet() { return snippet; }

    public void setTag(Object tag) { this.tag = tag; }

    public Object getTag() { return tag; }

    public void setVisible(boolean visible) { this.visible = visible; }

    public boolean isVisible() { return visible; }

    // Info windows open only on a marker tap, which never happens here, so none is open to hide.
    public void hideInfoWindow() { }

    public void remove() { owner.remove(this); }
}
