/*
 * Reads and writes the app's SQLite tables (characters, cities, timeline, regions, books) through
 * one shared DatabaseOpenHelper connection. A caller gets an object from getInstance or
 * newInstance and must call open() before any query, because every method uses the database field,
 * which is null until then. Read methods run one SELECT and turn each cursor row into a HashMap
 * keyed by column name. Write methods wrap their statements in a transaction, return true on
 * commit, and return false after rolling back on any exception. User edits are stamped in
 * modified_date so the *UpdateFromUser queries can find them again.
 */
package rotk.max.proj.rotk.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;

import rotk.max.proj.rotk.util.Utility;

public class DatabaseAccess {
    private String TAG = "DatabaseAccess";
    private SQLiteOpenHelper openHelper;
    /**
     * Null until open() is called; close() leaves the closed object here, so a later query fails
     * until open() runs again.
     */
    private SQLiteDatabase database;
    private static DatabaseAccess instance;

    private DatabaseAccess(Context context) {
        openHelper = new DatabaseOpenHelper(context);
    }

    /**
     * Only the first call's context builds the helper; later calls return the same object whatever
     * context they pass.
     */
    public static DatabaseAccess getInstance(Context context) {
        if (instance == null) {
            instance = new DatabaseAccess(context);
        }
        return instance;
    }

    /**
     * Builds a separate object with its own helper and connection, independent of the shared
     * instance and not stored in it.
     */
    public static DatabaseAccess newInstance(Context context) {
        return new DatabaseAccess(context);
    }

    public void open() {
        this.database = openHelper.getWritableDatabase();
    }

    public void close() {
        if (database != null) {
            this.database.close();
        }
    }

    public ArrayList<HashMap<String,String>> getCharacter(){
        ArrayList<HashMap<String,String>> list = new ArrayList<>();
        HashMap<String,String> item;
        // group is an SQL keyword, so the column is quoted here and in the other character
        // statements.
        String query = "SELECT name_thai,name_eng,type,kingdom,character.'group',timeline,note,id FROM character ORDER BY name_thai";
        Cursor cursor = database.rawQuery(query,null);
        // On an empty result moveToFirst leaves the cursor after the last row, so the loop is
        // skipped and an empty list is returned.
        cursor.moveToFirst();
        while(!cursor.isAfterLast()){
            item = new HashMap<>();
            item.put("name_thai",cursor.getString(0));
            item.put("name_eng",cursor.getString(1));
            item.put("type",cursor.getString(2));
            item.put("kingdom",cursor.getString(3));
            item.put("group",cursor.getString(4));
            item.put("timeline",cursor.getString(5));
            item.put("note",cursor.getString(6));
            item.put("id",cursor.getString(7));
            list.add(item);
            cursor.moveToNext();
        }
        cursor.close();
        return list;
    }

    /**
     * Expects the same keys that getCharacter fills, with "id" selecting the row; a missing key
     * binds null, and an id that matches no row still commits and returns true.
     */
    public boolean updateCharacter(HashMap<String,String> item){
        try{
            database.beginTransaction();
            String query;
            query = "UPDATE character SET name_thai=?, name_eng=?, type=?";
            query += ", kingdom=?, 'group'=?, timeline=?";
            query += ", note=?, modified_date=?";
            query += " WHERE id=?";
            // Stamping modified_date is what makes the row show up in getCharacterUpdateFromUser.
            database.execSQL(query, new Object[]{item.get("name_thai"), item.get("name_eng"), item.get("type"),
                    item.get("kingdom"), item.get("group"), item.get("timeline"),
                    item.get("note"), Utility.getCurrentDateTime(), item.get("id")});
            database.setTransactionSuccessful();
            database.endTransaction();
            return  true;
        }catch (Exception e){
            // Ending the transaction without setTransactionSuccessful rolls back the statement;
            // the check avoids calling endTransaction when beginTransaction itself failed.
            if (database.inTransaction()) {
                database.endTransaction();
            }
            Log.e(TAG,e.getMessage());
            return false;
        }
    }

    public boolean insertCharacter(HashMap<String,String> item){
        try{
            database.beginTransaction();
            // modified_date marks the new row as the user's, as updateCharacter does.
            String query = "INSERT INTO character(name_thai,name_eng,type,kingdom,'group',timeline,note,modified_date)";
            query += " VALUES (?,?,?,?,?,?,?,?)";
            database.execSQL(query, new Object[]{item.get("name_thai"), item.get("name_eng"), item.get("type"),
                    item.get("kingdom"), item.get("group"), item.get("timeline"),
                    item.get("note"), Utility.getCurrentDateTime()});
            database.setTransactionSuccessful();
            database.endTransaction();
            return true;
        }catch (Exception e){
            if (database.inTransaction()) {
                database.endTransaction();
            }
            Log.e(TAG,e.getMessage());
            return false;
        }
    }

    /**
     * Returns the cities whose type is any of the given type ids, each joined to its type name.
     * When withCoordinates is set, rows with null or empty lat or lng are left out.
     */
    public ArrayList<HashMap<String,String>> getLocationData(String[] types , boolean withCoordinates){
        ArrayList<HashMap<String,String>> list = new ArrayList<>();
        HashMap<String,String> item;
        StringBuilder result = new StringBuilder();
        String coordinatesFilter = "";
        // Only rows with coordinates when requested
        if(withCoordinates){
            // Ends in AND so it joins onto the parenthesised OR group built below.
            coordinatesFilter = " lat IS NOT NULL AND lng IS NOT NULL AND lat != '' AND lng != '' AND";
        }

        // One placeholder per type, e.g. {"1","3"} gives "OR type=? OR type=? ".
        for (int i = 0; i < types.length; i++) {
            result.append("OR type=? ");
        }

        // substring(2) drops the leading "OR", leaving " type=? OR type=? ". An empty types array
        // makes the string empty, and substring(2) then throws. The LEFT JOIN keeps cities whose
        // type has no city_type row, giving them a null type name.
        String query = "SELECT name_thai,name_eng,lat,lng,r1.id,type_name,type,r1.'desc' FROM(SELECT name_thai,name_eng,lat,lng,id,type,city.'desc' FROM city WHERE "+coordinatesFilter+" ( "+result.toString().substring(2)+") )r1 LEFT JOIN city_type ON (r1.TYPE = city_type.id)";

        // The types array doubles as the bind arguments, filling the placeholders in order.
        Cursor cursor = database.rawQuery(query,types);
        cursor.moveToFirst();
        while(!cursor.isAfterLast()){
            item = new HashMap<>();
            item.put("name_thai",cursor.getString(0));
            item.put("name_eng",cursor.getString(1));
            item.put("lat",cursor.getString(2));
            item.put("lng",cursor.getString(3));
            item.put("id",cursor.getString(4));
            // "type" carries the joined type name, while the raw type id goes under "type_id".
            item.put("type",cursor.getString(5));
            item.put("type_id",cursor.getString(6));
            item.put("desc",cursor.getString(7));
            list.add(item);
            cursor.moveToNext();
        }
        cursor.close();
        return list;
    }

    /**
     * Uses the same filter and order as getTimeline, so the ids here line up index by index with
     * that list.
     */
    public ArrayList<String> getTimelineNode(){
        ArrayList<String> list = new ArrayList<>();
        String query = "SELECT id FROM timeline WHERE previous IS NOT NULL ORDER BY id";
        Cursor cursor = database.rawQuery(query,null);
        cursor.moveToFirst();
        while(!cursor.isAfterLast()){
            list.add(cursor.getString(0));
            cursor.moveToNext();
        }
        cursor.close();
        return list;
    }

    public ArrayList<HashMap<String,String>> getTimeline(){
        ArrayList<HashMap<String,String>> list = new ArrayList<>();
        HashMap<String,String> item;
        String query = "SELECT id,be,ad,event,previous FROM timeline WHERE previous IS NOT NULL ORDER BY id";
        Cursor cursor = database.rawQuery(query,null);
        cursor.moveToFirst();
        while(!cursor.isAfterLast()){
            item = new HashMap<>();
            item.put("id",cursor.getString(0));
            item.put("be",cursor.getString(1));
            item.put("ad",cursor.getString(2));
            item.put("event",cursor.getString(3));
            item.put("previous",cursor.getString(4));
            list.add(item);
            cursor.moveToNext();
        }
        cursor.close();
        return list;
    }

    public ArrayList<HashMap<String,String>> getRegionsName(){
        ArrayList<HashMap<String,String>> list = new ArrayList<>();
        HashMap<String,String> item;
        String query = "SELECT id,name_th,name_en FROM regions_name";
        Cursor cursor = database.rawQuery(query,null);
        cursor.moveToFirst();
        while(!cursor.isAfterLast()){
            item = new HashMap<>();
            item.put("id",cursor.getString(0));
            item.put("name_th",cursor.getString(1));
            item.put("name_en",cursor.getString(2));
            list.add(item);
            cursor.moveToNext();
        }
        cursor.close();
        return list;
    }

    /**
     * Returns the lat/lng points of one region in ascending row id order; an unknown id gives an
     * empty list.
     */
    public ArrayList<HashMap<String,String>> getRegionsPos(String id){
        ArrayList<HashMap<String,String>> list = new ArrayList<>();
        HashMap<String,String> item;
        String query = "SELECT lat,lng FROM regions_pos WHERE regions_id=? ORDER BY id;";
        Cursor cursor = database.rawQuery(query,new String[]{id});
        cursor.moveToFirst();
        while(!cursor.isAfterLast()){
            item = new HashMap<>();
            item.put("lat",cursor.getString(0));
            item.put("lng",cursor.getString(1));
            list.add(item);
            cursor.moveToNext();
        }
        cursor.close();
        return list;
    }

    /**
     * data holds name_thai, name_eng, type, lat, lng, desc and id at indexes 0 to 6. When update
     * is false, lat and lng are not written.
     */
    public boolean updateLocation(String[] data,boolean update){
        try{

            database.beginTransaction();
            String query;
            Object[] args;
            if(update){
                query = "UPDATE city SET name_thai=?, name_eng=?";
                query += ", type=?, lat=?, lng=?";
                query += ", desc=?, modified_date=?";
                query += " WHERE id=?";
                args = new Object[]{data[0], data[1], data[2], data[3], data[4],
                        data[5], Utility.getCurrentDateTime(), data[6]};
            }else{
                // data[3] and data[4] are ignored here, so the stored coordinates stay as they
                // were.
                query = "UPDATE city SET name_thai=?, name_eng=?";
                query += ", type=?, desc=?, modified_date=?";
                query += " WHERE id=?";
                args = new Object[]{data[0], data[1], data[2],
                        data[5], Utility.getCurrentDateTime(), data[6]};
            }
            Log.e(TAG,"UPDATE "+query);
            database.execSQL(query, args);
            database.setTransactionSuccessful();
            database.endTransaction();
            return true;
        }catch (Exception e){
            if (database.inTransaction()) {
                database.endTransaction();
            }
            Log.e(TAG,e.getMessage());
            return false;
        }
    }

    /**
     * Uses indexes 0 to 5 of the same layout as updateLocation; no id is supplied in the
     * statement.
     */
    public boolean insertLocation(String[] data){
        try{
            database.beginTransaction();
            String query;
            query = "INSERT INTO city(name_thai,name_eng,type,lat,lng,desc,modified_date) VALUES ";
            query += "(?,?,?,?,?,?,?)";
            Log.e(TAG,"INSERT "+query);
            database.execSQL(query, new Object[]{data[0], data[1], data[2], data[3], data[4],
                    data[5], Utility.getCurrentDateTime()});
            database.setTransactionSuccessful();
            database.endTransaction();
            return true;
        }catch (Exception e){
            if (database.inTransaction()) {
                database.endTransaction();
            }
            Log.e(TAG,e.getMessage());
            return false;
        }
    }

    public boolean deleteLocationById(String id){
        try{
            database.beginTransaction();
            String query = "DELETE FROM city WHERE id=?";
            Log.e(TAG,"DELETE "+query);
            database.execSQL(query, new Object[]{id});
            database.setTransactionSuccessful();
            database.endTransaction();
            return true;
        }catch (Exception e){
            if (database.inTransaction()) {
                database.endTransaction();
            }
            Log.e(TAG,e.getMessage());
            return false;
        }
    }

    /**
     * Returns only rows stamped by updateCharacter or insertCharacter; rows added by mergeData
     * have no modified_date and are not included.
     */
    public ArrayList<HashMap<String,String>> getCharacterUpdateFromUser(){
        ArrayList<HashMap<String,String>> result = new ArrayList<>();
        HashMap<String,String> item;
        String query = "SELECT id,name_thai,name_eng,kingdom,type,character.'group',timeline,note FROM character WHERE modified_date IS NOT NULL";
        Cursor cursor = database.rawQuery(query,null);
        cursor.moveToFirst();
        while(!cursor.isAfterLast()){
            item = new HashMap<>();
            item.put("id",cursor.getString(0));
            item.put("name_thai",cursor.getString(1));
            item.put("name_eng",cursor.getString(2));
            item.put("kingdom",cursor.getString(3));
            item.put("type",cursor.getString(4));
            item.put("group",cursor.getString(5));
            item.put("timeline",cursor.getString(6));
            item.put("note",cursor.getString(7));
            result.add(item);
            cursor.moveToNext();
        }
        cursor.close();
        return result;
    }

    /**
     * Same selection rule for cities: only rows written by updateLocation or insertLocation.
     */
    public ArrayList<HashMap<String,String>> getLocationUpdateFromUser(){
        ArrayList<HashMap<String,String>> result = new ArrayList<>();
        HashMap<String,String> item;
        String query = "SELECT id,name_thai,name_eng,type,lat,lng,city.'desc' FROM city WHERE modified_date IS NOT NULL";
        Cursor cursor = database.rawQuery(query,null);
        cursor.moveToFirst();
        while(!cursor.isAfterLast()){
            item = new HashMap<>();
            item.put("id",cursor.getString(0));
            item.put("name_thai",cursor.getString(1));
            item.put("name_eng",cursor.getString(2));
            item.put("type",cursor.getString(3));
            item.put("lat",cursor.getString(4));
            item.put("lng",cursor.getString(5));
            item.put("desc",cursor.getString(6));
            result.add(item);
            cursor.moveToNext();
        }
        cursor.close();
        return result;
    }

    /**
     * BooksMenuItem downloads from "url" first and falls back to "url_2" once.
     */
    public ArrayList<HashMap<String,String>> getBooks(){
        ArrayList<HashMap<String,String>> list = new ArrayList<>();
        HashMap<String,String> item;
        String query = "SELECT id,title,author,url,thumbnail_url,url_2 FROM books";
        Cursor cursor = database.rawQuery(query,null);
        cursor.moveToFirst();
        while(!cursor.isAfterLast()){
            item = new HashMap<>();
            item.put("id",cursor.getString(0));
            item.put("title",cursor.getString(1));
            item.put("author",cursor.getString(2));
            item.put("url",cursor.getString(3));
            item.put("thumbnail_url",cursor.getString(4));
            item.put("url_2",cursor.getString(5));
            list.add(item);
            cursor.moveToNext();
        }
        cursor.close();
        return list;
    }

    /**
     * Inserts both lists in one transaction, so a failure on any row rolls back every row inserted
     * before it, from either list. No modified_date is written, which keeps merged rows out of the
     * *UpdateFromUser results.
     */
    public boolean mergeData(
            ArrayList<HashMap<String,String>> list_character,
            ArrayList<HashMap<String,String>> list_location){
        try{
            String query;
            database.beginTransaction();
            for (HashMap<String,String> item: list_character) {
                query = "INSERT INTO character(NAME_THAI,NAME_ENG,NOTE,KINGDOM,TYPE,'GROUP',TIMELINE) VALUES (?,?,?,?,?,?,?)";
                database.execSQL(query, new Object[]{item.get("name_thai"), item.get("name_eng"), item.get("note"),
                        item.get("kingdom"), item.get("type"), item.get("group"), item.get("timeline")});
                Log.e("DEBUG",query);
            }

            for (HashMap<String,String> item: list_location) {
                query = "INSERT INTO city(name_thai,name_eng,type,lat,lng,'desc') VALUES (?,?,?,?,?,?)";
                database.execSQL(query, new Object[]{item.get("name_thai"), item.get("name_eng"), item.get("type"),
                        item.get("lat"), item.get("lng"), item.get("desc")});
                Log.e("DEBUG",query);
            }

            // Commit is marked only after every insert has succeeded.
            database.setTransactionSuccessful();
            database.endTransaction();
            return true;
        }catch (Exception e){
            if (database.inTransaction()) {
                database.endTransaction();
            }
            Log.e("DEBUG",e.getMessage());
            return false;
        }
    }
}
