// Stand-in for Google Maps MapView, written for this project: no Play services here.
package com.google.android.gms.maps;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

public class MapView extends FrameLayout {

    private final View myLocationButton;
    private GoogleMap map;

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Controls layer: view id 1 and the my-location button id 2 share one RelativeLayout.
        RelativeLayout controls = new RelativeLayout(context);
        View zoom = new View(context);
        zoom.setId(1);
        controls.addView(zoom, new RelativeLayout.LayoutParams(96, 192));
        myLocationButton = new View(context);
        myLocationButton.setId(2);
        myLocationButton.setVisibility(GONE);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(96, 96);
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        controls.addView(myLocationButton, params);
        addView(controls, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    // A tap or a long press on the map reaches the map's click listeners at the touched point.
    private final GestureDetector gestures = new GestureDetector(getContext(), new GestureDetector.SimpleOnGestureListener() {
        @Override
        public boolean onDown(MotionEvent e) { return true; }

        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            if (map != null) map.touch(e.getX() / getWidth(), e.getY() / getHeight(), false);
            return true;
        }

        @Override
        public void onLongPress(MotionEvent e) {
            if (map != null) map.touch(e.getX() / getWidth(), e.getY() / getHeight(), true);
        }
    });

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return gestures.onTouchEvent(event);
    }

    public void onCreate(Bundle savedInstanceState) {
        // No map tiles or camera state to restore here.
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onDestroy() {
        // No map tiles or threads are held to release here.
    }

    public void getMapAsync(final OnMapReadyCallback callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (map == null)
                    map = new GoogleMap(myLocationButton);
                callback.onMapReady(map);
            }
        });
    }
}
