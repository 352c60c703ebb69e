/*
 * Tests the character screen end to end: paging the list, expanding a row's note, searching by
 * name and then by kingdom or group, and edit-mode dialogs that save, cancel or add. The list's
 * AsyncTask work is held in tasks instead of running at once. openList runs its background part on
 * a real thread after the screen shows, then idles to deliver the result. Helpers open an option
 * menu, tap a point with two touch events, and read the adapter's English names in sorted order.
 */
package rotk.max.proj.rotk;

import android.app.Activity;
import android.app.Dialog;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.makeramen.roundedimageview.RoundedDrawable;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.TimeUnit;

import rotk.max.proj.rotk.adapter.RecycleViewAdapter;
import rotk.max.proj.rotk.fragment.CharacterFragment;
import rotk.max.proj.rotk.fragment.character_subview.CharacterEdit;
import rotk.max.proj.rotk.menus.CustomPopupMenus;

import static org.junit.Assert.*;

public class CharacterTest extends AppTestBase {
    private RecyclerView list;
    /**
     * Holds AsyncTask runnables in the order they were submitted.
     */
    private final List<Runnable> tasks = new ArrayList<>();

    @Before
    public void holdTasks() {
        // The list loads in an AsyncTask, whose background part openList runs on a worker thread.
        ShadowPausedAsyncTask.overrideExecutor(tasks::add);
    }

    @Test
    public void listPagesByTwentyExpandsTheNoteAndShowsTheCharactersPicture() throws Exception {
        openList();
        assertEquals(20, list.getAdapter().getItemCount());
        list.scrollToPosition(19);
        idle();
        // Moves the clock 500 ms ahead so delayed work posted by the scroll, such as loading the
        // next page, gets to run.
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        assertEquals(26, list.getAdapter().getItemCount());

        View row = list.getChildAt(0);
        TextView note = row.findViewById(R.id.txt_desc);
        // The point x 10, 5 px below the row's top, lies inside row 0 in the list's own
        // coordinates, which is what findChildViewUnder uses.
        tap(list, 10, row.getTop() + 5);
        assertEquals(Integer.MAX_VALUE, note.getMaxLines());
        tap(list, 10, row.getTop() + 5);
        assertEquals(3, note.getMaxLines());
        ImageView img = row.findViewById(R.id.img_character);
        // The bundled picture (64 wide) from assets/images, not default_img (96 wide).
        assertEquals(64, ((RoundedDrawable) img.getDrawable()).getSourceBitmap().getWidth());
    }

    @Test
    public void searchFindsNamesThenKingdomOrGroupWhenAtMostOneNameMatched() throws Exception {
        openList();
        View clear = activity.findViewById(R.id.btn_delete);
        // search sorts the names, so the order of the adapter's rows does not matter.
        assertEquals(Arrays.asList("Zhang Fei", "Zhang Liao"), search("zhang"));
        assertEquals(View.VISIBLE, clear.getVisibility());
        // Two names match, so the group "ตระกูลโจ" of the same two is not searched (no duplicates).
        assertEquals(Arrays.asList("Cao Cao", "Cao Pi"), search("โจ"));
        // One name matches, so the group "ศิษย์ขงเบ้ง" adds Jiang Wei.
        assertEquals(Arrays.asList("Jiang Wei", "Zhuge Liang"), search("ขงเบ้ง"));
        assertEquals(Arrays.asList("Dong Zhuo", "Lu Bu"), search("ขุนศึก"));
        // Sima Yi's name and group both match: listed once.
        assertEquals(Arrays.asList("Sima Yi"), search("สุมา"));
        assertEquals(7, search("ง่อ").size());
        // A keyword that matches nothing leaves an empty adapter.
        assertEquals(0, search("zzz").size());
        clear.performClick();
        assertEquals(View.GONE, clear.getVisibility());
        // Clearing the search brings back the first page of 20.
        assertEquals(20, list.getAdapter().getItemCount());
    }

    @Test
    public void editModeTapOpensTheDialogSubmitSavesAndReloadsCancelCloses() throws Exception {
        openList();
        // Row 0 of the character option menu goes through ListViewAdapter's character branch,
        // which sets isEdit from the checkbox.
        option(activity, CharacterFragment.instance(), 0);
        assertTrue(CharacterFragment.instance().isEdit);
        // The old adapter is kept to check that a submit puts a new one on the list.
        RecycleViewAdapter old = (RecycleViewAdapter) list.getAdapter();
        Dialog dlg = tapFirstRow();
        assertEquals(old.getData(0).get("name_eng"), text(dlg, R.id.edt_name_eng).getText().toString());
        text(dlg, R.id.edt_group).setText("g1");
        text(dlg, R.id.edt_note).setText("n1");
        dlg.findViewById(R.id.btn_submit).performClick();
        idle();
        assertFalse(dlg.isShowing());
        // One submit yields exactly one row of user edits, carrying the typed group and note.
        List<HashMap<String, String>> edited = CharacterFragment.instance().databaseAccess.getCharacterUpdateFromUser();
        assertEquals(1, edited.size());
        assertEquals("g1", edited.get(0).get("group"));
        assertEquals("n1", edited.get(0).get("note"));
        assertNotSame(old, list.getAdapter());
        assertEquals("n1", ((TextView) list.getChildAt(0).findViewById(R.id.txt_desc)).getText().toString());
        // Only the new list's scroll listener answers: a short filtered list needs no loading.
        search("ขุนศึก");
        // Scrolls well past the end of the short filtered list.
        list.scrollBy(0, 1000);
        assertFalse(((Dialog) field(CharacterFragment.instance(), "loading")).isShowing());
        // Leaves the filter before the next tap on the first row.
        search("");

        dlg = tapFirstRow();
        text(dlg, R.id.edt_note).setText("n2");
        // Cancel closes the dialog without saving, so the stored note stays n1.
        dlg.findViewById(R.id.btn_cancel).performClick();
        assertFalse(dlg.isShowing());
        assertEquals("n1", CharacterFragment.instance().databaseAccess.getCharacterUpdateFromUser().get(0).get("note"));

        // Without a row, submit adds a new character.
        new CharacterEdit(activity).show(null);
        dlg = ShadowDialog.getLatestDialog();
        text(dlg, R.id.edt_name_eng).setText("Ma Dai");
        dlg.findViewById(R.id.btn_submit).performClick();
        assertFalse(dlg.isShowing());
        // The new character becomes the second row of user edits, at index 1, after the edited
        // one.
        assertEquals("Ma Dai", CharacterFragment.instance().databaseAccess.getCharacterUpdateFromUser().get(1).get("name_eng"));
    }

    private void openList() throws InterruptedException {
        start();
        open(R.id.nav_character);
        // Once the screen shows, as on a device; the load must not touch its views.
        Thread worker = new Thread(tasks.remove(0));
        worker.start();
        // join waits for the background part; its result is posted to the main looper, and idle
        // then delivers it.
        worker.join();
        idle();
        list = activity.findViewById(R.id.list_people);
    }

    private Dialog tapFirstRow() {
        // idle runs any posted work before the most recent dialog is read.
        tap(list, 10, list.getChildAt(0).getTop() + 5);
        idle();
        return ShadowDialog.getLatestDialog();
    }

    private static EditText text(Dialog dlg, int id) {
        return dlg.findViewById(id);
    }

    private List<String> search(String keyword) {
        ((EditText) activity.findViewById(R.id.edt_search_txt)).setText(keyword);
        // The adapter is read right after setText with no idle, so the filter must be applied
        // during setText itself.
        RecycleViewAdapter adapter = (RecycleViewAdapter) list.getAdapter();
        List<String> names = new ArrayList<>();
        for (int i = 0; i < adapter.getItemCount(); i++)
            names.add(adapter.getData(i).get("name_eng"));
        Collections.sort(names);
        return names;
    }

    /** Opens a screen's option menu from its button and clicks the checkbox of one row. */
    static void option(Activity activity, Object screen, int row) throws Exception {
        activity.findViewById(R.id.option_menu).performClick();
        idle();
        ((CustomPopupMenus) field(screen, "optionsMenu")).adapter.getCheckBoxAtView(row).performClick();
        // Lets the checkbox's effects, such as redraws posted to the looper, finish.
        idle();
    }

    static void tap(View view, float x, float y) {
        // Down and up 10 ms apart is well under the long-press timeout, so the GestureDetector
        // reports a single tap, not a long press. The events are sent to the view itself, so its
        // item touch listeners see them.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, x, y, 0));
    }
}
