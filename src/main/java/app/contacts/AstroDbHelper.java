/*
 * Keeps the astrology database in the app's database folder in step with the copy shipped in the
 * assets. On construction, checkDatabase compares the version table of the installed file with
 * that of a temporary asset copy and returns a code. The constructor then copies the asset over
 * the installed file, runs updateDb, or does nothing. copyDatabaseFromAssets writes the bundled
 * asset under whatever database name it is given, so it serves both the temporary comparison copy
 * and the installed file. The SQLiteOpenHelper callbacks do no schema work; the installed file is
 * only ever replaced whole.
 */
package app.contacts;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteCantOpenDatabaseException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteDatabaseLockedException;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;

import app.ads.AndroidLogger;
import logging.Logger;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class AstroDbHelper extends SQLiteOpenHelper {

    public final Logger logger;
    public final Context context;


    /**
     * When checkIfDatabaseIsUpToDate is false, an installed database with a version row is
     * accepted as it is (code 0) and no asset copy is made. The super call fixes the helper
     * version at 1, so the asset data's version never reaches onUpgrade.
     */
    public AstroDbHelper(Context context, boolean checkIfDatabaseIsUpToDate){
        super(context, "astrology_db", null, 1);
        this.context = context;
        this.logger = AndroidLogger.getInstance();
        // The check and any copy or update finish inside the constructor, before a caller can open
        // the database through this helper.
        int checkDatabaseReturnCode = checkDatabase(checkIfDatabaseIsUpToDate);
        // -2 covers both a first start and any open or read failure in checkDatabase, so a broken
        // or locked file is also replaced by the asset copy.
        if(checkDatabaseReturnCode == -2){
            logger.log(Logger.LogLevel.Debug, TAG, "Constructor", "Seems to be the first start of the app , copy asset database to app data folder");
            try {
                copyDatabaseFromAssets("astrology_db");
            } catch (IOException e) {
                logger.log(Logger.LogLevel.Error, TAG, "Constructor", "can not copy Database", e);
            }
        }
        if(checkDatabaseReturnCode == -1){
            logger.log(Logger.LogLevel.Debug, TAG, "Constructor", "The app database needs an update");
            // A false result is only logged; the constructor does not fall back to a fresh copy.
            boolean succes = updateDb();
            if(succes){
                logger.log(Logger.LogLevel.Debug, TAG, "Constructor", "Update successful");
            }else{
                logger.log(Logger.LogLevel.Error, TAG, "Constructor", "Database update failed, this should never happen!");
            }
        }
        if(checkDatabaseReturnCode == 0){
            logger.log(Logger.LogLevel.Debug, TAG, "Constructor", "Good: Astro Database is existing and up to date");
        }
    }

    // Returns 0 if the app database is up to date, -1 if it needs an update and -2 if it has to be copied from the assets
    public final int checkDatabase(boolean checkIfDatabaseIsUpToDate) {
        logger.log(Logger.LogLevel.Debug, TAG, "checkDatabase()", "entering with checkDatabaseUpdate: " + checkIfDatabaseIsUpToDate);
        SQLiteDatabase db = null;
        SQLiteDatabase assetsDb = null;
        Cursor appDatabaseCursor = null;
        Cursor dbCursor = null;
        int result;

        try {
            // Opening read-only without a create flag makes a missing file raise
            // SQLiteCantOpenDatabaseException instead of creating an empty database, which is how
            // a first start is detected.
            db = SQLiteDatabase.openDatabase( context.getDatabasePath("astrology_db").getPath(), null, SQLiteDatabase.OPEN_READONLY );
            dbCursor = db.query("version", new String[] {"version"}, null, null, null, null, null);

            int version_app;
            // moveToLast takes the last row if the version table holds several. An empty table is
            // treated like a missing database and gives -2.
            if (dbCursor != null && dbCursor.moveToLast()) {
                version_app = dbCursor.getInt(dbCursor.getColumnIndex("version"));
                logger.log(Logger.LogLevel.Debug, TAG, "checkDatabase()", "App Database Version: " + version_app);
                result = 0;
            } else {
                // -1 means the installed file has no version, which the comparison below uses to
                // keep the -2 result.
                version_app = -1;
                result = -2;
            }

            int version_assets;
            if (checkIfDatabaseIsUpToDate) {
                // get the version from the external database in assets folder
                copyDatabaseFromAssets("astrology_db_assets_temp");
                assetsDb = SQLiteDatabase.openDatabase( context.getDatabasePath("astrology_db_assets_temp").getPath(), null, SQLiteDatabase.OPEN_READONLY );
                appDatabaseCursor = assetsDb.query("version", new String[] {"version"}, null, null, null, null, null);
                if (appDatabaseCursor != null && appDatabaseCursor.moveToLast()) {
                    version_assets = appDatabaseCursor.getInt(appDatabaseCursor.getColumnIndex("version"));
                    logger.log(Logger.LogLevel.Debug, TAG, "checkDatabase()", "External Database Version: " + version_assets);
                } else {
                    // An asset without a version row is compared as version -1.
                    version_assets = -1;
                }
                // Example: app version 3 and asset version 4 give -1 (update); asset version 3 or
                // 2 leaves 0, since only a strictly newer asset counts. The version_app check
                // keeps -2 for an installed file without a version row.
                if (version_assets > version_app && version_app != -1){
                    result = -1;
                }
            }

        }catch(SQLiteCantOpenDatabaseException ex){
            // no database in app data folder (or other problem), this should only happen on the first start of the app
            logger.log(Logger.LogLevel.Error, TAG, "checkDatabase()", "SQLiteCantOpenDatabaseException, no database in app Data folder, hope this is the first start of the app!", ex);
            // Returning inside try still runs finally, so whatever was opened is closed first.
            return -2;
        }catch(SQLiteDatabaseLockedException e){
            logger.log(Logger.LogLevel.Error, TAG, "checkDatabase()", "SQLiteDatabaseLockedException", e);
            return -2;
        }catch(IOException e){
            logger.log(Logger.LogLevel.Error, TAG, "checkDatabase()", "Problem while copying database from assets folder to app folder", e);
            // A failed temp copy also maps to -2, so the constructor then tries a full copy of the
            // asset over the installed file.
            return -2;
        }catch(SQLiteException e){
            logger.log(Logger.LogLevel.Error, TAG, "checkDatabase()", "SQLiteException, most likely because the Versions table wasn't found problem while copying database from assets folder to app folder", e);
            return -2;
        }finally {
            // The asset temp file stays on disk, where updateDb finds and reuses it.
            if (assetsDb != null) {
                assetsDb.close();
            }
            if (appDatabaseCursor != null) {
                appDatabaseCursor.close();
            }
            if (dbCursor != null) {
                dbCursor.close();
            }
            if(db != null){
                db.close();
            }
        }
        return result;
    }
    
    /**
     * The source is always the asset astrology_db.db; databaseName only selects the destination in
     * the app's database folder. An IOException from opening the asset or writing propagates, and
     * try-with-resources closes both streams.
     */
    public final void copyDatabaseFromAssets(String databaseName) throws IOException{
        try (InputStream inputInternalTransitDb = context.getAssets().open("astrology_db.db")) {
            String outputExternalInternalDbPathName = context.getDatabasePath(databaseName).getPath();
            File f = new File(outputExternalInternalDbPathName);
            // The delete result only affects logging; if deletion fails, FileOutputStream still
            // truncates the existing file when it opens it.
            if (f.exists() && f.delete()) {
                logger.log(Logger.LogLevel.Debug, TAG, "copyDatabaseFromAssets()", "Deleted existing file: " + outputExternalInternalDbPathName);
            }
            try (OutputStream outputInternalExternalDb = new FileOutputStream(outputExternalInternalDbPathName)) {
                byte[] internalByteBuffer = new byte[1024];
                int length;
                // read returns -1 at end of stream, which ends the loop. Each pass writes only the
                // bytes actually read, so a short final chunk, e.g. 300 of 1024, is not padded.
                while ((length = inputInternalTransitDb.read(internalByteBuffer)) > 0) {
                    outputInternalExternalDb.write(internalByteBuffer, 0, length);
                }
                outputInternalExternalDb.flush();
            }
        }
    }
    
    /**
     * Returns true only when the installed database has been replaced by the asset. It copies the
     * installed file to astrology_db_temp, reads both versions from the temp copies, and deletes
     * and recopies astrology_db only if the asset version is strictly newer. An IOException in the
     * copy phase returns false before any file is replaced.
     */
    public final boolean updateDb() {
        logger.log(Logger.LogLevel.Debug, TAG, "updateDb()", "entering");
        String dbTempAssetsOutputPath = null;
        String dbTempAppDbOuputPath = null;
        try {
            dbTempAssetsOutputPath = context.getDatabasePath("astrology_db_assets_temp").getPath();
            File f = new File(dbTempAssetsOutputPath);
            // Reuses the temp asset copy that checkDatabase has just written, so the asset is not
            // copied twice.
            if(f.exists()){
                logger.log(Logger.LogLevel.Debug, TAG, "updateDb()", "Temp Assets Db file exists in app folder, we will not copy the data again");
            } else{
                copyDatabaseFromAssets("astrology_db_assets_temp");
            }

            String newTempAppDbfileName = "astrology_db_temp";
            dbTempAppDbOuputPath = context.getDatabasePath(newTempAppDbfileName).getPath();
            // The installed database's version is read from this byte copy, opened read-write,
            // instead of from astrology_db itself.
            try (InputStream appDbInputStream = new FileInputStream(context.getDatabasePath("astrology_db"));
                    OutputStream outputNewTempAppDb = new FileOutputStream(dbTempAppDbOuputPath)) {
                byte[] internalByteBuffer = new byte[1024];
                int length;
                while ((length = appDbInputStream.read(internalByteBuffer)) > 0) {
                    outputNewTempAppDb.write(internalByteBuffer, 0, length);
                }
                outputNewTempAppDb.flush();
            }
        }catch(IOException e){
            logger.log(Logger.LogLevel.Error, TAG, "updateDb()", "Problem copying data from assets folder to app folder", e);
            return false;
        }
        // Reached only after a full copy, so the temp file holds the whole app database.
        SQLiteDatabase appDb =SQLiteDatabase.openDatabase(dbTempAppDbOuputPath, null, SQLiteDatabase.OPEN_READWRITE);
        Cursor appDbCursor = appDb.query("version", new String[] {"version"}, null, null, null, null, null);

        SQLiteDatabase asstesDb =SQLiteDatabase.openDatabase(dbTempAssetsOutputPath, null, SQLiteDatabase.OPEN_READONLY);
        Cursor assetsDbCurosr = asstesDb.query("version", new String[] {"version"}, null, null, null, null, null);

        int oldVersion = -1;
        int newVersion = -1;
        boolean renameDatabase = false;

        // If either version table is empty, both versions stay -1, renameDatabase stays false, and
        // the method returns false without touching the installed file.
        boolean databasesNotNull = appDbCursor != null && assetsDbCurosr != null;
        if (databasesNotNull){
            if(appDbCursor.moveToLast() && assetsDbCurosr.moveToLast()){
                oldVersion = appDbCursor.getInt(appDbCursor.getColumnIndex("version"));
                newVersion = assetsDbCurosr.getInt(assetsDbCurosr.getColumnIndex("version"));
                logger.log(Logger.LogLevel.Debug, TAG, "updateDb()", oldVersion + " to Version: " + newVersion);

                if ( newVersion > oldVersion) {
                    renameDatabase = true;
                }
                // An asset that is not strictly newer, e.g. app 4 and asset 4, throws an unchecked
                // exception out of updateDb and so out of the constructor, which does not catch
                // it.
                if(newVersion <= oldVersion){
                    throw new RuntimeException("Something seems to be wrong with the database!");
                }
            }
        }
        boolean wasCopySuccessful = false;

        if(renameDatabase){
            // there might be already still old database file
            File oldAppDbFileToDelete = context.getDatabasePath("astrology_db");
            // copyDatabaseFromAssets would also delete this file before writing, so this step
            // mainly records the deletion in the log.
            if(oldAppDbFileToDelete.exists() && oldAppDbFileToDelete.delete()){
                logger.log(Logger.LogLevel.Debug, TAG, "updateDb()", "Deleted AstroDatabase file and write the new one!");
            }

            try {
                copyDatabaseFromAssets("astrology_db");
                logger.log(Logger.LogLevel.Debug, TAG, "updateDb()", "New database successfully copied to app folder");
                // Set only after the copy returns without an exception, and returned as the
                // method's result.
                wasCopySuccessful = true;
            } catch (IOException e) {
                logger.log(Logger.LogLevel.Error, TAG, "updateDb()", "Error while copying new database to app folder");
            }
        }
        appDb.close();
        appDbCursor.close();
        asstesDb.close();
        assetsDbCurosr.close();

        // delete the temp file from app folder
        if(dbTempAppDbOuputPath != null){
            File assetsTempDbFile = new File(dbTempAppDbOuputPath);
            if(assetsTempDbFile.exists() && assetsTempDbFile.delete()){
                logger.log(Logger.LogLevel.Debug, TAG, "updateDb()", "Deleted tempAppDb file: "+ dbTempAppDbOuputPath);
            }
        }

        return wasCopySuccessful;
    }

    public static final String TAG = AstroDbHelper.class.getSimpleName();


    /**
     * Empty because the tables come from the copied asset file, not from SQL run here.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {

    }

    /**
     * Only logs; changes to the asset data are handled by checkDatabase and updateDb instead.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        logger.log(Logger.LogLevel.Debug, TAG, "onUpgrade()", "Database will be upgrade from version " +  oldVersion + " to " + newVersion);
    }

    public static final String[] TABLE_NAMES = {
            "houses",
            "planets",
            "radix_planet_in_sign",
            "signs",
            "planet_aspects_radix"
    };
}
