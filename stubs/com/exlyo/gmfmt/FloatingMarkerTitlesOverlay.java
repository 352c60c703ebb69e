// Stand-in for com.exlyo.gmfmt FloatingMarkerTitlesOverlay, written for this project: keeps the
// labels and draws the visible titles, one line each, in their colours (no map projection here).
package com.exlyo.gmfmt;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.google.android.gms.maps.GoogleMap;

import java.util.LinkedHashMap;
import java.util.Map;

public class FloatingMarkerTitlesOverlay extends View {

    private final Map<Long, MarkerInfo> labels = new LinkedHashMap<>();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private GoogleMap source;

    public FloatingMarkerTitlesOverlay(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setTextSize(14 * getResources().getDisplayMetrics().scaledDensity);
    }

    public void setSource(GoogleMap googleMap) {
        source = googleMap;
        invalidate();
    }

    public void addMarker(long id, MarkerInfo markerInfo) {
        labels.put(id, markerInfo);
        invalidate();
    }

    public void removeMarker(long id) {
        labels.remove(id);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (source == null)
            return;
        // Titles stack in a column from the top-left padding, whereas the library draws each title
        // beside its marker, placed through the map's projection.
        float y = paint.getTextSize();
        for (MarkerInfo info : labels.values()) {
            if (!info.visible || info.title == null)
                continue;
            paint.setColor(info.color);
            canvas.drawText(info.title, getPaddingLeft(), getPaddingTop() + y, paint);
            y += paint.getTextSize() * 1.2f;
        }
    }
}
