/*
 * Tests the zoomable timeline image. Synthetic two-finger pinches drive its zoom to both limits,
 * and a one-finger drag moves it. Each timeline button of the floating menu must then close the
 * menu and show its picture, with zoom and matrix back at the fitted start.
 */
package rotk.max.proj.rotk;

import android.graphics.Matrix;
import android.view.MotionEvent;
import android.view.MotionEvent.PointerCoords;
import android.view.MotionEvent.PointerProperties;
import android.view.View;

import com.github.clans.fab.FloatingActionMenu;

import org.junit.Test;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import rotk.max.proj.rotk.libs.TouchImageView;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class TimelineTest extends AppTestBase {

    @Test
    public void pinchZoomStaysInBoundsAndEachTimelineResetsZoomAndScroll() {
        start();
        open(R.id.nav_timeline);
        TouchImageView image = activity.findViewById(R.id.zoomable_img);
        FloatingActionMenu menu = activity.findViewById(R.id.menu);
        // Copied, since the view's own matrix changes with later gestures.
        Matrix fitted = new Matrix(image.getImageMatrix());
        pinch(image, 500, 440, 190);
        // The pinch from 500 down to 190 asks for a zoom of 0.38, so 0.5 shows the lower limit.
        assertEquals(0.5f, image.getCurrentZoom(), 0);
        int[] buttons = {R.id.timeline1, R.id.timeline2, R.id.timeline3};
        int[] pictures = {R.drawable.timeline1, R.drawable.timeline2, R.drawable.timeline3};
        for (int i = 0; i < 3; i++) {
            pinch(image, 200, 260, 3000);
            // The pinch from 200 up to 3000 asks for a zoom of 15, so 3 shows the upper limit.
            assertEquals(3f, image.getCurrentZoom(), 0);
            drag(image);
            assertNotEquals(fitted, image.getImageMatrix());
            menu.open(false);
            settle();
            assertTrue(menu.isOpened());
            activity.findViewById(buttons[i]).performClick();
            settle();
            assertFalse(menu.isOpened());
            assertEquals(1f, image.getCurrentZoom(), 0);
            assertEquals(fitted, image.getImageMatrix());
            assertEquals(pictures[i], shadowOf(image.getDrawable()).getCreatedFromResId());
        }
    }

    /** The menu opens and closes its buttons one after another. */
    private static void settle() {
        // One second of looper time, which is enough here for the staggered button animations to
        // finish.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
    }

    /** Two fingers on a horizontal line through the view's centre, the gap between them going through spans. */
    private static void pinch(View view, float... spans) {
        view.dispatchTouchEvent(event(MotionEvent.ACTION_DOWN, view, spans[0]));
        // 1 << 8 puts pointer index 1 in the action's index bits, so the second finger goes down.
        view.dispatchTouchEvent(event(MotionEvent.ACTION_POINTER_DOWN | 1 << 8, view, spans[0], spans[0]));
        for (float span : spans)
            view.dispatchTouchEvent(event(MotionEvent.ACTION_MOVE, view, span, span));
        // Pointer index 1 again, so the second finger lifts before the first one.
        view.dispatchTouchEvent(event(MotionEvent.ACTION_POINTER_UP | 1 << 8, view, spans[0], spans[spans.length - 1]));
        view.dispatchTouchEvent(event(MotionEvent.ACTION_UP, view, spans[spans.length - 1]));
    }

    private static void drag(View view) {
        // One finger moves 60 px left and 40 px up.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, 100, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 40, 60, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, 40, 60, 0));
    }

    private static MotionEvent event(int action, View view, float... spans) {
        PointerProperties[] props = new PointerProperties[spans.length];
        PointerCoords[] coords = new PointerCoords[spans.length];
        for (int i = 0; i < spans.length; i++) {
            props[i] = new PointerProperties();
            props[i].id = i;
            coords[i] = new PointerCoords();
            // Finger 0 sits half its span left of centre and the other finger half its span right
            // of it; in a 400 px wide view, a span of 200 puts the fingers at x 100 and 300.
            coords[i].x = view.getWidth() / 2f + (i == 0 ? -spans[i] : spans[i]) / 2;
            coords[i].y = view.getHeight() / 2f;
        }
        // Pointer count, properties and coordinates are passed with zero meta and button state,
        // precision 1, and zero for device, edge flags, source and flags.
        return MotionEvent.obtain(0, 0, action, spans.length, props, coords, 0, 0, 1, 1, 0, 0, 0, 0);
    }
}
