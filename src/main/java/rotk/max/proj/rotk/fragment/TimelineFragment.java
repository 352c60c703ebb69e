/*
 * Shows one of three timeline images in a zoomable view, switched from a floating action menu. The
 * zoom read after setting the limits becomes the default; each menu button restores that zoom and
 * scrolls to the top-left corner before swapping the image, then closes the menu with animation.
 */
package rotk.max.proj.rotk.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.github.clans.fab.FloatingActionButton;
import com.github.clans.fab.FloatingActionMenu;

import rotk.max.proj.rotk.R;
import rotk.max.proj.rotk.libs.TouchImageView;

public class TimelineFragment extends Fragment {

    private static TimelineFragment context;
    /**
     * Creates the shared fragment on first call and returns that same object afterwards.
     */
    public static TimelineFragment instance() {
        if (context == null) context = new TimelineFragment();
        return context;
    }

    /**
     * Zoom level read after the limits are set; each button restores it.
     */
    private float defaultZoom = 1;
    public TimelineFragment() {}

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_timeline, container, false);

        final TouchImageView touchImage = (TouchImageView) view.findViewById(R.id.zoomable_img);
        touchImage.setScrollPosition(0, 0);
        // Pinch zoom is limited to between half size and three times size.
        touchImage.setMinZoom(0.5f);
        touchImage.setMaxZoom(3.0f);
        defaultZoom = touchImage.getCurrentZoom();

        final FloatingActionMenu menu = (FloatingActionMenu) view.findViewById(R.id.menu);
        final FloatingActionButton timeline1 = (FloatingActionButton) view.findViewById(R.id.timeline1);
        final FloatingActionButton timeline2 = (FloatingActionButton) view.findViewById(R.id.timeline2);
        final FloatingActionButton timeline3 = (FloatingActionButton) view.findViewById(R.id.timeline3);
        timeline1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Zoom and scroll are reset before the image changes, so the new timeline opens at
                // the default zoom from its top-left corner.
                touchImage.setZoom(defaultZoom);
                touchImage.setScrollPosition(0, 0);
                touchImage.setImageResource(R.drawable.timeline1);
                menu.close(true);
            }
        });
        timeline2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                touchImage.setZoom(defaultZoom);
                touchImage.setScrollPosition(0, 0);
                touchImage.setImageResource(R.drawable.timeline2);
                menu.close(true);
            }
        });
        timeline3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                touchImage.setZoom(defaultZoom);
                touchImage.setScrollPosition(0, 0);
                touchImage.setImageResource(R.drawable.timeline3);
                menu.close(true);
            }
        });

        return view;
    }
}
