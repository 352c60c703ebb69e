package rotk.max.proj.rotk;

import android.app.Dialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;

import net.valmeza.ExpandableTextView;

import rotk.max.proj.rotk.adapter.RecycleViewAdapter;
import rotk.max.proj.rotk.fragment.location_subview.LocationEdit;

import org.junit.Test;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import static org.junit.Assert.*;

public class LocationListTest extends LocationTestBase {

    /** Starts on the list of all 26 places (types 1 to 9, and 10 with 1). */
    private RecyclerView list() throws Exception {
        start();
        option(11);
        option(0);
        return loc().locationList;
    }

    private static View row(RecyclerView list, int position) {
        list.scrollToPosition(position);
        idle();
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static void tap(RecyclerView list, int position) {
        View row = row(list, position);
        touch(list, row.getX() + 20, row.getY() + row.getHeight() / 2f, false);
    }

    @Test
    public void listPagesTwentyMoreOnScrollTapTogglesAndReopensAtTheTappedRow() throws Exception {
        RecyclerView list = list();
        assertEquals(20, list.getAdapter().getItemCount());
        list.scrollBy(0, 100000);
        ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS);
        assertEquals(26, list.getAdapter().getItemCount());

        tap(list, 22);
        ExpandableTextView desc = row(list, 22).findViewById(R.id.txt_desc);
        assertEquals(Integer.MAX_VALUE, desc.getMaxLines());
        tap(list, 22);
        assertEquals(3, desc.getMaxLines());

        // A redraw loads the pages up to the last tapped row.
        option(9);
        option(9);
        assertEquals(26, list.getAdapter().getItemCount());
        assertNotNull(list.findViewHolderForAdapterPosition(22));
    }

    @Test
    public void listSearchTakesNamesThenDescriptionsAndEmptyGoesBackToPageOne() throws Exception {
        RecyclerView list = list();
        // After a redraw, as an edit or a resume makes, a tap still toggles once.
        loc().showCustomPlaceList();
        EditText search = activity.findViewById(R.id.edt_search_txt);
        search.setText("LUO");
        assertEquals(1, list.getAdapter().getItemCount());
        // An expanded row shows collapsed once the search redraws it, and the first tap expands it.
        tap(list, 0);
        search.setText("LU");
        search.setText("LUO");
        ExpandableTextView desc = row(list, 0).findViewById(R.id.txt_desc);
        assertEquals(3, desc.getMaxLines());
        tap(list, 0);
        assertEquals(Integer.MAX_VALUE, desc.getMaxLines());
        // No name has ขงเบ้ง; three descriptions do.
        search.setText("ขงเบ้ง");
        assertEquals(3, list.getAdapter().getItemCount());
        // Chengdu's name has เซงโต๋, so the shrine whose description has it is left out.
        search.setText("เซงโต๋");
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("Chengdu", ((RecycleViewAdapter) list.getAdapter()).getData(0).get("name_eng"));
        activity.findViewById(R.id.btn_delete).performClick();
        assertEquals(20, list.getAdapter().getItemCount());
    }

    @Test
    public void rowTapInEditModeOpensTheFilledDialogAndSubmitUpdates() throws Exception {
        RecyclerView list = list();
        option(12);
        ((EditText) activity.findViewById(R.id.edt_search_txt)).setText("qi");
        RecyclerView.Adapter<?> before = list.getAdapter();
        tap(list, 0);
        Dialog dialog = dialog();
        EditText name = dialog.findViewById(R.id.edt_name_th);
        assertEquals("เขากิสาน", name.getText().toString());
        assertTrue(((RadioButton) dialog.findViewById(R.id.rd_7)).isChecked());
        assertEquals(activity.getString(R.string.txt_suggestion), text(dialog, R.id.txt_lat));

        name.setText("");
        ((EditText) dialog.findViewById(R.id.edt_name_eng)).setText("");
        click(dialog, R.id.btn_submit);
        assertTrue(dialog.isShowing());
        assertNotNull(place("Mount Qi"));

        ((EditText) dialog.findViewById(R.id.edt_name_eng)).setText("Qishan");
        click(dialog, R.id.btn_submit);
        assertFalse(dialog.isShowing());
        // The placeholder coordinates keep the stored ones (none).
        assertNull(place("Qishan").get("lat"));
        assertNotSame(before, list.getAdapter());

        // A new place from the list comes without a marker: cancel just closes.
        ((LocationEdit) field(loc(), "editLocationDialog")).editLocation(activity, null, null, false);
        click(dialog(), R.id.btn_cancel);
        assertFalse(dialog().isShowing());
    }
}
