/*
 * Provides the app's SQLite connection from a database file that ships prebuilt in assets instead
 * of being built by SQL. Construction copies that asset into the database path when no file exists
 * there yet, so later getWritableDatabase calls open the copied file. updateData deletes the file
 * and repeats the copy.
 */
package rotk.max.proj.rotk.database;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.preference.PreferenceManager;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import rotk.max.proj.rotk.util.Config;

public class DatabaseOpenHelper extends SQLiteOpenHelper {
    private final Context mContext;
    private String TAG = "DatabaseOpenHelper";

    public DatabaseOpenHelper(Context context) {
        super(context, Config.DATABASE_NAME, null, Config.DATABASE_VERSION);
        this.mContext = context;
        // Runs before any getWritableDatabase call, so the copied file is in place before SQLite
        // opens the path.
        initialize();
    }

    private void initialize() {
        if (!databaseExists()) {
            createDatabase();
        }
    }

    @Override
    public void onCreate(SQLiteDatabase db) {

    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }

    /**
     * Deletes the database file and copies the asset again.
     */
    public void updateData(){
        File db  = mContext.getDatabasePath(Config.DATABASE_NAME);
        boolean dbDeleted = db.delete();
        if(!dbDeleted){
            Log.e(TAG,"Unable to update database");
        }
        // If the delete failed, the file still exists and initialize copies nothing.
        initialize();
    }

    private boolean databaseExists() {
        File db = mContext.getDatabasePath(Config.DATABASE_NAME);
        return (db.exists());
    }

    // Copies the bundled database from assets into the app's database directory
    private void createDatabase() {
        String parentPath = mContext.getDatabasePath(Config.DATABASE_NAME).getParent();
        String path = mContext.getDatabasePath(Config.DATABASE_NAME).getPath();

        File file = new File(parentPath);
        if (!file.exists()) {
            // mkdir creates only the last directory level, and a failure skips the copy.
            if (!file.mkdir()) {
                Log.e(TAG, "Unable to create database directory");
                return;
            }
        }

        InputStream inputStream = null;
        OutputStream outputStream = null;

        try {
            inputStream = mContext.getAssets().open("databases/rotk.db");
            outputStream = new FileOutputStream(path);

            byte[] buffer = new byte[1024];
            int length;

            // read returns -1 at end of stream, which ends the loop; each pass writes only the
            // bytes actually read.
            while ( (length = inputStream.read(buffer)) > 0 ) {
                outputStream.write(buffer, 0, length);
            }

            outputStream.flush();

            SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(mContext).edit();
            // The version is recorded only after a complete copy and flush; an IOException skips
            // this step.
            editor.putInt(Config.DEFAULT_DATABASE_VERSION, Config.DATABASE_VERSION);
            editor.apply();
        }
        catch (IOException e) {
            e.printStackTrace();
        }
        finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                }
                catch (IOException e) {
                    e.printStackTrace();
                }
            }

            if (outputStream != null) {
                try {
                    outputStream.close();
                }
                catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
