/*
 * Reports taps and long presses on RecyclerView rows by passing every touch to a GestureDetector
 * without intercepting it, so the rows still get their own touch events. Both gestures go through
 * report, which finds the child under the touch point and its adapter position.
 */
package rotk.max.proj.rotk.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

/**
 * Turns a tap or a long press on a row into onItemClick or onLongItemClick with the row's adapter
 * position. The touches still reach the row's own views.
 */
public class RecyclerItemClickListener implements RecyclerView.OnItemTouchListener {

    public interface OnItemClickListener {
        void onItemClick(View view, int position);

        void onLongItemClick(View view, int position);
    }

    private OnItemClickListener listener;
    private RecyclerView recyclerView;
    private GestureDetector gestureDetector;

    public RecyclerItemClickListener(Context context, RecyclerView recyclerView, OnItemClickListener listener) {
        this.listener = listener;
        this.recyclerView = recyclerView;
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                return report(e, false);
            }

            @Override
            public void onLongPress(MotionEvent e) {
                // onLongPress returns nothing, so report's result is not used here.
                report(e, true);
            }
        });
    }

    private boolean report(MotionEvent e, boolean longPress) {
        View child = recyclerView.findChildViewUnder(e.getX(), e.getY());
        // No child under the point, or a child with no adapter position (such as a row being
        // removed), gives NO_POSITION. Nothing is then reported, and a tap returns false.
        int position = child == null ? RecyclerView.NO_POSITION : recyclerView.getChildAdapterPosition(child);
        if (position == RecyclerView.NO_POSITION)
            return false;
        if (longPress)
            listener.onLongItemClick(child, position);
        else
            listener.onItemClick(child, position);
        return true;
    }

    @Override
    public boolean onInterceptTouchEvent(RecyclerView view, MotionEvent e) {
        gestureDetector.onTouchEvent(e);
        // Returning false leaves the event with the children. Returning true would send the rest
        // of the gesture to onTouchEvent, which does nothing.
        return false;
    }

    @Override
    public void onTouchEvent(RecyclerView view, MotionEvent e) { }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) { }
}
