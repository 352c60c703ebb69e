/*
 * Checks the DatabaseAccess helper against the bundled test database: replacing it with a newer
 * bundled copy, place queries by type, user edits and how they are marked, the all-or-nothing
 * merge, and the timeline. Most tests call open(), which takes the singleton on the Robolectric
 * application. The upgrade test instead goes through start(), so the running activity sets it up.
 * Rows are picked out by their name_eng column with find(). Raw row counts come from SQL run
 * straight on the helper's underlying database through sql() and count(), not through
 * DatabaseAccess queries.
 */
package rotk.max.proj.rotk;

import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.preference.PreferenceManager;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import rotk.max.proj.rotk.database.DatabaseAccess;
import rotk.max.proj.rotk.util.Config;

import static org.junit.Assert.*;

public class DatabaseTest extends AppTestBase {
    /**
     * Assigned by each test, either in open() or after start(); sql() and count() read from it, so
     * they may only run after it is set.
     */
    private DatabaseAccess db;

    /**
     * Liu Bei is edited through updateCharacter, which marks the row as the user's, while a city
     * row is inserted with plain SQL and carries no such mark. After a reset with DATABASE_VERSION
     * raised to 2, only the marked edit is found again, the character table is back to 27 rows,
     * and the stored default version follows the new value.
     */
    @Test
    public void newerBundledDatabaseReplacesTheFileAndKeepsTheUserEdits() throws Exception {
        start();
        db = DatabaseAccess.getInstance(activity);
        HashMap<String, String> liuBei = find(db.getCharacter(), "Liu Bei");
        liuBei.put("note", "edited");
        db.updateCharacter(liuBei);
        // A row the user did not mark as edited is not carried over.
        sql().execSQL("INSERT INTO city(name_thai) VALUES ('lost')");
        db.close();

        resetApp();
        // Raising the version above the one kept in preferences is what makes the next start treat
        // the bundled database as newer; the last assertion checks that the kept value is updated
        // to 2.
        Config.DATABASE_VERSION = 2;
        start();
        db = DatabaseAccess.getInstance(activity);
        // The unmarked city is gone, so the table came from the bundled file rather than from the
        // old one.
        assertEquals(0, count("city WHERE name_thai='lost'"));
        assertEquals(1, count("character WHERE name_eng='Liu Bei' AND note='edited'"));
        assertEquals(27, count("character"));
        assertEquals(2, PreferenceManager.getDefaultSharedPreferences(activity).getInt(Config.DEFAULT_DATABASE_VERSION, 0));
    }

    /**
     * Types 7 and 8 give 7 places in all but only 5 with coordinates; passing true leaves out
     * those without, such as Peach Garden. Each row also carries the type's display name, its
     * type_id and its coordinates as strings, e.g. Red Cliffs has lat "29.88".
     */
    @Test
    public void placesByTypeWithOrWithoutCoordinatesCarryTheTypeName() {
        open();
        String[] types = {"7", "8"};
        List<HashMap<String, String>> all = db.getLocationData(types, false);
        assertEquals(7, all.size());
        assertEquals(5, db.getLocationData(types, true).size());
        assertNull(find(db.getLocationData(types, true), "Peach Garden"));
        HashMap<String, String> redCliffs = find(all, "Red Cliffs");
        assertEquals("สนามรบ", redCliffs.get("type"));
        assertEquals("7", redCliffs.get("type_id"));
        assertEquals("29.88", redCliffs.get("lat"));
    }

    /**
     * updateLocation takes name_thai, name_eng, type, lat, lng, desc and id in that order. With
     * false the coordinates are not written: the second call changes names, type and description
     * but keeps 1.5 and 2.5. insertLocation takes the same six fields without the id and is also
     * listed as the user's (2 rows), and deleteLocationById removes the new row.
     */
    @Test
    public void placeEditsAreStoredAndMarkedAsTheUsers() {
        open();
        assertTrue(db.getLocationUpdateFromUser().isEmpty());
        String id = find(db.getLocationData(new String[]{"7"}, false), "Red Cliffs").get("id");
        assertTrue(db.updateLocation(new String[]{"a", "A", "7", "1.5", "2.5", "d", id}, true));
        assertTrue(db.updateLocation(new String[]{"b", "B", "8", "9", "9", "e", id}, false));
        HashMap<String, String> row = find(db.getLocationData(new String[]{"8"}, false), "B");
        assertEquals(Arrays.asList("b", "1.5", "2.5", "e"), Arrays.asList(row.get("name_thai"), row.get("lat"), row.get("lng"), row.get("desc")));
        assertEquals(id, db.getLocationUpdateFromUser().get(0).get("id"));

        assertTrue(db.insertLocation(new String[]{"n", "New", "9", "3", "4", "x"}));
        row = find(db.getLocationData(new String[]{"9"}, true), "New");
        assertEquals("สถานที่ท่องเที่ยว", row.get("type"));
        assertEquals(2, db.getLocationUpdateFromUser().size());
        assertTrue(db.deleteLocationById(row.get("id")));
        assertNull(find(db.getLocationData(new String[]{"9"}, false), "New"));
    }

    /**
     * updateCharacter marks Cao Cao as edited, so getCharacterUpdateFromUser returns just that row
     * with the new group. mergeData with those characters and the type 1 places returns true and
     * adds no rows (27 characters, 29 cities). Once a null place is in the list it returns false
     * and neither count changes.
     */
    @Test
    public void characterEditIsMarkedAndMergeInsertsAllOrNothing() throws Exception {
        open();
        assertTrue(db.getCharacterUpdateFromUser().isEmpty());
        HashMap<String, String> caoCao = find(db.getCharacter(), "Cao Cao");
        caoCao.put("group", "g");
        assertTrue(db.updateCharacter(caoCao));
        List<HashMap<String, String>> edited = db.getCharacterUpdateFromUser();
        assertEquals(1, edited.size());
        assertEquals("g", edited.get(0).get("group"));

        ArrayList<HashMap<String, String>> places = db.getLocationData(new String[]{"1"}, false);
        assertTrue(db.mergeData(new ArrayList<>(edited), places));
        assertEquals(27, count("character"));
        assertEquals(29, count("city"));
        places.add(null);
        assertFalse(db.mergeData(new ArrayList<>(edited), places));
        assertEquals(27, count("character"));
        assertEquals(29, count("city"));
    }

    /**
     * 16 events, the first in year 184; getTimelineNode returns their ids in the same order, so
     * node 15 is event 15's id.
     */
    @Test
    public void timelineAndItsNodes() {
        open();
        List<HashMap<String, String>> timeline = db.getTimeline();
        assertEquals(16, timeline.size());
        assertEquals("184", timeline.get(0).get("ad"));
        assertEquals("กบฏโพกผ้าเหลือง", timeline.get(0).get("event"));
        List<String> nodes = db.getTimelineNode();
        assertEquals(16, nodes.size());
        assertEquals(timeline.get(15).get("id"), nodes.get(15));
    }

    /**
     * Uses the application rather than an activity, so these tests run without start().
     */
    private void open() {
        db = DatabaseAccess.getInstance(RuntimeEnvironment.getApplication());
        db.open();
    }

    /**
     * The helper's own SQLiteDatabase, read by field name through the base class's field helper,
     * so counts see exactly what DatabaseAccess wrote.
     */
    private SQLiteDatabase sql() throws Exception {
        return field(db, "database");
    }

    /**
     * The argument is appended after FROM, so a table name may be followed by a WHERE clause, e.g.
     * count("character") runs SELECT count(*) FROM character.
     */
    private long count(String from) throws Exception {
        return DatabaseUtils.longForQuery(sql(), "SELECT count(*) FROM " + from, null);
    }

    /**
     * Returns the first row whose name_eng equals nameEng, or null if none does; calling equals on
     * nameEng means rows without a name_eng are just skipped.
     */
    static HashMap<String, String> find(List<HashMap<String, String>> rows, String nameEng) {
        for (HashMap<String, String> row : rows)
            if (nameEng.equals(row.get("name_eng"))) return row;
        return null;
    }
}
