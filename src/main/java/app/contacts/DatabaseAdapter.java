package app.contacts;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.CursorIndexOutOfBoundsException;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import app.ads.AndroidLogger;
import logging.Logger;
import logging.Logger.LogLevel;

/* 
 * For things that has to be done on the database.
 * This little adapter, reduce effort.
 */
public class DatabaseAdapter
{
	/**
	 * Short tag passed to every logger call in this class, so log lines from the adapter can be
	 * filtered together.
	 */
	public static final String TAG = DatabaseAdapter.class.getSimpleName();
	
	public final Logger logger = AndroidLogger.getInstance();

	public final Context context;
	
	public SchemaDbHelper dbHelper;
	public SQLiteDatabase db;
	
	public DatabaseAdapter(Context context) {
		this.context = context;
	}
	
	/**
	 * Idempotent: the helper and database are built only on the first call, or again after close()
	 * has cleared the helper. Every query method relies on db, so open() must run before any of
	 * them.
	 */
	public DatabaseAdapter open() {
		logger.log(LogLevel.Debug, TAG, "open()", "Open Database Adapter");
		
		if (dbHelper == null) {
		
			// Passed to the helper as the schema version; raising it is how a schema change
			// reaches devices that already hold the database.
			final int version = 4;
			// The defaults here apply only to columns an insert leaves out. createContact and
			// updateContact always write every contacts column, so these defaults never come into
			// play through this class.
			final String[] creates = new String[] {
				"create table contacts (_id integer primary key autoincrement, firstname text not null, lastname text not null, "
						+ "nickname text, birthday text not null, birthmonth text not null, birthyear text not null, birthhourofday text not null "
						+ "DEFAULT 0, birthminuteofday text not null DEFAULT 0, birthtimezone text not null DEFAULT \"UTC\", "
						+ "birthplacelatitude text not null DEFAULT -1, birthplacelongitude text not null DEFAULT -1, birthplaceheight text not null DEFAULT -1, "
						+ "birthplacename text not null DEFAULT \"unknown\", "
						+ "defaultuser boolean DEFAULT \"false\", birth_place_and_time_given boolean DEFAULT \"false\", manual_birth_place_coordinates boolean DEFAULT \"false\");",
				"create table journal (_id integer primary key autoincrement, user_table_id integer not null, firstname text not null, "
						+ "lastname text not null, entryyear integer not null, entrymonth integer not null, entryday integer not null, entryhour integer not null, "
						+ "entryminute integer not null, headline text not null, text text not null);"
			};

			dbHelper = new SchemaDbHelper(context, "astro_user_db", version, creates);
			db = dbHelper.getWritableDatabase();
		}
		return this;
	}

	public void close() {
		logger.log(LogLevel.Debug, TAG, "close()", "Close database adapter");

		// After close() the helper is cleared, but db still points at the closed database; a later
		// call without open() fails on that stale handle.
		SQLiteOpenHelper helper = dbHelper;
		if (helper != null) {
			helper.close();
			dbHelper = null;
		}
	}


	/**
	 * Create a contact in the database.
	 * 
	 * @param aContact
	 * @return rowId or -1 if failed
	 */
	public long createContact(Contact aContact)
	{
		final ContentValues initialValues = new ContentValues();
		// Clearing the old flags before inserting keeps at most one contact marked as default
		// user.
		if (aContact.isDefaultUser()) {
			logger.log(LogLevel.Debug, TAG, "createContact()", "Set a new default user and remove the old ones");
			removeDefaultUserFlags();
		}
		initialValues.put(Contact.KEY_FIRST_NAME, aContact.getFirstName());
		initialValues.put(Contact.KEY_LAST_NAME, aContact.getLastName());
		initialValues.put(Contact.KEY_NICKNAME, aContact.getNickname());
		initialValues.put(Contact.KEY_BIRTH_DAY, aContact.getBirthDay());
		initialValues.put(Contact.KEY_BIRTH_MONTH, aContact.getBirthMonth());
		initialValues.put(Contact.KEY_BIRTH_YEAR, aContact.getBirthYear());
		initialValues.put(Contact.KEY_BIRTH_HOUR_OF_DAY, aContact.getBirthHourOfDay());
		initialValues.put(Contact.KEY_BIRTH_MINUTE_OF_DAY, aContact.getBirthMinuteOfDay());
		initialValues.put(Contact.KEY_BIRTH_TIME_ZONE, aContact.getBirthTimeZone());
		initialValues.put(Contact.KEY_BIRTH_PLACE_LATITUDE, aContact.getBirthPlaceLatitude(false));
		initialValues.put(Contact.KEY_BIRTH_PLACE_LONGITUDE, aContact.getBirthPlaceLongitude(false));
		initialValues.put(Contact.KEY_HEIGHT, aContact.getHeight());
		initialValues.put(Contact.KEY_BIRTH_PLACE_NAME, aContact.getBirthPlaceName());
		initialValues.put(Contact.KEY_DEFAULT_USER, aContact.isDefaultUser());
		initialValues.put(Contact.KEY_BIRTH_PLACE_AND_TIME_GIVEN, aContact.isBirthPlaceAndTimeGiven());
		initialValues.put(Contact.KEY_MANUAL_BIRTH_PLACE_COORDINATES, aContact.isManualBirthPlaceCoordinates());
		return db.insert("contacts", null, initialValues);
	}


	/**
	 * Create a journal entry in the database.
	 * 
	 * @return rowId or -1 if failed
	 */
	public long insertJournalEntry(
			int aUserTableId, String aFirstName, String aLastName, int aYear, int aMonth, int aDay, int aHour, int aMinute, String aHeadline, String aText)
	{
		ContentValues initialValues = new ContentValues();
		
		initialValues.put("user_table_id", aUserTableId);
		initialValues.put("firstname", aFirstName);
		initialValues.put("lastname", aLastName);
		initialValues.put("entryyear", aYear);
		initialValues.put("entrymonth", aMonth);
		initialValues.put("entryday", aDay);
		initialValues.put("entryhour", aHour);
		initialValues.put("entryminute", aMinute);
		initialValues.put("headline", aHeadline);
		initialValues.put("text" , aText);
		
		return db.insert("journal", null, initialValues);
	}

	
	/**
	 * Deletes the rows one by one and keeps going after a failure, so the result is false if any
	 * single row was not deleted. A contact with no entries gives true.
	 */
	public boolean deleteJournalForContact(long aUserTableId) {
		
		Cursor journalCursor = fetchJournalEntries(aUserTableId);
		
		boolean result = true;
		if (journalCursor.moveToFirst()) {
			do {
				final int rowId = journalCursor.getInt(journalCursor.getColumnIndex("_id"));
	
				if (!deleteJournalEntry(rowId)) {
					result = false;
				}
				
			} while (journalCursor.moveToNext());
		}
		journalCursor.close();
		
		return result;
	}

	
	/**
	 * Delete a contact in the database.
	 * 
	 * @param rowId
	 * @return true or false		
	 */
	public boolean deleteContact(long rowId)
	{
		// The last remaining contact is never deleted, so there is always someone to hold the
		// default user role.
		if (DatabaseUtils.queryNumEntries(db, "contacts") <= 1) {
			return false;
		}
		
		//First of all it must be checked, if the user is a default user.
		//If so the default user role has to be set to an other user.
		//Then delete the user.
				
		Cursor mCursor = fetchContact(rowId);
		// Any positive value counts as default here, while the scans below test for exactly 1. If
		// the row is missing, fetchContact falls back to the default user, so the id is compared
		// before that user's flag is read.
		final boolean isDefaultUser = mCursor != null && mCursor.getLong(mCursor.getColumnIndex(Contact.KEY_ROWID)) == rowId
				&& 0 < mCursor.getInt(mCursor.getColumnIndex(Contact.KEY_DEFAULT_USER));
		if (mCursor != null) mCursor.close();

		if (isDefaultUser) {
			// The role is handed to another contact before the delete, so the table is never left
			// without a default user. It can land on the contact being deleted only if that one
			// was not flagged.
			updateDefaultUser();
		}
		return db.delete(
				"contacts", Contact.KEY_ROWID + "="
						+ rowId, null) > 0;
	}

	
	public boolean deleteJournalEntry(long rowId) {
		return db.delete("journal", 
				"_id=" + rowId, null) > 0;
	}


	/**
	 * Return a Cursor over the list of all contacts in the database
	 * 
	 * @return Cursor over all contacts
	 */
	public Cursor fetchAllContacts()
	{
		return db.query(
				"contacts", 
				new String[]	{	Contact.KEY_ROWID, 
									Contact.KEY_FIRST_NAME, 
									Contact.KEY_LAST_NAME, 
									Contact.KEY_NICKNAME,
									Contact.KEY_BIRTH_DAY,
									Contact.KEY_BIRTH_MONTH,
									Contact.KEY_BIRTH_YEAR,
									Contact.KEY_BIRTH_HOUR_OF_DAY,
									Contact.KEY_BIRTH_MINUTE_OF_DAY,
									Contact.KEY_BIRTH_TIME_ZONE,
									Contact.KEY_BIRTH_PLACE_LATITUDE,
									Contact.KEY_BIRTH_PLACE_LONGITUDE,
									Contact.KEY_BIRTH_PLACE_NAME,
									Contact.KEY_HEIGHT,
									Contact.KEY_DEFAULT_USER,
									Contact.KEY_BIRTH_PLACE_AND_TIME_GIVEN,
									Contact.KEY_MANUAL_BIRTH_PLACE_COORDINATES
								}, 
				null, null, null, null, null);
	}
	
	
	/**
	 * Return a Cursor over all journal entries of the given contact.
	 * 
	 * @return Cursor over the journal entries
	 */
	public Cursor fetchJournalEntries(long aUserTableId)
	{
		// The distinct flag has no effect in practice, because _id is unique and so every row
		// differs.
		return db.query(
				true, 
				"journal", 
				new String[]	{	"_id", 
									"user_table_id",
									"firstname", 
									"lastname", 
									"entryyear",
									"entrymonth",
									"entryday",
									"entryhour",
									"entryminute",
									"headline",
									"text",
								},
				"user_table_id=" + aUserTableId, 
				null, null, null, null, null);		
	}
	

	/**
	 * Return a Cursor positioned at the contact that matches the given rowId,
	 * or at the default user if there is no such contact
	 * 
	 * @param rowId
	 *            id of contact to retrieve
	 * @return Cursor positioned to matching contact
	 */
	public Cursor fetchContact(long rowId)
	{
		final Cursor mCursor = db.query(	true, 
				"contacts", 
				new String[]	{	Contact.KEY_ROWID, 
									Contact.KEY_FIRST_NAME, 
									Contact.KEY_LAST_NAME, 
									Contact.KEY_NICKNAME,
									Contact.KEY_BIRTH_DAY,
									Contact.KEY_BIRTH_MONTH,
									Contact.KEY_BIRTH_YEAR,
									Contact.KEY_BIRTH_HOUR_OF_DAY,
									Contact.KEY_BIRTH_MINUTE_OF_DAY,
									Contact.KEY_BIRTH_TIME_ZONE,
									Contact.KEY_BIRTH_PLACE_LATITUDE,
									Contact.KEY_BIRTH_PLACE_LONGITUDE,
									Contact.KEY_HEIGHT,
									Contact.KEY_BIRTH_PLACE_NAME,
									Contact.KEY_DEFAULT_USER,
									Contact.KEY_BIRTH_PLACE_AND_TIME_GIVEN,
									Contact.KEY_MANUAL_BIRTH_PLACE_COORDINATES
								}, 
				Contact.KEY_ROWID + "=" + rowId, null, null,
				null, null, null);
		// An unknown rowId returns the default user rather than an empty cursor, and it returns
		// null when no contact is flagged. Callers cannot tell a hit from a fallback without
		// checking the id.
		if (mCursor != null && mCursor.moveToFirst())
		{
			return mCursor;
		} else {
			if (mCursor != null) mCursor.close();
			final Cursor defaultUserCursor = fetchDefaultUser();
			if (defaultUserCursor != null) {
				defaultUserCursor.moveToFirst();
			}
			return defaultUserCursor;
		}
	}

	/**
	 * Returns the default user, or null if there is none.
	 * 
	 * @return Cursor
	 */
	public Cursor fetchDefaultUser() {
		Cursor allUsersCursor = fetchAllContacts();
		Cursor defaultUserCursor = null;
		
		// If the table is empty, moveToFirst fails and the first getInt throws
		// CursorIndexOutOfBoundsException. That exception is caught and logged, the loop ends, and
		// the method returns null.
		allUsersCursor.moveToFirst();
		
		boolean isDefaultUser = false;
		do {
			try {
				isDefaultUser = 
					allUsersCursor.getInt(allUsersCursor.getColumnIndex(Contact.KEY_DEFAULT_USER)) == 1;
				
				//get the Contacts
				if (isDefaultUser) {
					defaultUserCursor = 
						fetchContact(allUsersCursor.getInt(allUsersCursor.getColumnIndex(Contact.KEY_ROWID)));
				}
			} catch (CursorIndexOutOfBoundsException exception) {
				exception.printStackTrace();
				logger.log(LogLevel.Error, TAG, "fetchDefaultUser()", 
						"Something went wrong while we tryed to catch the default user");
			}
		} while (!isDefaultUser && allUsersCursor.moveToNext());
		allUsersCursor.close();

		return defaultUserCursor;
	}
	
	

	/** 
	 * Clears the default user flag of every contact that has it.
	 */
	public final void removeDefaultUserFlags() {
		logger.log(LogLevel.Debug, TAG, "removeDefaultUserFlags()", "removeDefaultUserFlags: entering");
		Cursor cursor = fetchAllContacts();
		cursor.moveToFirst();
		
		do {
			try {
				int catchRow = cursor.getColumnIndex(Contact.KEY_DEFAULT_USER);
				// Only a stored value of exactly 1 is treated as set; the boolean put by
				// ContentValues is stored as 1 or 0.
				boolean isDefaultUser = cursor.getInt(catchRow) == 1;

				if (isDefaultUser) {
					// AstroContact is built from the current cursor row. updateContact writes it
					// back with the flag cleared; since the flag is false, this does not recurse
					// into another clear pass.
					Contact aContact = new AstroContact(cursor, null);
					aContact.setDefaultUser(false);
					
					logger.log(LogLevel.Debug, TAG, "removeDefaultUserFlags()", "found old default user and remove his default user flag username: " + 
							aContact.getFirstName() + " " + aContact.getLastName());
					updateContact(aContact);
				}
			} catch (CursorIndexOutOfBoundsException exception) {
				exception.printStackTrace();
				// An empty table lands here on the first read, which is expected on the first run
				// before any contact exists.
				logger.log(LogLevel.Error, TAG, "removeDefaultUserFlags()", "removeDefaultUserFlag: Hopefully this is the first run of the app");
			}
		} while (cursor.moveToNext()); //go on 
		//with the next contact
		cursor.close();
		
	}

	/** 
	 * Now we add a new default user from the the remaining users.
	 * 
	 * @return true if we could set a default user, false otherwise
	 */
	public final boolean updateDefaultUser() {
		// Unlike the scans above, this has no catch, so an empty table throws instead of returning
		// false.
		Cursor cursor = fetchAllContacts();
		cursor.moveToFirst();
		
		do {
			int catchRow = cursor.getColumnIndex(Contact.KEY_DEFAULT_USER);
			
			if (cursor.getInt(catchRow) <= 0) {
				// Picks the first non-default row. updateContact with the flag set first clears
				// every other flag, then writes this one, so exactly one default remains.
				Contact aContact = new AstroContact(cursor, null);
				aContact.setDefaultUser(true);
				
				String firstname = cursor.getString(cursor.getColumnIndex(Contact.KEY_FIRST_NAME));
				String lastname = cursor.getString(cursor.getColumnIndex(Contact.KEY_LAST_NAME));
				
				logger.log(LogLevel.Debug, TAG, "updateDefaultUser()", "found new default user and add his default user flag username: " + 
						firstname + " " + lastname);
				if (updateContact(aContact)) {
					cursor.close();
					return true;
				}
			}
		} while (cursor.moveToNext());
		cursor.close();
				
		return false;
	}


	/**
	 * Keeps the copied names in the journal in step with a renamed contact. Returns the number of
	 * journal rows changed, which is 0 when the contact has no entries.
	 */
	public int updateJournalNames(long aUserTableId, String aFirstName, String aLastName) {
		
		final ContentValues args = new ContentValues();
		args.put("firstname", aFirstName);
		args.put("lastname", aLastName);

        return db.update("journal", args, 
        		"user_table_id=" + aUserTableId, null);	
	}

	
	/**
	 * Update the contact using the details provided. The contact to be updated
	 * is specified by its id, and it is altered to use the values passed
	 * in
	 * 
	 * @param aContact
	 *            the contact with its new details
	 * @return true if the contact details were successfully updated, false
	 *         otherwise
	 */
	public boolean updateContact(Contact aContact)
	{
		final ContentValues args = new ContentValues();
		
		args.put(Contact.KEY_FIRST_NAME, aContact.getFirstName());
		args.put(Contact.KEY_LAST_NAME, aContact.getLastName());
		args.put(Contact.KEY_NICKNAME, aContact.getNickname());
		args.put(Contact.KEY_BIRTH_DAY, aContact.getBirthDay());
		args.put(Contact.KEY_BIRTH_MONTH, aContact.getBirthMonth());
		args.put(Contact.KEY_BIRTH_YEAR, aContact.getBirthYear());
		args.put(Contact.KEY_BIRTH_HOUR_OF_DAY, aContact.getBirthHourOfDay());
		args.put(Contact.KEY_BIRTH_MINUTE_OF_DAY, aContact.getBirthMinuteOfDay());
		args.put(Contact.KEY_BIRTH_TIME_ZONE, aContact.getBirthTimeZone());
		args.put(Contact.KEY_BIRTH_PLACE_LATITUDE, aContact.getBirthPlaceLatitude(false));
		args.put(Contact.KEY_BIRTH_PLACE_LONGITUDE, aContact.getBirthPlaceLongitude(false));
		args.put(Contact.KEY_HEIGHT, aContact.getHeight());
		args.put(Contact.KEY_BIRTH_PLACE_NAME, aContact.getBirthPlaceName());
		args.put(Contact.KEY_DEFAULT_USER, aContact.isDefaultUser());
		args.put(Contact.KEY_BIRTH_PLACE_AND_TIME_GIVEN, aContact.isBirthPlaceAndTimeGiven());
		args.put(Contact.KEY_MANUAL_BIRTH_PLACE_COORDINATES, aContact.isManualBirthPlaceCoordinates());
		
		final boolean isDefaultUser = aContact.isDefaultUser();
		
		// The other flags are cleared before the update is written, so the row being saved is the
		// only flagged one afterwards.
		if (isDefaultUser) {
			removeDefaultUserFlags();
		}
		
		logger.log(LogLevel.Debug, TAG, "updateContact()",
				"Update User with RowId: " + aContact.getId() + ", Name: "
						+ aContact.getFirstName() + " " + aContact.getLastName() + "\n"
						+ "Date of birth: " + aContact.getBirthYear() + "-" + aContact.getBirthMonth() + "-" + aContact.getBirthDay()
						+ ", " + aContact.getBirthHourOfDay() + ":" + aContact.getBirthMinuteOfDay() + "\n"
						+ "Flags: " + "\n"
						+ "Default User: " + aContact.isDefaultUser());
		return db.update("contacts",
				args, Contact.KEY_ROWID + "=" + aContact.getId(), null) > 0;
	}


	public boolean updateJournalEntry(long aJournalId, int aUserTableId,
			String aFirstName, String aLastName, int aYear, int aMonth, int aDay,
			int aHour, int aMinute, String aHeadline, String aText){
		final ContentValues args = new ContentValues();
		
		args.put("user_table_id", aUserTableId);
		args.put("firstname", aFirstName);
		args.put("lastname", aLastName);
		args.put("entryyear", aYear);
		args.put("entrymonth", aMonth);
		args.put("entryday", aDay);
		args.put("entryhour", aHour);
		args.put("entryminute", aMinute);
		args.put("headline", aHeadline);
		args.put("text", aText);

        return db.update("journal", args, 
        		"_id=" + aJournalId, null) > 0;	
	}

}
