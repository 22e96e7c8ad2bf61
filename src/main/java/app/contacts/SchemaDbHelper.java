/*
 * Creates and migrates a SQLite database whose name, version and creation SQL are supplied by the
 * caller. A new database runs the given statements in order. When the stored version is older than
 * the requested one, onUpgrade adds columns to the contacts table step by step.
 */
package app.contacts;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import app.ads.AndroidLogger;
import logging.Logger;

public class SchemaDbHelper extends SQLiteOpenHelper {

    public static final String TAG = SchemaDbHelper.class.getSimpleName();

    public final Logger logger = AndroidLogger.getInstance();
    /**
     * onCreate runs these in array order, so a statement must not depend on one placed after it.
     */
    public final String[] createStatements;

    public SchemaDbHelper(Context context, String name, int version, String[] createStatements) {
        super(context, name, null, version);
        this.createStatements = createStatements;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        logger.log(Logger.LogLevel.Debug, TAG, "onCreate()", "Seems to be the first run - create database tables");
        for (String currentStatement : createStatements) {
            db.execSQL(currentStatement);
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        logger.log(Logger.LogLevel.Debug, TAG, "onUpgrade()", "Database will be upgrade from version " +  oldVersion + " to " + newVersion);

        // apply every schema step between the old and the new version
        if(newVersion >= 2 && oldVersion <= 1){
            db.execSQL("ALTER TABLE contacts ADD COLUMN birthtimezone text not null DEFAULT \"UTC\"");
        }
        if(newVersion >= 3 && oldVersion <= 2){
            db.execSQL("ALTER TABLE contacts ADD COLUMN birth_place_and_time_given boolean not null DEFAULT \"false\"");
        }
        if(newVersion >= 4 && oldVersion <= 3){
            db.execSQL("ALTER TABLE contacts ADD COLUMN manual_birth_place_coordinates boolean not null DEFAULT \"false\"");
        }

    }
}
