// Stand-in for Google Maps PatternItem, written for this project: one piece of a stroke pattern.
package com.google.android.gms.maps.model;

public class PatternItem {

    final float length;

    PatternItem(float length) {
        this.length = length;
    }
}
