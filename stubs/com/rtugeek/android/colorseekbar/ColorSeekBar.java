// Stand-in for ColorSeekBar (com.rtugeek.android.colorseekbar), written for this project: a bar
// over a fixed gradient; a touch picks a position 0..100 and reports it with its colour.
package com.rtugeek.android.colorseekbar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Picks colours by blending each ARGB byte between the two gradient stops around a position:
 * position 50 maps to 3.5, halfway from stop 3 to 4. Unlike the library, it reads no XML
 * attributes, and it always reports alpha position 0.
 */
public class ColorSeekBar extends View {

    public interface OnColorChangeListener {
        void onColorChangeListener(int colorBarPosition, int alphaBarPosition, int color);
    }

    private static final int MAX_POSITION = 100;
    private static final int[] GRADIENT = {0xfff44336, 0xffff9800, 0xffffeb3b, 0xff4caf50,
            0xff2196f3, 0xff9c27b0, 0xffffffff, 0xff000000};

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int colorBarPosition = 0;
    private OnColorChangeListener listener;

    public ColorSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setColorBarPosition(int position) {
        colorBarPosition = Math.max(0, Math.min(MAX_POSITION, position));
        invalidate();
    }

    public void setOnColorChangeListener(OnColorChangeListener listener) {
        this.listener = listener;
    }

    private static int colorAt(int position) {
        float f = position * (GRADIENT.length - 1) / (float) MAX_POSITION;
        int i = Math.min((int) f, GRADIENT.length - 2);
        float t = f - i;
        int color = 0;
        for (int shift = 24; shift >= 0; shift -= 8) {
            int a = (GRADIENT[i] >>> shift) & 0xff, b = (GRADIENT[i + 1] >>> shift) & 0xff;
            color |= Math.round(a + (b - a) * t) << shift;
        }
        return color;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_CANCEL)
            return super.onTouchEvent(event);
        float x = Math.max(0f, Math.min(1f, event.getX() / Math.max(1, getWidth())));
        setColorBarPosition(Math.round(x * MAX_POSITION));
        if (listener != null)
            listener.onColorChangeListener(colorBarPosition, 0, colorAt(colorBarPosition));
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float w = getWidth(), h = getHeight();
        paint.setShader(new LinearGradient(0, 0, w, 0, GRADIENT, null, Shader.TileMode.CLAMP));
        canvas.drawRect(0, h / 3, w, h * 2 / 3, paint);
        paint.setShader(null);
        paint.setColor(colorAt(colorBarPosition));
        canvas.drawCircle(w * colorBarPosition / MAX_POSITION, h / 2, h / 2, paint);
    }
}
