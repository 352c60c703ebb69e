// Stand-in for Google Maps Polygon, written for this project.
package com.google.android.gms.maps.model;

/**
 * In this stub the stroke and fill values are only stored and never drawn, unlike Google Maps,
 * where setting them redraws the polygon.
 */
public final class Polygon {

    private Object tag;
    private float strokeWidth = 10;
    private int strokeColor = 0xff000000;
    private int fillColor = 0;

    public void setTag(Object tag) { this.tag = tag; }

    public Object getTag() { return tag; }

    public void setStrokeWidth(float width) { strokeWidth = width; }

    public float getStrokeWidth() { return strokeWidth; }

    public void setStrokeColor(int color) { strokeColor = color; }

    public int getStrokeColor() { return strokeColor; }

    public void setFillColor(int color) { fillColor = color; }

    public int getFillColor() { return fillColor; }
}
