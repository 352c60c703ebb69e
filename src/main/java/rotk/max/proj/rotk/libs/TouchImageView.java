package rotk.max.proj.rotk.libs;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * An ImageView that zooms by pinch and pans by drag through its image matrix. Zoom 1 fits the
 * whole image; the scroll position is the image point, as fractions of its size, at the view's
 * centre.
 */
public class TouchImageView extends ImageView {

    private Matrix matrix = new Matrix();
    private ScaleGestureDetector scaleDetector;
    private float minZoom = 1f, maxZoom = 3f, zoom = 1f;
    private float centerX = 0.5f, centerY = 0.5f;
    private float lastX, lastY;

    public TouchImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.MATRIX);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // The image point under the focus stays under it.
                float fx = detector.getFocusX() - getWidth() / 2f, fy = detector.getFocusY() - getHeight() / 2f;
                float w = getDrawable().getIntrinsicWidth() * baseScale(), h = getDrawable().getIntrinsicHeight() * baseScale();
                float x = centerX + fx / (w * zoom), y = centerY + fy / (h * zoom);
                zoom = Math.max(minZoom, Math.min(maxZoom, zoom * detector.getScaleFactor()));
                centerX = x - fx / (w * zoom);
                centerY = y - fy / (h * zoom);
                updateMatrix(true);
                return true;
            }
        });
    }

    public void setMinZoom(float min) { minZoom = min; setZoom(zoom); }

    public void setMaxZoom(float max) { maxZoom = max; setZoom(zoom); }

    public void setZoom(float scale) {
        zoom = Math.max(minZoom, Math.min(maxZoom, scale));
        updateMatrix(false);
    }

    public float getCurrentZoom() { return zoom; }

    public void setScrollPosition(float focusX, float focusY) {
        centerX = focusX;
        centerY = focusY;
        updateMatrix(false);
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        updateMatrix(false);
    }

    @Override
    public void setImageResource(int resId) {
        super.setImageResource(resId);
        updateMatrix(false);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        updateMatrix(false);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        scaleDetector.onTouchEvent(event);
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN)
            updateMatrix(true);
        else if (action == MotionEvent.ACTION_MOVE && !scaleDetector.isInProgress()) {
            float scale = baseScale() * zoom;
            centerX -= (event.getX() - lastX) / (getDrawable().getIntrinsicWidth() * scale);
            centerY -= (event.getY() - lastY) / (getDrawable().getIntrinsicHeight() * scale);
            updateMatrix(true);
        }
        // The drag follows the first finger left down.
        int index = action == MotionEvent.ACTION_POINTER_UP && event.getActionIndex() == 0 ? 1 : 0;
        lastX = event.getX(index);
        lastY = event.getY(index);
        return getDrawable() != null;
    }

    // The scale at which the whole image fits the view.
    private float baseScale() {
        Drawable d = getDrawable();
        return Math.min((float) getWidth() / d.getIntrinsicWidth(), (float) getHeight() / d.getIntrinsicHeight());
    }

    /**
     * A side of the image smaller than the view is centred, a larger one leaves no gap at the
     * edges. A touch takes what is shown as its position; one set by code waits for the image.
     */
    private void updateMatrix(boolean fromTouch) {
        Drawable d = getDrawable();
        // matrix is null while the ImageView constructor sets the image.
        if (matrix == null || d == null || getWidth() == 0 || getHeight() == 0 || d.getIntrinsicWidth() <= 0 || d.getIntrinsicHeight() <= 0)
            return;
        float scale = baseScale() * zoom;
        float w = d.getIntrinsicWidth() * scale, h = d.getIntrinsicHeight() * scale;
        float dx = clamp(getWidth() / 2f - centerX * w, getWidth() - w);
        float dy = clamp(getHeight() / 2f - centerY * h, getHeight() - h);
        if (fromTouch) {
            centerX = (getWidth() / 2f - dx) / w;
            centerY = (getHeight() / 2f - dy) / h;
        }
        matrix.setScale(scale, scale);
        matrix.postTranslate(dx, dy);
        setImageMatrix(matrix);
    }

    private float clamp(float offset, float free) {
        return free >= 0 ? free / 2f : Math.max(free, Math.min(0, offset));
    }
}
