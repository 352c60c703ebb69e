// Stand-in for Google Maps Dot, written for this project.
package com.google.android.gms.maps.model;

public final class Dot extends PatternItem {

    public Dot() {
        super(0);
    }
}
